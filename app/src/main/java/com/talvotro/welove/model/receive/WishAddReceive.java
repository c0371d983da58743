package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer to adding a wish: the id the server gave it and the URL of its photo (or null). */
public class WishAddReceive extends BaseReceive {

    private long wishId;
    private String photoUrl;

    public long getWishId() {
        return wishId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
