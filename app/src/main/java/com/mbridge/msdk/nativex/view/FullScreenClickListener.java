/*
 * Click listener that asks the media view to show its full-screen UI on every tap, without
 * checking the current mode.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

/**
 * 全屏点击监听
 *
 */
final class FullScreenClickListener implements View.OnClickListener {
    final MBMediaView mediaView;

    FullScreenClickListener(MBMediaView mbMediaView) {
        this.mediaView = mbMediaView;
    }

    @Override
    public final void onClick(View view) {
        this.mediaView.showFullScreenUi();
    }
}
