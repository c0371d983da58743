package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the shop (/v5/shop/order/buy): the pay platforms offered (1 WeChat Pay, 2 Alipay),
 * its id, goods and status (1 waiting for payment, 2 paid, 3 cancelled, 4 on its way, 5 paid
 * back), when payment lapses (remainTime, in ms) and when it was made, the goods' picture, name,
 * unit price and count, the postage and total, the buyer's note and the parcels.
 */
public class ShopOrderBuyReceive extends BaseReceive implements Serializable {

    private int[] payPlatforms;
    private String purchaseId;
    private int goodsId;
    private int status;
    private long remainTime;
    private long purchaseTime;
    private String goodsImage;
    private String goodsName;
    private double singlePrice;
    private String priceUnit;
    private int goodsNum;
    private double mailFee;
    private double totalPrice;
    private String note;
    private List<Delivery> deliveryList;

    public int[] getPayPlatforms() {
        return payPlatforms;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public double getMailFee() {
        return mailFee;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getNote() {
        return note;
    }

    public List<Delivery> getDeliveryList() {
        return deliveryList;
    }
}
