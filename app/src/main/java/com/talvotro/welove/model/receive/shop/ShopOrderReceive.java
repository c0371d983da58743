package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.io.Serializable;
import java.util.List;

/**
 * A gift order (/v5/shop/buy): its id, status (1 waiting for payment, 2 paid, 4 on its way, 5
 * withdrawn), the time left to pay (remainTime, when it lapses, in ms) and when it was made, the
 * service QQ, the total price, the delivery type (1 post free), the goods, the reward shown once
 * paid, and its parcels.
 */
public class ShopOrderReceive extends BaseReceive implements Serializable {

    private String purchaseId;
    private int status;
    private long remainTime;
    private long purchaseTime;
    private String serviceQq;
    private String totalPrice;
    private int deliveryType;
    private int goodsId;
    private String goodsReward;
    private List<ShopBuyDelivery> deliveryList;

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatus() {
        return status;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsReward() {
        return goodsReward;
    }

    public List<ShopBuyDelivery> getDeliveryList() {
        return deliveryList;
    }
}
