/*
 * Request body for buying a shop item, built on BaseSend with the request path given to the
 * constructor. It carries the goods id, an address string and three detail strings (male, female
 * and general), which mirror the three feature groups in ShopDetailReceive. Callers fill it
 * through the setters before sending.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

public class ShopBuySend extends BaseSend {

    private int goodsId;
    private String addressDetail;
    /**
     * The male, female and general detail strings are independent. The body does not require any
     * of them to be set.
     */
    private String maleGoodsDetail;
    private String femaleGoodsDetail;
    private String goodsDetail;

    /**
     * The path is passed straight to BaseSend. It decides which endpoint receives this body.
     */
    public ShopBuySend(String path) {
        super(path);
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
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

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }
}
