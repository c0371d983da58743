package com.talvotro.welove.model.send.pay.weixin;

import com.talvotro.welove.api.BaseSend;

/** Asks the server to sign a WeChat Pay payment of an order (/v5/pay/weixin/sign). */
public class WXPayOrderSignSend extends BaseSend {

    private int goodsId;
    private String purchaseId;

    public WXPayOrderSignSend() {
        super("/v5/pay/weixin/sign");
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
