/*
 * Loads and plays a Pangle reward video for AdPlayer. load initialises the SDK with the app id,
 * builds a slot for the placement id, and hands the loaded ad or the SDK's error message to the
 * listener. show then wires the ad's reward and close events to the AdPlayCallback and plays the
 * ad.
 */
package com.talvotro.welove.games.ad.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talvotro.welove.games.ad.AdLoader;
import com.talvotro.welove.games.ad.AdPlayCallback;

/** TT's (ByteDance Pangle) reward videos through its SDK: loads the placement's video and plays it full screen. */
public class TtAdLoader<T> extends AdLoader<TTRewardVideoAd> {

    private static final String TT_APP_ID = "YOUR_TT_APP_ID";

    @Override
    public void load(Activity activity, String adId, final LoadListener<TTRewardVideoAd> listener) {
        // Initialises the SDK with the application context before each load, so a load needs no
        // separate setup call first.
        TTAdSdk.init(activity.getApplicationContext(), new TTAdConfig.Builder().appId(TT_APP_ID).build());
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message reaches AdPlayer, which ends the play with onResult(false,
                // message, null); the error code is dropped.
                listener.onFailed(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                listener.onLoaded(ad);
            }
        });
    }

    @Override
    public void show(Activity activity, TTRewardVideoAd ad, final AdPlayCallback callback) {
        // The listener is set before the ad is shown, so the play's reward and close events reach
        // the callback.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onRewardVerify(boolean verified, int amount, String name) {
                // An unverified reward gives no onReward, but the close still reports success.
                if (verified) {
                    callback.onReward();
                }
            }

            @Override
            public void onAdClose() {
                // A close is reported as success whether or not a reward came; callers tell the
                // two cases apart by whether onReward was called.
                callback.onResult(true, "closed", null);
            }
        });
        ad.showRewardVideoAd(activity);
    }
}
