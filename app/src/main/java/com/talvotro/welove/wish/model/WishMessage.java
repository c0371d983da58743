package com.talvotro.welove.wish.model;

import com.talvotro.welove.wish.WishItem;

import java.util.Date;

/**
 * One wish as the new wish list keeps it (see {@link WishItem}); its send state is -1 sending,
 * 0 sent, 1 failed.
 */
public class WishMessage extends WishItem {

    public WishMessage(long userId, long wishId, String text, String photoUrl, int width, int height, int realize,
                       Date time, int replySubType, String cid, int sendState, int itemType) {
        super(userId, wishId, text, photoUrl, width, height, realize, time, replySubType, cid, sendState, itemType);
    }

    public void setSendState(int sendState) {
        setSendStatus(sendState);
    }
}
