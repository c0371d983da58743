/*
 * Converts dp to pixels with the display density and reads the screen's width and height in
 * pixels.
 */
package com.talvotro.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen sizes and dp in pixels, for views that size their own windows. */
public class ScreenUtils {

    public static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel, so 3 dp at density 2.75 gives 8.25, which becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the display's full height, system bar areas included.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
