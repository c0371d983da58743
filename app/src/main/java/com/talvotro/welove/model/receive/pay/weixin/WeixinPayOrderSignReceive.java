package com.talvotro.welove.model.receive.pay.weixin;

import com.talvotro.welove.network.BaseReceive;

/**
 * A WeChat Pay order signed by the server (/v5/pay/weixin/sign): the payment's order id and the
 * fields of WeChat's PayReq (partner id, prepay id, nonce, time stamp, package, sign), and the
 * goods' name.
 */
public class WeixinPayOrderSignReceive extends BaseReceive {

    private int orderId;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    private String signPackage;
    private String sign;
    private String goodsName;

    public int getOrderId() {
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

    public String getGoodsName() {
        return goodsName;
    }
}
