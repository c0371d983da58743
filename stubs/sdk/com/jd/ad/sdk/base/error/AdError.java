package com.jd.ad.sdk.base.error;

/** Stand-in for the JD ad SDK's ad error: where it happened, its code and message. */
public class AdError {

    private final String format;
    private final String source;
    private final int code;
    private final String message;

    public AdError(String format, String source, int code, String message) {
        this.format = format;
        this.source = source;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return format + "/" + source + " " + code + ": " + message;
    }
}
