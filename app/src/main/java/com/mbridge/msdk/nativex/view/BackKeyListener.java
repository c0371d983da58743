/*
 * Key listener that closes the media view when the back key is released.
 */
package com.mbridge.msdk.nativex.view;

import android.view.KeyEvent;
import android.view.View;

import com.mbridge.msdk.foundation.tools.LogUtil;

/**
 * 后退按钮监听
 *
 */
final class BackKeyListener implements View.OnKeyListener {
    final MBMediaView mediaView;

    BackKeyListener(MBMediaView mbMediaView) {
        this.mediaView = mbMediaView;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        try {
            // Consumes both key down and key up, but calls handleClose only once, on key up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    this.mediaView.handleClose();
                }
                // Returning true on key down as well keeps the down event from reaching other back
                // handling before the up event arrives.
                return true;
            }
        } catch (Throwable e) {
            // Any exception, including one from handleClose, is logged, and the key is then
            // reported as not handled.
            LogUtil.logError("MBMediaView", e.getMessage());
        }
        return false;
    }
}
