package com.jd.ad.sdk.common.error;

import com.jd.ad.sdk.base.error.AdError;

/** Stand-in for the JD ad SDK's error factory. */
public final class AdErrorFactory {

    private AdErrorFactory() {
    }

    public static AdError create(String format, String source, int code, String message) {
        return new AdError(format, source, code, message);
    }
}
