package com.talvotro.welove.wish;

import java.util.Date;

/**
 * One wish as the old wish list shows it: who made it, its server id (0 while it is being sent),
 * text, photo and its size, realize (1 came true), time, the partner's reply type, the client id
 * (cid) that finds it again when the add answer comes, its send status (-1 sending, 0 sent,
 * 1 failed) and its item type (1 text, 2 photo).
 */
public class WishItem {

    private final long userId;
    private long wishId;
    private final String text;
    private String photoUrl;
    private final int width;
    private final int height;
    private int realize;
    private Date time;
    private int replySubType;
    private final String cid;
    private int sendStatus;
    private final int itemType;

    public WishItem(long userId, long wishId, String text, String photoUrl, int width, int height, int realize,
                    Date time, int replySubType, String cid, int sendStatus, int itemType) {
        this.userId = userId;
        this.wishId = wishId;
        this.text = text;
        this.photoUrl = photoUrl;
        this.width = width;
        this.height = height;
        this.realize = realize;
        this.time = time;
        this.replySubType = replySubType;
        this.cid = cid;
        this.sendStatus = sendStatus;
        this.itemType = itemType;
    }

    public long getUserId() {
        return userId;
    }

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public String getText() {
        return text;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getReplySubType() {
        return replySubType;
    }

    public void setReplySubType(int replySubType) {
        this.replySubType = replySubType;
    }

    public String getCid() {
        return cid;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getItemType() {
        return itemType;
    }
}
