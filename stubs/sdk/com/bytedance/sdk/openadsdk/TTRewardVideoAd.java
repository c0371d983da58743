package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the ByteDance (Pangle) ads SDK's reward video ad. The stand-in loads none. */
public interface TTRewardVideoAd {

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {

        void onRewardVerify(boolean verified, int amount, String name);

        void onAdClose();
    }
}
