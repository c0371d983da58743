package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A shared group article (feed type 51): its title, picture and link. */
public class GroupShare extends BaseModel {

    public static final int FEED_TYPE = 51;

    public String title;
    public String imageUrl;
    public String url;

    public GroupShare() {
        super(FEED_TYPE);
    }
}
