package com.talvotro.welove.util;

import android.content.Context;

/**
 * Display measures: dp to px, and the factor from a web page's CSS pixels to screen pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Screen pixels per CSS pixel of a page laid out at the device width (the density). */
    public static float getScaleFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
