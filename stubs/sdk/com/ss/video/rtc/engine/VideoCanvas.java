package com.ss.video.rtc.engine;

import android.view.View;

/**
 * Stand-in for the ByteDance RTC SDK's VideoCanvas: the view a user's video is drawn into, its
 * render mode and the user id it belongs to.
 */
public class VideoCanvas {
    public View renderView;
    public int renderMode;
    public String uid;
    public boolean isScreen;

    public VideoCanvas(View renderView, int renderMode, String uid, boolean isScreen) {
        this.renderView = renderView;
        this.renderMode = renderMode;
        this.uid = uid;
        this.isScreen = isScreen;
    }
}
