package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ads SDK's TTFeedAd: an ad shown as a row of a feed list.
 * Feed ads never load in the stand-in (ads show nothing), so the app's lists hold none.
 */
public interface TTFeedAd extends TTNativeAd {
}
