/*
 * A plain holder for one order's values: the caller sets the fields it needs through the setters
 * and hands the object on, and the endpoint comes from the path given to the constructor rather
 * than being fixed here.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/**
 * Places an order (/v5/shop/order/buy): the goods and count, the address ids ("a" or "his,hers"),
 * the features chosen ("name-value,..."; one list or his and hers), the note and the courier.
 */
public class ShopOrderBuySend extends BaseSend {

    /**
     * goodsId and num are primitives, so an unset one reads as 0 rather than missing; the string
     * fields stay null until set.
     */
    private int goodsId;
    private int num;
    /**
     * addressIds is one string, not a list: the caller joins two ids with a comma itself.
     */
    private String addressIds;
    private String goodsDetail;
    private String maleGoodsDetail;
    private String femaleGoodsDetail;
    private String note;
    private String mailCompany;

    /**
     * The path is passed to BaseSend as is; nothing here checks it.
     */
    public ShopOrderBuySend(String path) {
        super(path);
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAddressIds() {
        return addressIds;
    }

    public void setAddressIds(String addressIds) {
        this.addressIds = addressIds;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getMaleGoodsDetail() {
        return maleGoodsDetail;
    }

    public void setMaleGoodsDetail(String maleGoodsDetail) {
        this.maleGoodsDetail = maleGoodsDetail;
    }

    public String getFemaleGoodsDetail() {
        return femaleGoodsDetail;
    }

    public void setFemaleGoodsDetail(String femaleGoodsDetail) {
        this.femaleGoodsDetail = femaleGoodsDetail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public void setMailCompany(String mailCompany) {
        this.mailCompany = mailCompany;
    }
}
