/*
 * Splash base that keeps the parent's load bookkeeping and adds an isReady check for subclasses.
 */
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import jadlib.internal.ad.core.load.AdLoadListener;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import jadlib.internal.ad.core.model.AdSlotParams;

public abstract class CustomSplashEvent extends CustomAdEvent {

    /**
     * Only delegates; an override that skips super leaves the callback unset, so every forward
     * does nothing.
     */
    @Override
    public void loadAd(Activity activity, AdSlotParams adSlotParams,
            AdLoadListener adLoadListener, AdEventCallback adEventCallback) {
        super.loadAd(activity, adSlotParams, adLoadListener, adEventCallback);
    }

    public abstract boolean isReady();
}
