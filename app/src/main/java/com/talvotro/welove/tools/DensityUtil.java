package com.talvotro.welove.tools;

import com.talvotro.welove.app.AppContext;

/** Converts sizes for this screen's density and reads the screen's size. */
public class DensityUtil {

    /** Pixels for a size in dp, rounded. */
    public static int dip2px(float dp) {
        float density = AppContext.get().getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return AppContext.get().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.get().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's density class: 100 up to hdpi, 101 for xhdpi, 102 above. */
    public static int getScreenDpiType(android.content.Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density <= 1.5f ? 100 : density <= 2f ? 101 : 102;
    }

    /** The screen class the server picks ad and picture sizes by (see getScreenDpiType). */
    public static int getAdScreenType(android.content.Context context) {
        return getScreenDpiType(context);
    }
}
