package sdk.helper.log.text;

import sdk.ads.core.common.util.AdLog;

/** Stand-in for the JD ad mediation SDK's log text helper. */
public final class LogHelper {

    private LogHelper() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** Logs the text with the value appended. */
    public static void log(StringBuilder text, String value) {
        AdLog.info(text.append(value).toString());
    }
}
