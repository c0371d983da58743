/*
 * Carries the postage quote's inputs; the caller sets the goods, parcel count and either the
 * single or both partner address ids, and supplies the endpoint path.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/**
 * Asks the postage of an order (/v5/shop/order/postage): the goods, the parcels (1 together to
 * one address, 2 apart to his and hers) and the address ids.
 */
public class ShopOrderPostageSend extends BaseSend {

    private int goodsId;
    private int packageNum;
    /**
     * The address ids are boxed Longs that stay null until set, so an unused address can be told
     * apart from id 0.
     */
    private Long addressId;
    private Long maleAddressId;
    private Long femaleAddressId;

    public ShopOrderPostageSend(String path) {
        super(path);
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public Long getAddressId() {
        return addressId;
    }

    /**
     * The setters take a primitive long, so an id once set cannot be put back to null here.
     */
    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public Long getMaleAddressId() {
        return maleAddressId;
    }

    public void setMaleAddressId(long maleAddressId) {
        this.maleAddressId = maleAddressId;
    }

    public Long getFemaleAddressId() {
        return femaleAddressId;
    }

    public void setFemaleAddressId(long femaleAddressId) {
        this.femaleAddressId = femaleAddressId;
    }
}
