package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK's UiError (no registry serves the SDK): why a QQ request
 * failed.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
