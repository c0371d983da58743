/*
 * Adapts an openadsdk splash ad to the CustomSplashEvent lifecycle, and the class also serves as
 * the SDK's load listener and the shown ad's interaction listener. loadAd checks the activity and
 * placement id and initialises the SDK. loadSplashAd2 then resolves timeout and size and posts the
 * SDK load through TaskRunner. A loaded ad is stored in splashAds under the placement id: isReady
 * checks that map, notifyBidWin reports load and render success with the stored view, and show
 * takes the ad out and attaches its view. requestId, appId, adSize and price are set per load and
 * shared by all reports.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jd.ad.sdk.common.error.AdErrorFactory;
import com.jd.ad.sdk.imp.splash.CustomSplashEvent;

import jadsdk.support.text.log.LogMessages;
import jadlib.internal.ad.core.load.AdLoadListener;
import jadsdk.mediation.core.base.event.AdEventConstants;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import jadsdk.mediation.core.base.report.AdEventReporter;
import jadlib.internal.ad.core.model.AdSlotParams;
import sdk.ads.core.common.util.AdLog;
import sdk.ads.core.common.util.IdGenerator;
import jadsdk.mediation.core.base.util.PriceHelper;
import jadsdk.mediation.core.base.util.TaskRunner;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TTSplash extends CustomSplashEvent implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    public static String logPrefix = "Jad-TikTok: ";
    public TTAdNative adNative;
    public AdSlotParams adSize;
    /**
     * Keyed by placement id, so a second load for the same id replaces the stored ad, and show
     * removes the entry, so each loaded ad is shown at most once.
     */
    public ConcurrentMap<String, TTSplashAd> splashAds;
    public String requestId;
    public String appId;
    public int price;

    @Override
    public void destroy() {
        // Clears stored ads and drops adNative, so a load task still queued in TaskRunner finds
        // adNative null and does nothing.
        super.destroy();
        AdLog.info("[load] TTSplash destroy ");
        if (splashAds != null) {
            splashAds.clear();
        }
        adNative = null;
    }

    @Override
    public boolean isReady() {
        // Returns false after destroy, without a placement id, or before the first load creates
        // the map; otherwise it is true only while an ad for the placement is stored and not yet
        // taken by show.
        if (isDestroyed || TextUtils.isEmpty(mPlacementId) || splashAds == null) {
            return false;
        }
        return splashAds.containsKey(mPlacementId);
    }

    @Override
    public void loadAd(Activity activity, AdSlotParams adSlotParams, AdLoadListener adLoadListener, AdEventCallback adEventCallback) {
        super.loadAd(activity, adSlotParams, adLoadListener, adEventCallback);
        AdLog.info("[load] TTSplash load ");
        if (activity == null || activity.isFinishing()) {
            AdLog.error("[load] TTSplash load failed, activity is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(adEventCallback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            AdLog.error("[load] TTSplash PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(adEventCallback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }
        // Created lazily and kept across loads; destroy clears it but leaves the map in place.
        if (splashAds == null) {
            splashAds = new ConcurrentHashMap<>();
        }
        adSize = adSlotParams;
        appId = adSlotParams.getAppId();
        initTtSdk(activity, adSlotParams);
        if (adNative == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed(adEventCallback, mPlacementId, "TT ad is empty");
            }
            return;
        }
        loadSplashAd2(activity, mPlacementId, adSlotParams);
    }

    @Override
    public void notifyBidWin() {
        LogMessages.log(LogMessages.create("[load] TTSplash b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceHelper.of(0.0));
        onInsRenderSuccess(splashAds.get(mPlacementId).getSplashView(), this);
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (!isReady()) {
            // show fails immediately through onInsRenderFailed when no ad is stored for the
            // placement.
            onInsRenderFailed(AdErrorFactory.create("Splash", mAdapterName, 21, "SplashAd not ready"));
            return;
        }
        try {
            TTSplashAd ttSplashAd = splashAds.get(mPlacementId);
            // The ad is removed from the map before its view is attached, so a second show reports
            // not ready even if attaching fails below.
            splashAds.remove(mPlacementId);
            View splashView = ttSplashAd.getSplashView();
            // The view is detached from any previous parent first, because Android's
            // ViewGroup.addView throws IllegalStateException for a view that already has a parent.
            if (splashView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            // Existing children of the container are removed so the splash view is its only child.
            viewGroup.removeAllViews();
            viewGroup.addView(splashView);
            // From this point the class receives this ad's show, click, skip and time-over
            // callbacks.
            ttSplashAd.setSplashInteractionListener(this);
        } catch (Exception e) {
            // Any exception during attaching, such as one from a null viewGroup, is reported as a
            // render failure.
            onInsRenderFailed(AdErrorFactory.create("Splash", mAdapterName, 22, e.getMessage()));
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        LogMessages.log(LogMessages.create("[load] TTSplash load success, pid: "), mPlacementId);
        if (isDestroyed) {
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "TT activity is empty");
            }
            return;
        }
        if (ad == null) {
            AdLog.error("TTSplash ad Load Failed,result ad is null");
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "TT ad is empty");
            }
            return;
        }
        splashAds.put(mPlacementId, ad);
        AdLog.info(logPrefix + "Splash ad onSplashAdLoad");
        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, TTSplash.this);
        }
        reportResult();
    }

    @Override
    public void onError(int errorCode, String message) {
        // The error is logged before the isDestroyed check, so errors after destroy still appear
        // in the log.
        AdLog.error(LogMessages.create("[load] TTSplash load error, pid: ").append(mPlacementId).append(", code: ").append(errorCode)
                .append(", message: ").append(message).toString());
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onTimeout() {
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, "TT load timeout");
        }

    }

    @Override
    public void onAdClicked(View view, int type) {
        if (isDestroyed) {
            return;
        }
        reportAction(AdEventConstants.Action.AD);
        onInsClicked();
        reportAction(AdEventConstants.Action.CLOSE);
        onInsClosed();
    }

    @Override
    public void onAdShow(View view, int type) {
        if (isDestroyed) {
            return;
        }
        AdLog.info(logPrefix + "Splash ad onAdShow");
        onInsExposure();
        reportPrice();
    }

    @Override
    public void onAdSkip() {
        if (isDestroyed) {
            return;
        }
        AdLog.info(logPrefix + "Splash ad onAdSkip");
        onInsClosed();
        reportAction(AdEventConstants.Action.CLOSE);
    }

    @Override
    public void onAdTimeOver() {
        if (isDestroyed) {
            return;
        }
        AdLog.info(logPrefix + "Splash ad onAdTimeOver");
        onInsClosed();
        reportAction(AdEventConstants.Action.CLOSE);
    }

    /**
     * Used by the posted Runnable to read adNative when the task runs rather than when it is
     * posted.
     */
    public static TTAdNative getAdNative(TTSplash ttSplash) {
        return ttSplash.adNative;
    }

    /**
     * Same as the interstitial adapter: init runs on every call, and adNative is created once per
     * instance.
     */
    private void initTtSdk(Activity activity, AdSlotParams adSlotParams) {
        AdLog.info("[load] TTSplash init ");
        if(!TTAdManagerHolder.isAvailable()){
            return;
        }
        TTAdManagerHolder.init(activity.getApplication(), adSlotParams.getAppId());
        if (adNative == null) {
            adNative = TTAdManagerHolder.get().createAdNative(activity);
        }
    }

    private void loadSplashAd2(Activity activity, String pid, AdSlotParams adSlotParams) {
        int timeoutMs;
        // A getTimeout that throws is treated as 0, which later selects the loadSplashAd overload
        // without a timeout.
        try {
            timeoutMs = adSlotParams.getTimeout();
        } catch (Exception e) {
            timeoutMs = 0;
        }
        int widthPx;
        try {
            widthPx = (int) adSlotParams.getWidth();
        } catch (Exception e) {
            widthPx = 0;
        }
        // Each dimension that is zero, negative or throws falls back to the display size in
        // pixels; for example, width 0 and height 1920 on a 1080-pixel-wide screen gives an
        // accepted image size of 1080 x 1920.
        if (widthPx <= 0) {
            widthPx = activity.getResources().getDisplayMetrics().widthPixels;
        }
        int heightPx;
        try {
            heightPx = (int) adSlotParams.getHeight();
        } catch (Exception e) {
            heightPx = 0;
        }
        if (heightPx <= 0) {
            heightPx = activity.getResources().getDisplayMetrics().heightPixels;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final int fTimeout = timeoutMs;
        price = -1;
        AdLog.info("[load] TTSplash load native ad, pid: " + pid);
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(widthPx, heightPx)
                .build();
        requestId = IdGenerator.generate();
        // The load is posted through TaskRunner rather than called inline. adNative is read inside
        // run(), so a destroy before the task runs leaves it null and the load is skipped.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                TTAdNative ttAdNative = getAdNative(TTSplash.this);
                if (ttAdNative == null) {
                    return;
                }
                // A timeout of 0 or less uses the overload without a timeout argument, and a
                // positive value is passed through unchanged.
                if (fTimeout <= 0) {
                    ttAdNative.loadSplashAd(adSlot, TTSplash.this);
                } else {
                    ttAdNative.loadSplashAd(adSlot, TTSplash.this, fTimeout);
                }
            }
        });
        // Sent when the task is posted, before the SDK load starts, and sent even if the task
        // later skips the load because adNative was cleared.
        reportRequest();
    }

    private void reportRequest() {
        // Height precedes width, and both come from the unmodified slot params rather than the
        // display-size fallback used for the request.
        AdEventReporter.reportRequest(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.SPLASH, (int)adSize.getHeight(), (int)adSize.getWidth());
    }
    private void reportResult() {
        AdEventReporter.reportResult(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.SPLASH);
    }
    private void reportAction(AdEventConstants.Action action) {
        AdEventReporter.reportAction(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.SPLASH, price, action);
    }
    private void reportPrice() {
        AdEventReporter.reportPrice(appId, requestId, mPlacementId, AdEventConstants.Platform.TIKTOK, AdEventConstants.Format.SPLASH, price);
    }
}
