package jadlib.internal.ad.core.event.callback;

import com.jd.ad.sdk.base.error.AdError;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import jadlib.internal.ad.core.model.AdLoadResult;

/** Stand-in for the JD ad mediation SDK's ad event callback: what happens to the ad of a placement. */
public interface AdEventCallback {

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdExposure(String placementId);

    void onAdLoadFailed(String placementId, AdError error);

    void onAdLoadSuccess(String placementId, AdLoadResult result);

    void onAdRenderFailed(String placementId, AdError error);

    void onAdRenderSuccess(String placementId, Object ad, CustomAdEvent event);
}
