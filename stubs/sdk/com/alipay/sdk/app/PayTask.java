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
}
