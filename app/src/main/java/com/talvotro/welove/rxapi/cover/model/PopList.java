package com.talvotro.welove.rxapi.cover.model;

/** A festival pop-up of the cover: its id, picture and the page it links to. */
public class PopList {

    private long popId;
    private String picUrl;
    private String link;

    public long getPopId() {
        return popId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLink() {
        return link;
    }
}
