package jadsdk.mediation.core.base.util;

import jadlib.internal.ad.core.model.AdLoadResult;

/** Stand-in for the JD ad mediation SDK's price helper (the splash and interstitial adapters' SDK version). */
public final class PriceHelper {

    private PriceHelper() {
    }

    /** The load result of an ad won at the price. */
    public static AdLoadResult of(double price) {
        return new AdLoadResult(price);
    }
}
