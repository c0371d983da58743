/*
 * Adapts an openadsdk interstitial express ad to the mediation InterstitialAdEvent lifecycle.
 * loadAd checks the activity and placement id, initialises the SDK through TTAdManagerHolder, and
 * hands off to loadExpressAd. loadExpressAd requests one ad, keeps the first result in expressAd
 * and notifies the load listener. Listeners are bound and the ad is rendered only after
 * notifyBidWin. Render and user callbacks then arrive through InnerAdInteractionListener, which
 * forwards them to the base class's onIns* hooks and to AdEventReporter. requestId, appId, adSize
 * and price are set during a load and reused by every report, and isDestroyed makes late load and
 * render callbacks return early.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.common.error.AdErrorFactory;

import jadsdk.support.text.log.LogMessages;
import jadlib.internal.ad.core.load.AdLoadListener;
import jadsdk.mediation.core.base.event.AdEventConstants;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import jadsdk.mediation.core.base.report.AdEventReporter;
import jadlib.internal.ad.core.model.AdSlotParams;
import jadsdk.mediation.core.base.ads.interstitial.InterstitialAdEvent;
import sdk.ads.core.common.util.AdLog;
import sdk.ads.core.common.util.IdGenerator;
import jadsdk.mediation.core.base.util.PriceHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTInterstitial extends InterstitialAdEvent {
    /**
     * Holds the first ad from the latest successful load and is null until then; show and
     * notifyBidWin skip their work while it is null.
     */
    public TTNativeExpressAd expressAd;
    public TTAdNative adNative;
    public AdSlotParams adSize;
    public String requestId;
    public String appId;
    /**
     * Reset to -1 before each request, and nothing in this class assigns it otherwise, so
     * reportPrice and reportAction send -1 unless other code sets this public field.
     */
    public int price;

    @Override
    public void loadAd(Activity activity, AdSlotParams adSlotParams, AdLoadListener adLoadListener, AdEventCallback adEventCallback) {
        super.loadAd(activity, adSlotParams, adLoadListener, adEventCallback);
        AdLog.info("[load] TTInterstitial load ");
        // A finishing activity is treated the same as a missing one, because the ad native object
        // is created from this activity.
        if (activity == null || activity.isFinishing()) {
            AdLog.error("[load] TTInterstitial load failed, activity is empty");
            if (adLoadListener != null) {
                adLoadListener.onLoadFailed(adEventCallback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        // adSize and appId must be set before loadExpressAd, because reportRequest at the end of
        // that method reads both.
        adSize = adSlotParams;
        appId = adSlotParams.getAppId();
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.error("[load] TTInterstitial PlacementId is empty");
            if (adLoadListener != null) {
                adLoadListener.onLoadFailed(adEventCallback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }
        initTtSdk(activity, adSlotParams);
        // initTtSdk returns without creating adNative when TTAdManagerHolder reports itself
        // unavailable, and that case ends here as a load failure.
        if (adNative == null) {
            if (adLoadListener != null) {
                adLoadListener.onLoadFailed(adEventCallback, mPlacementId, "TT ad is empty");
            }
            return;
        }
        // The float dimensions are truncated toward zero before becoming the express view's
        // accepted size, so 300.7 x 250.9 is sent as 300 x 250.
        loadExpressAd(mPlacementId, (int) adSlotParams.getWidth(), (int)adSlotParams.getHeight());
    }

    @Override
    public void notifyBidWin() {
        LogMessages.log(LogMessages.create("[load] TTInterstitial b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceHelper.of(0.0));
        if (expressAd != null) {
            bindListeners(expressAd, this);
            expressAd.render();
        }
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (expressAd != null) {
            // Shows on the activity returned by getActivity(), not on the activity argument;
            // viewGroup is not used by this adapter.
            expressAd.showInteractionExpressAd(getActivity());
        }
    }

    /**
     * TTAdManagerHolder.init runs on every call, but adNative is created only once per instance
     * and reused by later loads.
     */
    private void initTtSdk(Activity activity, AdSlotParams adSlotParams) {
        AdLog.info("[load] TTInterstitial init ");
        if(!TTAdManagerHolder.isAvailable()){
            return;
        }
        TTAdManagerHolder.init(activity.getApplication(), adSlotParams.getAppId());
        if (adNative == null) {
            adNative = TTAdManagerHolder.get().createAdNative(activity);
        }
    }

    /**
     * A fresh requestId is assigned and price is reset before the asynchronous request, so every
     * report for this load shares the same id.
     */
    private void loadExpressAd(final String pid, int widthDp, int heightDp) {
        AdLog.info(LogMessages.create("[load] TTInterstitial load Express ad, pid: ").append(mPlacementId).toString());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        requestId = IdGenerator.generate();
        price = -1;
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors that arrive after destroy are dropped without notifying the listener.
                if (isDestroyed) {
                    return;
                }
                AdLog.error(LogMessages.create("[load] TTInterstitial load error, pid: ")
                        .append(mPlacementId)
                        .append(", code: ")
                        .append(code)
                        .append(", message: ")
                        .append(message)
                        .toString());
                if (loadListener != null) {
                    loadListener.onLoadFailed(getCallback(), mPlacementId, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // After destroy, arriving ads are released and no listener is notified.
                if (isDestroyed) {
                    if (ads != null) {
                        for (TTNativeExpressAd ad : ads) {
                            if (ad != null) {
                                ad.destroy();
                            }
                        }
                    }
                    return;
                }
                // An empty or null result is reported to the caller as a load failure.
                if (ads == null || ads.size() == 0) {
                    if (loadListener != null) {
                        loadListener.onLoadFailed(getCallback(), mPlacementId, "TT ad is empty");
                    }
                    return;
                }
                // The slot asked for a single ad through setAdCount(1), so only index 0 is kept.
                expressAd = ads.get(0);
                if (loadListener != null) {
                    loadListener.onLoadSuccess(getCallback(), mPlacementId, TTInterstitial.this);
                }
                // The result report follows the listener notification, while the request report
                // was already sent when the load was issued.
                reportResult();
            }
        });
        // Runs synchronously right after the request is issued, whatever the load's later outcome.
        reportRequest();
    }

    /**
     * Static, and it holds the adapter only weakly, so registering it on the ad does not strongly
     * retain the TTInterstitial. The show, click and dismiss callbacks ignore isDestroyed; only
     * the two render callbacks check it.
     */
    private static class InnerAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
        public WeakReference<TTInterstitial> interstitialRef;

        public InnerAdInteractionListener(TTInterstitial ttInterstitial) {
            this.interstitialRef = new WeakReference<>(ttInterstitial);
        }

        @Override
        public void onAdShow(View view, int type) {
            if (interstitialRef.get() != null) {
                // The price report is sent before the exposure hook runs.
                interstitialRef.get().reportPrice();
                interstitialRef.get().onInsExposure();
            }
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (interstitialRef.get() != null) {
                interstitialRef.get().reportAction(AdEventConstants.Action.AD);
                interstitialRef.get().onInsClicked();
            }
        }

        @Override
        public void onAdDismiss() {
            if (interstitialRef.get() != null) {
                interstitialRef.get().reportAction(AdEventConstants.Action.CLOSE);
                interstitialRef.get().onInsClosed();
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (interstitialRef == null || interstitialRef.get() == null) {
                return;
            }
            TTInterstitial TTInterstitial = interstitialRef.get();
            if (TTInterstitial.isDestroyed) {
                return;
            }
            // Passes the rendered view and the adapter itself to the base-class render hook.
            TTInterstitial.onInsRenderSuccess(view, TTInterstitial);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            TTInterstitial TTInterstitial = interstitialRef.get();
            if (TTInterstitial == null) {
                return;
            }
            if (TTInterstitial.isDestroyed) {
                return;
            }
            TTInterstitial.onInsRenderFailed(AdErrorFactory.create("Banner", "TikTokInterstitial", 20, "Render Failed with code " + code));
        }
    }

    /**
     * Static helper used by notifyBidWin; each call installs a new interaction listener that wraps
     * the given instance.
     */
    public static void bindListeners(TTNativeExpressAd ttNativeExpressAd, TTInterstitial TTInterstitial) {
        ttNativeExpressAd.setExpressInteractionListener(new InnerAdInteractionListener(TTInterstitial));
        // only download-type ads (interaction type 4) get a download listener
        if (ttNativeExpressAd.getInteractionType() != 4) {
            return;
        }
        // These download callbacks only log the download state and reach neither the mediation
        // hooks nor AdEventReporter.
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                AdLog.info("[download] TTInterstitial 点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.info("[download] TTInterstitial 下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.info("[download] TTInterstitial 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.info("[download] TTInterstitial 下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdLog.info("[download] TTInterstitial 点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdLog.info("[download] TTInterstitial 安装完成，点击图片打开");
            }
        });
    }
    private void reportRequest() {
        // Height is passed before width, and both are truncated to int from the slot params saved
        // in loadAd.
        AdEventReporter.reportRequest(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.INTERSTITIAL, (int)adSize.getHeight(), (int)adSize.getWidth());
    }
    private void reportResult() {
        AdEventReporter.reportResult(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.INTERSTITIAL);
    }

    private void reportPrice() {
        AdEventReporter.reportPrice(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.INTERSTITIAL, price);
    }

    private void reportAction(AdEventConstants.Action action) {
        AdEventReporter.reportAction(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.INTERSTITIAL, price, action);
    }

    @Override
    public void destroy() {
        // Setting isDestroyed makes pending error and render callbacks return early. An ad list
        // that arrives later is destroyed in onNativeExpressAdLoad instead of being stored.
        super.destroy();
        AdLog.info("[load] TTInterstitial destroy");
        isDestroyed = true;
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
