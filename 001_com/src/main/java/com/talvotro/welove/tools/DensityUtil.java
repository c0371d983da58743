package com.talvotro.welove.tools;

import com.talvotro.welove.app.AppContext;

/** Converts sizes for this screen's density. */
public class DensityUtil {

    /** Pixels for a size in dp, rounded. */
    public static int dip2px(float dp) {
        float density = AppContext.get().getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
