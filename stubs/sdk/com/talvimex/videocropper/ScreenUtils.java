/* Stand-in for the video cropper library (com.talvimex.videocropper, the vendor's own, not published): screen sizes. */
package com.talvimex.videocropper;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
