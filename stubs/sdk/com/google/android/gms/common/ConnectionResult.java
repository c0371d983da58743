package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult (old location API): why connecting failed. */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
