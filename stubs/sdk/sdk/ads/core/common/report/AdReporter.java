/*
 * Each report writes one info line through AdLog, with the event, platform, format, placement and
 * request id; sourceId and status never appear in it.
 */
package sdk.ads.core.common.report;

import sdk.ads.core.common.model.AdTypes;
import sdk.ads.core.common.util.AdLog;

/** Stand-in for the JD ad mediation SDK's reporter: its reports go to the log (there is no JD server). */
public final class AdReporter {

    private AdReporter() {
    }

    public static void reportRequestWithSize(String sourceId, String requestId, String placementId, AdTypes.Platform platform,
                                             AdTypes.Format format, int height, int width) {
        AdLog.info("request " + platform + " " + format + " " + placementId + " " + width + "x" + height + " #" + requestId);
    }

    public static void reportRequest(String sourceId, String requestId, String placementId, AdTypes.Platform platform, AdTypes.Format format) {
        AdLog.info("loaded " + platform + " " + format + " " + placementId + " #" + requestId);
    }

    public static void reportShow(String sourceId, String requestId, String placementId, AdTypes.Platform platform,
                                  AdTypes.Format format, int status) {
        AdLog.info("shown " + platform + " " + format + " " + placementId + " #" + requestId);
    }

    public static void reportAction(String sourceId, String requestId, String placementId, AdTypes.Platform platform,
                                    AdTypes.Format format, int status, AdTypes.Action action) {
        AdLog.info(action + " " + platform + " " + format + " " + placementId + " #" + requestId);
    }
}
