package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** Stand-in for the ByteDance (Pangle) ads SDK's express ad (a rendered ad view). The stand-in loads none. */
public interface TTNativeExpressAd {

    void render();

    void destroy();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    /** Shows an interstitial express ad over the activity. */
    void showInteractionExpressAd(Activity activity);

    /** How the ad acts on a click (4: it downloads an app). */
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** An interstitial's listener: also hears when the ad is dismissed. */
    interface AdInteractionListener extends ExpressAdInteractionListener {

        void onAdDismiss();
    }
}
