package com.talvotro.welove.api;

/** Why an ApiClient request failed: the server's result code (or ApiRequest.ERROR_NETWORK) and message. */
public class ApiError {

    public final int errorCode;
    public final String errorMsg;

    public ApiError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
