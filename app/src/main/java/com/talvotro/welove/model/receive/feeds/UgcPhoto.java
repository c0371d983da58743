/*
 * A plain bean for the photo answer; extending ApiResponse lets one object carry the response's
 * common fields and the photo's id and URLs.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.network.ApiResponse;

/**
 * A photo someone uploaded, as /v5/photo/get answers it: its id and URLs by size.
 */
public class UgcPhoto extends ApiResponse {

    private long photoId;
    /**
     * Unlike the album's Photo with four sizes, only url, largeUrl and hugeUrl exist here; a size
     * the answer omits stays null.
     */
    private String url;
    private String largeUrl;
    private String hugeUrl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }
}
