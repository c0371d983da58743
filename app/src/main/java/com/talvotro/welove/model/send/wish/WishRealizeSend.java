/*
 * Request body pairing a wish id with an int realize code; both start at 0, and with no
 * constructor declared, BaseSend's no-argument constructor runs.
 */
package com.talvotro.welove.model.send.wish;

import com.talvotro.welove.api.BaseSend;

public class WishRealizeSend extends BaseSend {

    private long wishId;
    private int realize;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }
}
