package jadsdk.mediation.core.base.ads.interstitial;

import com.jd.ad.sdk.core.event.CustomAdEvent;

/** Stand-in for the JD ad mediation SDK's interstitial event base: an adapter's ad event (load, bid win, show), as for the other formats. */
public abstract class InterstitialAdEvent extends CustomAdEvent {
}
