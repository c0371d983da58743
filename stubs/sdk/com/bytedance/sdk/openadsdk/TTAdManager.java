package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;

/** Stand-in for the ByteDance (Pangle) ads SDK's manager: makes ad loaders, which find no ad. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        // Each load here fails at once on the caller's thread without a request, while the SDK
        // fetches ads over the network.
        return new TTAdNative() {
            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                listener.onError(NO_FILL, "no ad for " + slot.getCodeId());
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                listener.onError(NO_FILL, "no ad for " + slot.getCodeId());
            }

            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                listener.onError(NO_FILL, "no ad for " + slot.getCodeId());
            }

            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                listener.onError(NO_FILL, "no ad for " + slot.getCodeId());
            }

            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
                listener.onError(NO_FILL, "no ad for " + slot.getCodeId());
            }

            // The timeout is ignored here, while the SDK stops waiting for the splash ad once it
            // passes.
            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
                loadSplashAd(slot, listener);
            }
        };
    }
}
