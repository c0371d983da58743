/* Stand-in for the video cropper library (com.talvimex.videocropper, the vendor's own, not published): the screen's width. */
package com.talvimex.videocropper;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
