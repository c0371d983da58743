package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A shared life post (feed type 50): its title, picture and link. */
public class LifeShare extends BaseModel {

    public static final int FEED_TYPE = 50;

    public String title;
    public String imageUrl;
    public String url;

    public LifeShare() {
        super(FEED_TYPE);
    }
}
