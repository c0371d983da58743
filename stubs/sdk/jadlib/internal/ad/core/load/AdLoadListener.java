package jadlib.internal.ad.core.load;

import jadlib.internal.ad.core.event.AdEventBase;
import jadlib.internal.ad.core.event.callback.AdEventCallback;

/** Stand-in for the JD ad mediation SDK's load listener: hears whether an adapter got an ad for a placement. */
public interface AdLoadListener {

    void onLoadSuccess(AdEventCallback callback, String placementId, AdEventBase event);

    void onLoadFailed(AdEventCallback callback, String placementId, String message);
}
