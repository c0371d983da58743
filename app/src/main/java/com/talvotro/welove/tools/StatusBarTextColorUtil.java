/*
 * Sets or clears the light-status-bar flag on the window's decor view, which makes the system draw
 * dark status bar text.
 */
package com.talvotro.welove.tools;

import android.app.Activity;
import android.view.View;

/** Switches the status bar's text between dark (for light screens) and light. */
public class StatusBarTextColorUtil {

    public static void changeStatusBarTextColor(Activity activity, boolean darkText) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so that other system UI flags already set on the view are
        // kept.
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
