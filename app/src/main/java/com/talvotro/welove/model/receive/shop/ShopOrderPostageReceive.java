package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** The postage of an order to its addresses (/v5/shop/order/postage): when it arrives and the couriers with their fees. */
public class ShopOrderPostageReceive extends BaseReceive {

    private String mailTime;
    private List<ShopMailInfos> mailInfos;

    public String getMailTime() {
        return mailTime;
    }

    public List<ShopMailInfos> getMailInfos() {
        return mailInfos;
    }
}
