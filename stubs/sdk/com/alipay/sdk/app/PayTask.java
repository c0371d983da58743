package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (no registry serves the SDK; Alipay is a billing service):
 * no payment is made, so every payment answers unpaid, in the SDK's result form with result status
 * 6001 (the payment was not completed).
 */
public class PayTask {

    /** The SDK's result status of a payment the user did not complete. */
    public static final String RESULT_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; here it answers unpaid. */
    public String pay(String orderInfo) {
        return "resultStatus={" + RESULT_NOT_PAID + "};memo={Payment not completed};result={}";
    }

    /** Pays the signed order, showing the SDK's progress when isShowPayLoading; here it answers unpaid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return pay(orderInfo);
    }

    /**
     * The signed order of an Alipay H5 payment page (an address on Alipay's H5 gateway), else "".
     * No payment can be made here, so a page's order is taken as it is and paying it answers unpaid.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return uri.getHost() != null && uri.getHost().endsWith("alipay.com") ? url : "";
    }

    /** Pays an H5 order; here unpaid, with no address to return to (H5PayResultModel.getReturnUrl() = the return URL). */
    public com.alipay.sdk.util.H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new com.alipay.sdk.util.H5PayResultModel("");
    }
}
