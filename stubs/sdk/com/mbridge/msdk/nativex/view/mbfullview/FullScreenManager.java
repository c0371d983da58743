package com.mbridge.msdk.nativex.view.mbfullview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Mintegral (mbridge) SDK's FullScreenManager: puts a view into the full-screen layout. */
public class FullScreenManager {

    private static FullScreenManager instance;

    public static synchronized FullScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new FullScreenManager();
        }
        return instance;
    }

    public void addFullScreenView(View view, ViewGroup layout) {
        if (layout != null && view.getParent() == null) {
            layout.addView(view);
        }
    }
}
