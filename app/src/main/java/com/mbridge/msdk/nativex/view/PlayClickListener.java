/*
 * Play-button handler that marks playback as started by the user, then either enters full screen,
 * shows the full-screen controls, or falls back to install.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.widget.SafeClickListener;

/**
 * 播放按钮点击监听
 * */
final class PlayClickListener extends SafeClickListener {
    final MBMediaView this$0;

    PlayClickListener(MBMediaView mbMediaView) {
        this.this$0 = mbMediaView;
    }

    @Override
    protected final void onSafeClick(View view) {
        try {
            if (!this.this$0.isFullScreen) {
                this.this$0.handleInlinePlayClick();
            }
            this.this$0.playerView.setPlayStarted(true);
            this.this$0.playerView.setUserClicked(true);
            // Full screen is entered only when it is allowed, not already active, and no end card
            // is attached to a parent. While the player is loading or not playing, the click does
            // nothing further.
            if (this.this$0.fullScreenAllowed && !this.this$0.isFullScreen && (this.this$0.endCardView == null || this.this$0.endCardView.getParent() == null)) {
                if (this.this$0.playerView.isLoading() || !this.this$0.playerView.isPlaying()) {
                    LogUtil.logDebug("MBMediaView", "is loading or no playing return;");
                } else {
                    this.this$0.enterFullScreen();
                }
            } else if (this.this$0.isFullScreen) {
                LogUtil.logDebug("MBMediaView", "fullScreenShowUI");
                this.this$0.showFullScreenUi();
            } else {
                // Reached when not in full screen and either full screen is not allowed or an end
                // card is attached; fallbackContext is preferred over the view's context.
                if (this.this$0.fallbackContext != null) {
                    this.this$0.install(this.this$0.fallbackContext);
                } else {
                    this.this$0.install(view.getContext());
                }
                LogUtil.logError("MBMediaView", "不允许全屏 跳gp");
            }
        } catch (Throwable th) {
            // Throwables are logged at debug level and swallowed.
            LogUtil.logDebug("MBMediaView", th.getMessage(), th);
        }
    }
}
