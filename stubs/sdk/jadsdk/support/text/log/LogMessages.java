package jadsdk.support.text.log;

import sdk.ads.core.common.util.AdLog;

/** Stand-in for the JD ad mediation SDK's log text helper, under the package of the SDK version the TT splash and interstitial adapters use. */
public final class LogMessages {

    private LogMessages() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    /** Logs the text with the value appended. */
    public static void log(StringBuilder text, String value) {
        AdLog.info(text.append(value).toString());
    }
}
