package com.alipay.sdk.h;

/**
 * Stand-in for the Alipay SDK's H5 payment result (its obfuscated name, as the app calls it):
 * a() is the address the page returns to after paying, b() the result status.
 */
public class a_2 {

    private final String resultCode;
    private final String returnUrl;

    public a_2(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** The address to load after paying ("" when the order is not paid). */
    public String a() {
        return returnUrl;
    }

    /** The result status. */
    public String b() {
        return resultCode;
    }
}
