/*
 * Builds and shows the options menu of a life post and routes the chosen item to a listener. The
 * item list is built from the shared isNotAuthor flag and the moderator status when the dialog is
 * created. MenuDialog holds a reference back to the menu, so a dialog recreated by the framework
 * has no menu and closes itself.
 */
package com.talvotro.welove.life.v3.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options menu of a life (v3) post: delete (the author's own post) or report (someone
 * else's), and for a moderator (comment admin status 1) delete and forbid the author for three
 * days or for ever. The screen sets isNotAuthor before showing it.
 */
public class LifeActionMenu {

    /**
     * Static, so one value is shared by every menu. It is read each time items() builds the list.
     */
    public static boolean isNotAuthor = true;

    /** Hears the menu's choices. */
    public interface LifeActionListener {
        void onFeedAction(Object data);

        void onAdminDelete(Object data);

        void onForbidThreeDays(Object data);

        void onForbidForever(Object data);
    }

    private LifeActionListener listener;
    private int commentAdminStatus;

    public void setListener(LifeActionListener listener) {
        this.listener = listener;
    }

    public void setCommentAdminStatus(int commentAdminStatus) {
        this.commentAdminStatus = commentAdminStatus;
    }

    public void showMenu(FragmentManager manager) {
        MenuDialog dialog = new MenuDialog();
        dialog.menu = this;
        dialog.show(manager, "LifeActionMenu");
    }

    /**
     * The first item is always either report or delete. Status 1 appends the three moderator
     * items, so the list holds four entries instead of one.
     */
    List<Integer> items() {
        List<Integer> items = new ArrayList<>();
        items.add(isNotAuthor ? R.string.group_menu_report : R.string.group_menu_delete);
        if (commentAdminStatus == 1) {
            items.add(R.string.group_menu_admin_delete);
            items.add(R.string.group_menu_forbid_3day);
            items.add(R.string.group_menu_forbid_forever);
        }
        return items;
    }

    /**
     * Matches on the label's string resource id. Report and delete both fall to onFeedAction, and
     * every call passes null as data. A missing listener makes a choice do nothing.
     */
    void choose(int label) {
        if (listener == null) {
            return;
        }
        if (label == R.string.group_menu_admin_delete) {
            listener.onAdminDelete(null);
        } else if (label == R.string.group_menu_forbid_3day) {
            listener.onForbidThreeDays(null);
        } else if (label == R.string.group_menu_forbid_forever) {
            listener.onForbidForever(null);
        } else {
            listener.onFeedAction(null);
        }
    }

    /** The menu on screen. */
    public static class MenuDialog extends DialogFragment {
        LifeActionMenu menu;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A framework-recreated dialog has no menu, so it hides and dismisses itself and
            // returns a bare Dialog to satisfy the contract.
            if (menu == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return new Dialog(getActivity());
            }
            final List<Integer> items = menu.items();
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getString(items.get(i));
            }
            return new AlertDialog.Builder(getActivity())
                    .setItems(labels, (d, which) -> menu.choose(items.get(which)))
                    .create();
        }
    }
}
