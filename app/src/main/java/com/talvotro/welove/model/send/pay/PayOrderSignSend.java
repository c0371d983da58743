/*
 * Asks the server to sign an Alipay payment for an order. The request path is fixed in the
 * constructor, so callers only fill in the three order fields.
 */
package com.talvotro.welove.model.send.pay;

import com.talvotro.welove.api.BaseSend;

/** Asks the server to sign an Alipay payment of an order (/v5/pay/alipay/sign). */
public class PayOrderSignSend extends BaseSend {

    /**
     * The goods id is an int, while the purchase id is a string. An unset goods id is sent as 0
     * rather than left out.
     */
    private int goodsId;
    private String purchaseId;
    private String clientContext;

    public PayOrderSignSend() {
        // The constructor always uses the same path, so every instance goes to this one endpoint.
        super("/v5/pay/alipay/sign");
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

    public String getClientContext() {
        return clientContext;
    }

    public void setClientContext(String clientContext) {
        this.clientContext = clientContext;
    }
}
