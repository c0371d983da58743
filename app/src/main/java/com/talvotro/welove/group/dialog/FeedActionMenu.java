/*
 * Builds a post's options menu from the static flags and this instance's admin status, shows it as
 * a MenuDialog, and routes the chosen entry to the listener. items() pairs each label with an
 * action number from 1 to 9, and choose() switches on that same number, so the two must stay in
 * step. Moderation entries appear only when the ADMIN bit is set and the listener also implements
 * FeedAdminListener. Call setListener and setAdminStatus before showMenu.
 */
package com.talvotro.welove.group.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.group.listener.FeedAdminListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The options menu of a group post: the comment filter and order, report (someone else's post) or
 * delete (one's own), and for a moderator (admin status bit ADMIN) the moderation actions. The
 * flags are shared by every screen, as the screen sets them before showing the menu.
 */
public class FeedActionMenu {

    /** Bits of a post's admin status: the user moderates it; it is essence; recommended; locked. */
    public static final int ADMIN = 1;
    /**
     * Each constant is its own power of two, so the constants combine with |.
     */
    public static final int ESSENCE = 2;
    public static final int RECOMMEND = 4;
    public static final int LOCK = 8;

    /**
     * Being static, a change made on one screen shows on the next menu any screen opens. true
     * picks the group_menu_filter_essence label; false picks group_menu_filter_all.
     */
    public static boolean isFilterAll = true;
    public static boolean isSortAscending = true;
    /**
     * true offers report and false offers delete, both under action 3. choose() calls showFeedMenu
     * either way, so the listener has to tell the two apart.
     */
    public static boolean showReport = true;

    /** Hears the choices that everyone has. */
    public interface FeedActionListener {
        void toggleFilter(Object tag);

        void toggleSortOrder(Object tag);

        void showFeedMenu(Object tag);
    }

    private FeedActionListener listener;
    /**
     * Takes a post's getFeedAdminStatus() bits. With 0, the default, every moderation entry stays
     * hidden.
     */
    private int adminStatus;

    public void setListener(FeedActionListener listener) {
        this.listener = listener;
    }

    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }

    /**
     * Each call makes a fresh MenuDialog holding this menu, so items() is read when the dialog is
     * created and reflects the flags as they are then.
     */
    public void showMenu(FragmentManager manager) {
        MenuDialog dialog = new MenuDialog();
        dialog.menu = this;
        dialog.show(manager, "FeedActionMenu");
    }

    /** The menu's labels in order, with what each does (see choose). */
    List<int[]> items() {
        List<int[]> items = new ArrayList<>();
        // Each int[] is {string resource id, action number}. choose() receives the number, not the
        // position, so entries can be reordered or left out without upsetting the switch.
        items.add(new int[]{isFilterAll ? R.string.group_menu_filter_essence : R.string.group_menu_filter_all, 1});
        items.add(new int[]{isSortAscending ? R.string.group_menu_sort_newest : R.string.group_menu_sort_oldest, 2});
        items.add(new int[]{showReport ? R.string.group_menu_report : R.string.group_menu_delete, 3});
        if ((adminStatus & ADMIN) != 0 && listener instanceof FeedAdminListener) {
            // Each toggle label names the opposite of the current state: with ESSENCE clear the
            // entry offers essence, and with ESSENCE set it offers the cancel.
            items.add(new int[]{(adminStatus & ESSENCE) == 0 ? R.string.group_menu_essence : R.string.group_menu_cancel_essence, 4});
            items.add(new int[]{(adminStatus & RECOMMEND) == 0 ? R.string.group_menu_recommend : R.string.group_menu_cancel_recommend, 5});
            items.add(new int[]{(adminStatus & LOCK) == 0 ? R.string.group_menu_lock : R.string.group_menu_cancel_lock, 6});
            items.add(new int[]{R.string.group_menu_admin_delete, 7});
            items.add(new int[]{R.string.group_menu_forbid_3day, 8});
            items.add(new int[]{R.string.group_menu_forbid_forever, 9});
        }
        return items;
    }

    void choose(int action) {
        if (listener == null) {
            return;
        }
        // admin is null unless the listener implements FeedAdminListener. Cases 4 to 9 come only
        // from entries that items() adds under that same condition.
        FeedAdminListener admin = listener instanceof FeedAdminListener ? (FeedAdminListener) listener : null;
        switch (action) {
            case 1: listener.toggleFilter(null); break;
            case 2: listener.toggleSortOrder(null); break;
            case 3: listener.showFeedMenu(null); break;
            // Passes 1 to set and 2 to cancel, based on the current bit. For example, status 3
            // (ADMIN|ESSENCE) gives confirmEssence(null, 2). Every tag this menu passes is null.
            case 4: admin.confirmEssence(null, (adminStatus & ESSENCE) == 0 ? 1 : 2); break;
            case 5: admin.confirmRecommend(null, (adminStatus & RECOMMEND) == 0 ? 1 : 2); break;
            case 6: admin.confirmLock(null, (adminStatus & LOCK) == 0 ? 1 : 2); break;
            case 7: admin.confirmAdminDelete(null); break;
            case 8: admin.confirmForbid3Day(null); break;
            case 9: admin.confirmForbidForever(null); break;
            default: break;
        }
    }

    /** The menu on screen. */
    public static class MenuDialog extends DialogFragment {
        /**
         * Only showMenu sets this, and it is not saved, so a dialog the system recreates has it
         * null.
         */
        FeedActionMenu menu;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A dialog recreated without its menu dismisses itself. It returns a bare Dialog that
            // is not shown, rather than a menu with no actions behind it.
            if (menu == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return new Dialog(getActivity());
            }
            final List<int[]> items = menu.items();
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                // The labels keep the order of items, so which in the click handler indexes both
                // lists alike.
                labels[i] = getString(items.get(i)[0]);
            }
            return new AlertDialog.Builder(getActivity())
                    .setItems(labels, (d, which) -> menu.choose(items.get(which)[1]))
                    .create();
        }
    }
}
