package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A place (feed type 9): its name, latitude, longitude and the other-place flag. */
public class Location extends BaseModel {

    public static final int FEED_TYPE = 9;

    public String name;
    public double latitude;
    public double longitude;
    public int otherPlace;

    public Location() {
        super(FEED_TYPE);
    }
}
