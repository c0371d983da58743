package sdk.ads.core.common.util;

import jadlib.internal.ad.core.model.AdLoadResult;

/** Stand-in for the JD ad mediation SDK's price helper. */
public final class PriceUtils {

    private PriceUtils() {
    }

    /** The load result of an ad won at the price. */
    public static AdLoadResult of(double price) {
        return new AdLoadResult(price);
    }
}
