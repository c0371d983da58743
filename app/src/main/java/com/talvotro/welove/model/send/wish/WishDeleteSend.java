/*
 * Request body naming a wish by id; with no constructor declared, BaseSend's no-argument
 * constructor runs.
 */
package com.talvotro.welove.model.send.wish;

import com.talvotro.welove.api.BaseSend;

public class WishDeleteSend extends BaseSend {

    private long wishId;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }
}
