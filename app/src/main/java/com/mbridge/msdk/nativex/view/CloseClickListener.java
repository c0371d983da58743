/*
 * Click listener that sends taps on the close button to handleClose, the same path the back key
 * takes on release.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

/**
 * 关闭按钮点击监听
 * */
final class CloseClickListener implements View.OnClickListener {
    final MBMediaView mediaView;

    CloseClickListener(MBMediaView mbMediaView) {
        this.mediaView = mbMediaView;
    }

    @Override
    public final void onClick(View view) {
        this.mediaView.handleClose();
    }
}
