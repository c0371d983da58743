/*
 * Request body holding the wish id for a reply list; it declares no constructor and relies on
 * BaseSend's no-argument one.
 */
package com.talvotro.welove.model.send.wish.reply;

import com.talvotro.welove.api.BaseSend;

public class WishReplyListSend extends BaseSend {

    private long wishId;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }
}
