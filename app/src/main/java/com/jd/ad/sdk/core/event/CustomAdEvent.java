/*
 * Base for custom ad events. loadAd stores the activity and the event callback as weak references,
 * along with the placement id and the load listener, and clears the destroyed flag. Each onIns
 * method then passes one lifecycle stage to the callback, tagged with that placement id. If the
 * callback was never set or has been collected, the stage is dropped. Subclasses provide show.
 */
package com.jd.ad.sdk.core.event;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jadlib.internal.ad.core.load.AdLoadListener;
import jadlib.internal.ad.core.load.AdLifecycle;
import jadlib.internal.ad.core.event.AdEventBase;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import jadlib.internal.ad.core.model.AdLoadResult;
import jadlib.internal.ad.core.model.AdSlotParams;
import jadlib.internal.ad.core.util.ActivityUtils;

import com.jd.ad.sdk.base.error.AdError;

import java.lang.ref.WeakReference;

public abstract class CustomAdEvent extends AdEventBase implements AdLifecycle {

    /**
     * Held weakly so the event does not keep the activity alive; getActivity also returns null
     * once ActivityUtils reports the activity as not alive.
     */
    public WeakReference<Activity> activityWeakReference;
    public WeakReference<AdEventCallback> callback;
    /**
     * Set by destroy and reset to false by loadAd, so the same event can load again after being
     * destroyed.
     */
    public boolean isDestroyed;
    public String mPlacementId;
    /**
     * Filled only by onInsRenderSuccess when the rendered object is a View; destroy drops the
     * whole reference.
     */
    public WeakReference<View> mAdView;
    public AdLoadListener loadListener;

    public abstract void show(Activity activity, ViewGroup container);

    public void destroy() {
        isDestroyed = true;
        mAdView = null;
    }

    public Activity getActivity() {
        if (activityWeakReference == null || activityWeakReference.get() == null
                || !ActivityUtils.isAlive(activityWeakReference.get())) {
            return null;
        }
        return activityWeakReference.get();
    }

    /**
     * Returns null in three cases: before any render, after destroy, and after a render whose
     * object was not a View.
     */
    public synchronized View getAdView() {
        if (mAdView == null || mAdView.get() == null) {
            return null;
        }
        return mAdView.get();
    }

    public AdEventCallback getCallback() {
        if (callback == null || callback.get() == null) {
            return null;
        }
        return callback.get();
    }

    /**
     * Must run before any onIns method; until then callback is null and every forward does
     * nothing. A null adSlotParams throws here.
     */
    public void loadAd(Activity activity, AdSlotParams adSlotParams,
            AdLoadListener adLoadListener, AdEventCallback adEventCallback) {
        activityWeakReference = new WeakReference<>(activity);
        isDestroyed = false;
        mPlacementId = adSlotParams.getPlacementId();
        this.loadListener = adLoadListener;
        callback = new WeakReference<>(adEventCallback);
    }

    public void onInsClicked() {
        // Without a live callback the click is dropped, not queued for later.
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdClicked(mPlacementId);
    }

    public void onInsClosed() {
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdClosed(mPlacementId);
    }

    public synchronized void onInsExposure() {
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdExposure(mPlacementId);
    }

    public synchronized void onInsLoadFailed(AdError adError) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdLoadFailed(mPlacementId, adError);
    }

    public synchronized void onInsLoadSuccess(AdLoadResult adLoadResult) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdLoadSuccess(mPlacementId, adLoadResult);
    }

    public synchronized void onInsRenderFailed(AdError adError) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onAdRenderFailed(mPlacementId, adError);
    }

    /**
     * When the callback is gone this returns before storing anything, so mAdView keeps its earlier
     * value.
     */
    public synchronized void onInsRenderSuccess(Object object, CustomAdEvent customAdEvent) {
        if (getCallback() == null) {
            return;
        }
        // The view is stored before the callback fires, so getAdView already returns it inside
        // onAdRenderSuccess; a non-View object clears any earlier view.
        if (object instanceof View) {
            setAdView((View) object);
        } else {
            setAdView(null);
        }
        getCallback().onAdRenderSuccess(mPlacementId, object, customAdEvent);
    }

    /**
     * Wraps even null, so mAdView becomes non-null while get() returns null; getAdView handles
     * both cases.
     */
    public void setAdView(View view) {
        this.mAdView = new WeakReference<>(view);
    }
}
