/*
 * Adapts the native express (feed) ads of the openadsdk library to the CustomAdEvent lifecycle.
 * loadAd validates the activity and placement id, initializes the SDK through TTAdManagerHolder,
 * and requests one ad sized from AdSlotParams, with this object as NativeExpressAdListener. The
 * load result goes to the AdLoadListener through onNativeExpressAdLoad or onError. Rendering waits
 * until onBidWin attaches listeners and calls render(). onRenderSuccess then stores adView, which
 * show() places directly into the host ViewGroup. sourceId, requestId and adStatus tie the
 * request, show and click reports of one load together.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class TTFeed extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {
    public AdSlotParams request;
    /**
     * Set only by onRenderSuccess. show() does nothing while it is null.
     */
    public View adView;
    /**
     * The single ad kept from the load result. It is destroyed in destroy() and rendered in
     * onBidWin.
     */
    public TTNativeExpressAd expressAd;
    public TTAdNative adNative;
    public String sourceId;
    public String requestId;
    /**
     * Status sent with show and action reports. loadNativeAd resets it to -1 on each load, and
     * nothing else in this class changes it.
     */
    public int adStatus;

    public TTFeed() {
    }

    /**
     * Sent right after the load call. The (int) casts truncate, so a height of 250.6 is reported
     * as 250.
     */
    public void reportFeedWithSize() {
        AdReporter.reportRequestWithSize(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.FEED, (int) request.getHeight(), (int) request.getWidth());
    }

    /**
     * Sent from onNativeExpressAdLoad after an ad has arrived, without size fields.
     */
    public void reportFeed() {
        AdReporter.reportRequest(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.FEED);
    }

    public void reportShow() {
        AdReporter.reportShow(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.FEED, adStatus);
    }

    public void reportAction(AdTypes.Action action) {
        AdReporter.reportAction(sourceId, requestId, mPlacementId, AdTypes.Platform.TIKTOK, AdTypes.Format.FEED, adStatus, action);
    }


    /**
     * Inherited teardown runs first, then the SDK ad is freed if present. Later callbacks check
     * the inherited isDestroyed flag and stop.
     */
    @Override
    public void destroy() {
        super.destroy();
        AdLog.info("[load] TTFeed destroy ");
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void loadAd(Activity activity, AdSlotParams adSlotParams, AdLoadListener loadListener, AdEventCallback eventCallback) {
        super.loadAd(activity, adSlotParams, loadListener, eventCallback);
        AdLog.info("[load] TTFeed load ");
        // onError and onNativeExpressAdLoad read this field, not the parameter.
        this.loadListener = loadListener;
        // 检查是否满足条件
        if (activity == null || activity.isFinishing()) {
            AdLog.warn("[load] TTFeed load failed, activity is empty");
            // Synchronous failures report through the eventCallback argument, while the SDK
            // callbacks use getCallback().
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        // Both null and empty placement ids stop the load here, before any SDK work.
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.warn("[load] TTFeed PlacementId is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }
        // 存储请求
        this.request = adSlotParams;
        sourceId = request.getAppId();
        // When TTAdManagerHolder is unavailable, adNative stays null, and the next check reports a
        // failure instead of dereferencing it.
        initTTSdk(activity, adSlotParams);
        if (adNative == null) {
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(eventCallback, mPlacementId, "TT ad is empty");
            }
            return;
        }
        // Unlike the banner, the placement id itself is used as the SDK code id. The float sizes
        // are truncated to int before the request.
        loadNativeAd(mPlacementId, (int) adSlotParams.getWidth(), (int) adSlotParams.getHeight());
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // A null adView means no render has succeeded yet, so there is nothing to show.
        if (adView == null) {
            return;
        }
        try {
            // Detaching from a previous parent avoids the IllegalStateException addView throws for
            // a view that already has a parent.
            if (adView.getParent() != null) {
                ViewGroup viewParent = (ViewGroup) adView.getParent();
                viewParent.removeView(adView);
            }
            // The host is emptied, then the ad view is added directly and centered with
            // wrap-content size, with no wrapper container.
            viewGroup.removeAllViews();
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewGroup.addView(adView, adViewLayoutParams);
        } catch (Exception e) {
            // Failures while reparenting are printed, not rethrown, so show() returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        AdLog.warn(LogHelper.builder("[load] TTFeed load error, pid: ").append(mPlacementId).append(", code: ").append(code)
                .append(", message: ").append(message).toString());
        // Errors that arrive after destroy are logged only.
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
        LogHelper.log(LogHelper.builder("[load] TTFeed load success, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // A null or empty result is reported to loadListener as a failure.
        if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "TT ad list is empty");
            }
            return;
        }
        // setAdCount(1) asks for one ad, so only the first element is kept. Success goes to the
        // listener before the request report is sent.
        expressAd = ttNativeExpressAds.get(0);
        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }
        reportFeed();
    }

    /**
     * The ad is rendered only after a win. Success is reported at price 0.0, the dislike and
     * interaction callbacks are attached, and render() starts. Its outcome arrives in
     * InnerAdInteractionListener.
     */
    @Override
    public void onBidWin() {
        LogHelper.log(LogHelper.builder("[load] TTFeed b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceUtils.of(0.0));
        if (expressAd != null) {
            setupDislike(getActivity(), expressAd, request, adView, this);
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();
        }
    }

    /**
     * The holder is initialized on every load, while adNative is created once and reused on later
     * loads of this instance.
     */
    private void initTTSdk(Activity activity, AdSlotParams adSlotParams) {
        AdLog.info("[load] TTFeed init ");
        if (!TTAdManagerHolder.isAvailable()) {
            return;
        }
        TTAdManagerHolder.init(activity.getApplication(), adSlotParams.getAppId());
        if (adNative == null) {
            adNative = TTAdManagerHolder.get().createAdNative(activity);
        }
    }

    /**
     * Builds the slot with deep links allowed and one ad at the given express size, then starts a
     * native express load with this object as listener.
     */
    private void loadNativeAd(String pid, int width, int height) {
        AdLog.info(LogHelper.builder("[load] TTFeed load native ad, pid: ").append(mPlacementId).toString());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // Set before the load call, so callback-triggered reports and reportFeedWithSize right
        // after use this load's requestId and status.
        requestId = IdGenerator.generate();
        adStatus = -1;
        adNative.loadNativeExpressAd(adSlot, this);
        reportFeedWithSize();
    }

    /**
     * Forwards SDK events for the rendered ad to the adapter through a weak reference. The click,
     * show and render-success callbacks return when the reference is cleared or the adapter is
     * destroyed.
     */
    private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        public WeakReference<TTFeed> feedRef;

        public InnerAdInteractionListener(TTFeed ttFeed) {
            this.feedRef = new WeakReference<>(ttFeed);
        }

        @Override
        public void onAdClicked(View view, int i) {
            if (feedRef == null ||
                    feedRef.get() == null) {
                return;
            }
            TTFeed ttFeed = feedRef.get();
            if (ttFeed.isDestroyed) {
                return;
            }
            // A click fires the inherited click event, then an action report carrying the current
            // adStatus.
            ttFeed.onInsClicked();
            ttFeed.reportAction(AdTypes.Action.AD);
        }

        @Override
        public void onAdShow(View view, int i) {
            if (feedRef == null ||
                    feedRef.get() == null) {
                return;
            }
            TTFeed ttFeed = feedRef.get();
            if (ttFeed.isDestroyed) {
                return;
            }
            // An exposure fires the inherited exposure event, then a show report carrying the
            // current adStatus.
            ttFeed.onInsExposure();
            ttFeed.reportShow();
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            TTFeed ttFeed = feedRef.get();
            if (ttFeed.isDestroyed) {
                return;
            }
            // The SDK failure code is folded into the error message, alongside fixed format,
            // source and code values.
            ttFeed.onInsRenderFailed(AdErrorFactory.create("Feed",
                    "TikTokBanner",
                    20,
                    "Render Failed with code " + i));
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            if (feedRef == null ||
                    feedRef.get() == null) {
                return;
            }
            TTFeed ttFeed = feedRef.get();
            if (ttFeed.isDestroyed) {
                return;
            }
            // Stored before notifying, so a show() made in response finds the view.
            ttFeed.adView = view;
            ttFeed.onInsRenderSuccess(view, TTFeed.this);
        }
    }

    /**
     * Registers a dislike callback on the ad for the given activity. Nothing is registered when
     * activity or expressAd is null, and onCancel does nothing.
     */
    public static void setupDislike(Activity activity, final TTNativeExpressAd expressAd, AdSlotParams request, View adViewParam, TTFeed ttFeed) {
        if (activity == null || expressAd == null) {
            return;
        }
        final WeakReference<AdSlotParams> requestRef = new WeakReference<>(request);
        final WeakReference<View> adViewRef = new WeakReference<>(adViewParam);
        final WeakReference<TTFeed> feedRef = new WeakReference<>(ttFeed);
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {}
        });
    }
}
