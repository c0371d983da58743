package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * A menu of actions in a dialog; the show type chooses the actions (3: sharing a picture, action
 * 2 to WeChat and 3 to another app; otherwise 1 share and 2 report). The listener hears the
 * chosen action's id with the dialog's data.
 */
public class ActionMenuDialog extends DialogFragment {

    /** Hears the chosen action. */
    public interface ActionMenuListener {
        default void onActionClick(int actionId, Object data) {
            onActionSelected(actionId, data);
        }

        /** The older screens' name for onActionClick. */
        default void onActionSelected(int actionId, Object data) {
        }
    }

    public static final int SHOW_TYPE_SHARE_IMAGE = 3;

    private int showType;
    private Object data;
    private ActionMenuListener listener;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setActionMenuListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    public void setListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "ActionMenuDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] ids;
        String[] labels;
        if (showType == SHOW_TYPE_SHARE_IMAGE) {
            ids = new int[]{2, 3};
            labels = new String[]{getString(R.string.dialog_share_wechat), getString(R.string.dialog_share_more)};
        } else {
            ids = new int[]{1, 2};
            labels = new String[]{getString(R.string.dialog_menu_share), getString(R.string.dialog_menu_report)};
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) {
                        listener.onActionClick(ids[which], data);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .create();
    }
}
