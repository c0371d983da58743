/*
 * Runnable that sets the media view's delayElapsed flag to true when it runs; nothing here ever
 * sets it back to false.
 */
package com.mbridge.msdk.nativex.view;

import android.widget.TextView;

final class DelayedCheckRunnable implements Runnable {
    final MBMediaView mediaView;

    DelayedCheckRunnable(MBMediaView mbMediaView) {
        this.mediaView = mbMediaView;
    }

    @Override
    public final void run() {
        this.mediaView.delayElapsed = true;
        if (this.mediaView.isFullScreen) {
            TextView textView = this.mediaView.timerView;
        }
    }
}
