/*
 * Player listener that takes over video completion in full screen when the end screen type is 3 or
 * 4 and a WindVane web view is available. In that case it places the end screen view over the
 * full-screen layout, fires the matching tracking, and binds the campaign to the web view. Every
 * other case falls through to the parent's onPlayCompleted.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mbridge.msdk.click.ClickTracker;
import com.mbridge.msdk.nativex.view.mbfullview.FullScreenManager;

final class PlayerEventListener extends MediaViewPlayerView.PlayerControlListener {
    final MBMediaView mediaView;

    PlayerEventListener(MBMediaView mbMediaView, MediaViewPlayerView mediaViewPlayerView) {
        super(mediaViewPlayerView);
        this.mediaView = mbMediaView;
    }

    @Override
    public final void onPlayCompleted() {
        int endType = this.mediaView.campaign.getEndScreenType();
        // End screen types 3 and 4 are only handled here while in full screen
        if (this.mediaView.isFullScreen && (endType == 3 || endType == 4)) {
            WindVaneWebViewForNV webView = this.mediaView.getWindVaneWebView();
            if (webView != null) {
                View endView = this.mediaView.getEndScreenView();
                // Without an end screen view nothing is shown, and the default completion runs.
                if (endView == null) {
                    super.onPlayCompleted();
                    return;
                }
                // Type 3 takes the other branch only when endCardEnabled is true. For example,
                // with endType 3 and endCardEnabled false, the type 4 test fails and the default
                // completion runs.
                if (endType != 3 || !this.mediaView.endCardEnabled) {
                    if (endType != 4) {
                        super.onPlayCompleted();
                        return;
                    }
                    // Type 4 attaches the end screen, then reports a notice URL and loads the end
                    // screen URL into endScreenWebView. An empty URL leaves the view attached but
                    // not loaded.
                    FullScreenManager.getInstance(this.mediaView.getContext()).addFullScreenView(endView, this.mediaView.fullScreenLayout);
                    String url = this.mediaView.campaign.getEndScreenUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ClickTracker.reportUrl(this.mediaView.getContext(), this.mediaView.campaign, this.mediaView.getUnitId(), this.mediaView.getAddNVT2ToNoticeURL(), true, false);
                        this.mediaView.endScreenWebView.loadUrl(url);
                    }
                } else {
                    // Type 3 with the end card enabled attaches the end screen, then reports each
                    // non-empty show tracking URL of the campaign.
                    FullScreenManager.getInstance(this.mediaView.getContext()).addFullScreenView(endView, this.mediaView.fullScreenLayout);
                    Context context = this.mediaView.getContext();
                    com.mbridge.msdk.foundation.data.AdCampaign campaign = this.mediaView.campaign;
                    String requestId = this.mediaView.campaign.getRequestId();
                    if (campaign != null) {
                        try {
                            if (campaign.getTrackingInfo() != null
                                    && campaign.getTrackingInfo().getShowTrackingUrls() != null) {
                                for (String str : campaign.getTrackingInfo().getShowTrackingUrls()) {
                                    if (!TextUtils.isEmpty(str)) {
                                        ClickTracker.reportUrl(context, campaign, this.mediaView.getUnitId(), str, false, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reporting skips the remaining URLs but is only
                            // printed, so the web view binding below still runs.
                            e.printStackTrace();
                        }
                    }
                }
                // Both end screen branches finish here; every path that called super either
                // returned earlier or took the outer else branches.
                webView.setCampaign(this.mediaView.campaign, this.mediaView.getUnitId());
                webView.setCallback(this.mediaView.webViewCallback);
            } else {
                super.onPlayCompleted();
            }
        } else {
            super.onPlayCompleted();
        }
    }
}
