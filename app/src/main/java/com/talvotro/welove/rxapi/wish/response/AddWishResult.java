package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of adding a wish: its id, its photo's URL (or null) and its time (server zone). */
public class AddWishResult extends BaseResult {

    private long wishId;
    private String photoUrl;
    private String time;

    public long getWishId() {
        return wishId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTime() {
        return time;
    }}
