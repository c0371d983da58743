/*
 * A single shared instance holds at most one floating window. show closes any earlier window
 * before adding a new one. close clears the fields before releasing, so isShowing turns false at
 * once. The fullscreen flag only holds what onOrientationChanged last reported, and close resets
 * it.
 */
package com.talvimex.dlnaplayer.activity.player;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The floating player: shows one FloatPlayerWindow in its own window at the top of the screen
 * (over other apps when the user allowed it, else over the app), and closes it.
 */
public class PlayerController {

    /**
     * Shared by every caller; getInstance returns this same object.
     */
    public static final PlayerController instance = new PlayerController();

    private FloatPlayerWindow window;
    private WindowManager windowManager;
    private boolean fullscreen;

    public static PlayerController getInstance() {
        return instance;
    }

    public void show(Activity activity, FloatPlayerWindow.FloatWindowOperationListener listener) {
        // Closing first keeps one window at a time; the old window's listener gets onClose before
        // the new window is added.
        close();
        windowManager = activity.getWindowManager();
        window = new FloatPlayerWindow(activity);
        window.setOnFloatWindowOperationListener(listener);
        // The overlay type is used only on API 26 and up with the overlay permission granted;
        // otherwise it is an ordinary application window on this activity's window manager.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(activity)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        window.setWindowParams(params);
        windowManager.addView(window, params);
    }

    public boolean isShowing() {
        return window != null;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void onOrientationChanged(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void exitFullscreen() {
        if (window != null) {
            window.exitFullscreen();
        }
    }

    /** Stops the video, removes the window and tells its listener. */
    public void close() {
        if (window == null) {
            return;
        }
        // The field is cleared before release and onClose. If the listener calls close or show
        // from onClose, it finds no window, so the old one is not removed twice.
        FloatPlayerWindow closing = window;
        window = null;
        fullscreen = false;
        closing.release();
        // The window is removed through the window manager of the activity that showed it.
        windowManager.removeView(closing);
        if (closing.getOnFloatWindowOperationListener() != null) {
            closing.getOnFloatWindowOperationListener().onClose();
        }
    }
}
