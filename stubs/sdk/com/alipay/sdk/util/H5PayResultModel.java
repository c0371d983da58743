package com.alipay.sdk.util;

/**
 * Stand-in for the Alipay SDK's H5 payment result (com.alipay.sdk.util.H5PayResultModel):
 * getReturnUrl() is the address the page returns to after paying.
 */
public class H5PayResultModel {

    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** The address to load after paying ("" when the order is not paid). */
    public String getReturnUrl() {
        return returnUrl;
    }
}
