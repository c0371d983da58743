/*
 * Shows a message with one OK button and an optional title. The setters store the text, tag object
 * and id before showing, and onCreateDialog reads them when it builds the alert. Pressing OK
 * reports the tag and id to each listener type that was set, the AlertListener first and then the
 * OnConfirmListener.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * A message with one OK button: an optional title and the message (setContent / setMessage);
 * the listener, if any, hears OK with the dialog's tag object and id.
 */
public class MessageDialog extends DialogFragment {

    /** Hears OK. */
    public interface AlertListener {
        void onConfirm(Object tag, int dialogId);
    }

    /** Hears OK. */
    public interface OnConfirmListener {
        /**
         * Receives the tag object first and the dialog id second.
         */
        void onConfirm(Object object, int tag);
    }

    private String title;
    private CharSequence message;
    private Object tag;
    private int dialogId;
    private AlertListener alertListener;
    /**
     * Both listeners may be set at once, and each one that is set hears the same OK.
     */
    private OnConfirmListener confirmListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.message = content;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public void setListener(AlertListener listener) {
        this.alertListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "MessageDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No negative button is added, so OK is the only button. Back still dismisses the dialog
        // without calling any listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    if (alertListener != null) {
                        alertListener.onConfirm(tag, dialogId);
                    }
                    if (confirmListener != null) {
                        confirmListener.onConfirm(tag, dialogId);
                    }
                });
        // A null title is skipped, so the alert shows no title area.
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
