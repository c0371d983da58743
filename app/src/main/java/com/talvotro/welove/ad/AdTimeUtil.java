package com.talvotro.welove.ad;

/** The least time between two launch ads. */
public class AdTimeUtil {

    /** A launch ad shows again only after 30 minutes. */
    public static final long INTERVAL = 30 * 60 * 1000L;

    /** Whether now is still within the interval after the last ad. */
    public static boolean isWithinInterval(long now, long lastShowTime) {
        return now - lastShowTime < INTERVAL;
    }

    /**
     * Asks, before a game entered from an ad starts, whether to start it now; the answer goes to
     * the listener.
     */
    public static void showConfirmDialog(androidx.fragment.app.FragmentActivity activity,
                                         com.talvotro.welove.dialog.SimpleConfirmDialogFragment.ConfirmListener listener) {
        com.talvotro.welove.dialog.SimpleConfirmDialogFragment dialog = new com.talvotro.welove.dialog.SimpleConfirmDialogFragment();
        dialog.setContent(activity.getString(com.talvotro.welove.R.string.life4_tree_confirm));
        dialog.setListener(listener);
        dialog.showDialog(activity.getSupportFragmentManager());
    }
}
