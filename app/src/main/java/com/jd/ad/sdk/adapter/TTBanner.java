/*
 * Adapts the express banner ads of the openadsdk library to the CustomAdEvent lifecycle. loadAd
 * checks the activity and placement id, initializes the SDK through TTAdManagerHolder, and
 * requests one banner with this object as NativeExpressAdListener. onNativeExpressAdLoad or
 * onError then reports the outcome to the AdLoadListener. Rendering waits until onBidWin, which
 * attaches listeners and calls render(). Only a successful render fills adView, which show() needs
 * before it does anything. sourceId, requestId and adStatus are shared by every AdReporter call,
 * so the request, show and click reports of one load carry the same identifiers.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.common.error.AdErrorFactory;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import jadlib.internal.ad.core.load.AdLoadListener;
import sdk.ads.core.common.model.AdTypes;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import sdk.ads.core.common.report.AdReporter;
import jadlib.internal.ad.core.model.AdSlotParams;
import sdk.ads.core.common.util.AdLog;
import sdk.ads.core.common.util.IdGenerator;
import sdk.ads.core.common.util.PriceUtils;
import sdk.helper.log.text.LogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTBanner extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {
    public AdSlotParams request;
    public View adView;
    /**
     * Full result list from the SDK. loadExpressAd asks for a single ad, and only element 0 is
     * used, as expressAd.
     */
    public List<TTNativeExpressAd> expressAds;
    public TTNativeExpressAd expressAd;
    public TTAdNative adNative;
    public String sourceId;
    public String requestId;
    /**
     * Status sent with show and action reports. loadExpressAd resets it to -1 on each load, and
     * nothing else in this class changes it.
     */
    public int adStatus;

    public TTBanner() {
    }

    /**
     * Sent right after the load request is issued. The sizes are cast to int, which truncates, so
     * a width of 320.9 is reported as 320.
     */
    public void reportBannerWithSize() {
        AdReporter.reportRequestWithSize(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.BANNER, (int) request.getHeight(), (int) request.getWidth());
    }

    /**
     * Sent from onNativeExpressAdLoad once an ad has arrived, without the size fields.
     */
    public void reportBanner() {
        AdReporter.reportRequest(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.BANNER);
    }

    public void reportShow() {
        AdReporter.reportShow(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.BANNER, adStatus);
    }

    public void reportAction(AdTypes.Action action) {
        AdReporter.reportAction(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.BANNER, adStatus, action);
    }


    /**
     * Runs the inherited teardown first, then frees the SDK ad if one was loaded. Later SDK
     * callbacks check the inherited isDestroyed flag and return early once it is set.
     */
    @Override
    public void destroy() {
        super.destroy();
        AdLog.info("[load] TTBanner destroy ");
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void loadAd(Activity activity, AdSlotParams adSlotParams, AdLoadListener loadListener, AdEventCallback eventCallback) {
        super.loadAd(activity, adSlotParams, loadListener, eventCallback);
        AdLog.info("[load] TTBanner load ");
        // The asynchronous callbacks read this field, not the parameter.
        this.loadListener = loadListener;
        // 检查是否满足条件
        if (activity == null || activity.isFinishing()) {
            AdLog.warn("[load] TTBanner load failed, activity is empty");
            // Early failures report through the eventCallback argument, while the asynchronous
            // failures below use getCallback().
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        // TextUtils.isEmpty covers both null and "", so either one stops the load before the SDK
        // is touched.
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.warn("[load] TTBanner PlacementId is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }
        // 存储请求
        this.request = adSlotParams;
        sourceId = request.getAppId();
        // initTTSdk leaves adNative null when TTAdManagerHolder reports the SDK unavailable. The
        // check below turns that case into a load failure instead of a NullPointerException.
        initTTSdk(activity, adSlotParams);
        if (adNative == null) {
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT ad is empty");
            }
            return;
        }
        loadExpressAd(adSlotParams);
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // adView is only set by onRenderSuccess, which needs onBidWin first. Calling show before a
        // successful render does nothing.
        if (adView == null) {
            return;
        }
        try {
            // A View can have only one parent. Detaching it first lets show run again without
            // addView throwing IllegalStateException.
            if (adView.getParent() != null) {
                ViewGroup viewParent = (ViewGroup) adView.getParent();
                viewParent.removeView(adView);
            }
            // Clears whatever the host container held, including the wrapper from an earlier show
            // call.
            viewGroup.removeAllViews();
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The ad view goes into a transparent FrameLayout, and that wrapper is centered in
            // viewGroup at wrap-content size.
            final FrameLayout container = createContainer(activity);
            container.addView(adView);
            viewGroup.addView(container, adViewLayoutParams);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onError(int code, String message) {
        LogHelper.log(LogHelper.builder("[load] TTBanner load error, pid: ").append(mPlacementId)
                .append(", code: ").append(code).append(", message: "), message);
        // Callbacks that arrive after destroy are logged but not forwarded.
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
        LogHelper.log(LogHelper.builder("[load] TTBanner load success, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // A null or empty list is reported as a failure. Otherwise the first ad is kept, success
        // is reported to the listener, and then the request report is sent.
        if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "TT activity is empty");
            }
            return;
        }
        expressAds = ttNativeExpressAds;
        expressAd = expressAds.get(0);
        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }
        reportBanner();
    }

    private FrameLayout createContainer(Activity activity) {
        final FrameLayout container = new FrameLayout(activity);
        container.setBackgroundColor(Color.TRANSPARENT);
        return container;
    }

    /**
     * Builds an AdSlot from the slot id, not mPlacementId, with deep links allowed, one ad, and
     * the express view size from the request. It then starts the banner load with this object as
     * listener.
     */
    private void loadExpressAd(AdSlotParams adSlotParams) {
        AdLog.info(LogHelper.builder("[load] TTBanner load native ad, pid: ").append(mPlacementId).toString());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSlotParams.getSlotId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adSlotParams.getWidth(), adSlotParams.getHeight())
                .build();
        // A fresh requestId and status are set before the load call. Any report triggered by SDK
        // callbacks, and reportBannerWithSize just after, therefore uses this load's identifiers.
        requestId = IdGenerator.generate();
        adStatus = -1;
        adNative.loadBannerExpressAd(adSlot, this);
        reportBannerWithSize();
    }


    /**
     * Only after a win is the ad prepared for display. Success is reported with a price of 0.0,
     * the dislike callback and interaction listener are attached, and render() is called. The
     * render result arrives in InnerAdInteractionListener.
     */
    @Override
    public void onBidWin() {
        LogHelper.log(LogHelper.builder("[load] TTBanner bid win, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceUtils.of(0.0));
        if (expressAd != null) {
            setupDislike(getActivity(), expressAd, request, adView);
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();
        }
    }

    /**
     * Initializes the shared SDK holder with the application and app id on every load. The
     * TTAdNative is created only the first time and reused for later loads on this instance.
     */
    private void initTTSdk(Activity activity, AdSlotParams adSlotParams) {
        AdLog.info("[load] TTBanner init ");
        if (!TTAdManagerHolder.isAvailable()) {
            return;
        }
        TTAdManagerHolder.init(activity.getApplication(), adSlotParams.getAppId());
        if (adNative == null) {
            adNative = TTAdManagerHolder.get().createAdNative(activity);
        }
    }

    /**
     * Relays SDK events for the rendered ad to the adapter through a weak reference. The click,
     * show and render-success callbacks return early when the reference is cleared or the adapter
     * is destroyed.
     */
    private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        public WeakReference<TTBanner> bannerRef;

        public InnerAdInteractionListener(TTBanner ttBanner) {
            this.bannerRef = new WeakReference<>(ttBanner);
        }

        @Override
        public void onAdClicked(View view, int i) {
            if (bannerRef == null ||
                    bannerRef.get() == null) {
                return;
            }
            TTBanner ttBanner = bannerRef.get();
            if (ttBanner.isDestroyed) {
                return;
            }
            // A click raises the inherited click event, then sends an action report with the
            // current adStatus.
            ttBanner.onInsClicked();
            ttBanner.reportAction(AdTypes.Action.AD);
        }

        @Override
        public void onAdShow(View view, int i) {
            if (bannerRef == null ||
                    bannerRef.get() == null) {
                return;
            }
            TTBanner ttBanner = bannerRef.get();
            if (ttBanner.isDestroyed) {
                return;
            }
            ttBanner.onInsExposure();
            ttBanner.reportShow();
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            TTBanner ttBanner = bannerRef.get();
            if (ttBanner.isDestroyed) {
                return;
            }
            // A render failure is passed on as an ad error built from the format, this listener's
            // class name, code 20 and the SDK's failure code.
            ttBanner.onInsRenderFailed(AdErrorFactory.create("Banner",
                    InnerAdInteractionListener.class.getCanonicalName(),
                    20,
                    "Render Failed with code " + i));
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            if (bannerRef == null ||
                    bannerRef.get() == null) {
                return;
            }
            TTBanner ttBanner = bannerRef.get();
            if (ttBanner.isDestroyed) {
                return;
            }
            // The view is stored before notifying, so a show() made in response already sees it.
            ttBanner.adView = view;
            ttBanner.onInsRenderSuccess(view, TTBanner.this);
        }
    }

    /**
     * Registers a dislike callback on the ad for the given activity. Nothing is registered when
     * activity or expressAd is null, and onCancel does nothing.
     */
    public static void setupDislike(Activity activity, final TTNativeExpressAd expressAd, AdSlotParams request, View adViewParam) {
        if (activity == null || expressAd == null) {
            return;
        }
        final WeakReference<AdSlotParams> requestRef = new WeakReference<>(request);
        final WeakReference<View> adViewRef = new WeakReference<>(adViewParam);
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {}
        });
    }
}
