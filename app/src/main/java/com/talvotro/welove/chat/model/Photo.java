package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A photo (feed type 8): its id, the file here, its url, the original (package type 1), width and height. */
public class Photo extends BaseModel {

    public static final int FEED_TYPE = 8;

    public long photoId;
    public String localPath;
    public String url;
    public String originPath;
    public int packageType;
    public int width;
    public int height;

    public Photo() {
        super(FEED_TYPE);
    }
}
