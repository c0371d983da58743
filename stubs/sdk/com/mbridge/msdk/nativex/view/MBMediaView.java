package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.foundation.data.AdCampaign;

/**
 * Stand-in for the Mintegral (mbridge) SDK's native video view (no registry serves the SDK),
 * with the state its listeners read: inline or full screen, the player, the end screen. It has
 * no ad: install opens nothing.
 */
public class MBMediaView extends FrameLayout {

    boolean isFullScreen;
    boolean delayElapsed;
    boolean fullScreenAllowed = true;
    boolean endCardEnabled;
    boolean fullScreenUiShown;
    TextView timerView;
    MediaViewPlayerView playerView;
    View endCardView;
    Context fallbackContext;
    AdCampaign campaign = new AdCampaign();
    FrameLayout fullScreenLayout;
    WindVaneWebViewForNV endScreenWebView;
    Object webViewCallback;

    public MBMediaView(Context context) {
        super(context);
        playerView = new MediaViewPlayerView(context);
        addView(playerView);
    }

    void handleClose() {
        isFullScreen = false;
        fullScreenUiShown = false;
    }

    void enterFullScreen() {
        isFullScreen = true;
    }

    void showFullScreenUi() {
        fullScreenUiShown = true;
    }

    void handleInlinePlayClick() {
        playerView.playing = true;
    }

    void install(Context context) {
    }

    WindVaneWebViewForNV getWindVaneWebView() {
        return endScreenWebView;
    }

    View getEndScreenView() {
        return endCardView;
    }

    String getUnitId() {
        return null;
    }

    String getAddNVT2ToNoticeURL() {
        return null;
    }
}
