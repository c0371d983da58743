/*
 * Writes each request, load, price and action report as one AdLog info line; appId is never
 * printed, and reportAction leaves out its price.
 */
package jadsdk.mediation.core.base.report;

import jadsdk.mediation.core.base.event.AdEventConstants;
import sdk.ads.core.common.util.AdLog;

/** Stand-in for the JD ad mediation SDK's reporter (the splash and interstitial adapters' SDK version): its reports go to the log (there is no JD server). */
public final class AdEventReporter {

    private AdEventReporter() {
    }

    public static void reportRequest(String appId, String requestId, String placementId, AdEventConstants.Platform platform,
                                     AdEventConstants.Format format, int height, int width) {
        AdLog.info("request " + platform + " " + format + " " + placementId + " " + width + "x" + height + " #" + requestId);
    }

    public static void reportResult(String appId, String requestId, String placementId, AdEventConstants.Platform platform,
                                    AdEventConstants.Format format) {
        AdLog.info("loaded " + platform + " " + format + " " + placementId + " #" + requestId);
    }

    public static void reportPrice(String appId, String requestId, String placementId, AdEventConstants.Platform platform,
                                   AdEventConstants.Format format, int price) {
        AdLog.info("shown " + platform + " " + format + " " + placementId + " at " + price + " #" + requestId);
    }

    public static void reportAction(String appId, String requestId, String placementId, AdEventConstants.Platform platform,
                                    AdEventConstants.Format format, int price, AdEventConstants.Action action) {
        AdLog.info(action + " " + platform + " " + format + " " + placementId + " #" + requestId);
    }
}
