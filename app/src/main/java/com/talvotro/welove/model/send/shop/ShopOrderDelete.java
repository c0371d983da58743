/*
 * Holds the one value a cancellation needs, the purchase id, for a request whose endpoint path the
 * caller supplies.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/** Cancels an order (/v5/shop/order/delete). */
public class ShopOrderDelete extends BaseSend {

    private String purchaseId;

    public ShopOrderDelete(String path) {
        super(path);
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
