package com.talvotro.welove.model.receive.wish;

/**
 * One wish of the love space as the server lists it: who made it, its id, text and time (server
 * time zone), whether it came true (realize 1), the partner's reply type, its extension (JSON
 * with the client id) and its photo (null when it has none).
 */
public class Wish {

    private long userId;
    private long wishId;
    private String text;
    private String time;
    private int realize;
    private int replySubType;
    private String extension;
    private Photo photo;

    public long getUserId() {
        return userId;
    }

    public long getWishId() {
        return wishId;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getRealize() {
        return realize;
    }

    public int getReplySubType() {
        return replySubType;
    }

    public String getExtension() {
        return extension;
    }

    public Photo getPhoto() {
        return photo;
    }
}
