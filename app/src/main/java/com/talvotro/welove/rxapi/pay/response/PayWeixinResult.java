/*
 * Read-only holder of the fields a WeChat PayReq needs; with getters only and no setters, its
 * values come from the JSON it is parsed from.
 */
package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** WeChat Pay's signed order of a payment, for the WeChat SDK's PayReq. */
public class PayWeixinResult extends BaseResult {

    private String orderId;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The only numeric field; the rest are strings, so convert it when a string is required.
     */
    private long timestamp;
    private String signPackage;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSignPackage() {
        return signPackage;
    }

    public String getSign() {
        return sign;
    }
}
