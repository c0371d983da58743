package com.talvotro.welove.model.receive.pay;

import com.talvotro.welove.network.BaseReceive;

/** A signed Alipay payment: the order string for the Alipay SDK and the payment's order id. */
public class PayOrderSignReceive extends BaseReceive {

    private String orderInfo;
    private int orderId;

    public String getOrderInfo() {
        return orderInfo;
    }

    public int getOrderId() {
        return orderId;
    }
}
