package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the ByteDance (Pangle) ads SDK's splash ad (its view and what the user does with it). The stand-in loads none. */
public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
