package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Alipay's order string of a payment, to hand to the Alipay SDK. */
public class PayZhifubaoResult extends BaseResult {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
