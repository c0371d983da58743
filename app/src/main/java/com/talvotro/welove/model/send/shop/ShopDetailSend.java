package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/** Asks for a goods item's gift form (/v5/shop/detail). */
public class ShopDetailSend extends BaseSend {

    private int goodsId;

    public ShopDetailSend(String path) {
        super(path);
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
