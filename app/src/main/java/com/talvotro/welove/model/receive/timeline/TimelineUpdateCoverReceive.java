/*
 * Carries the server's answer after a timeline cover is set. It gives the photo's id and pixel
 * size, one plain url, and the same picture at four named sizes. Each field is a plain get/set
 * pair, so any size the server omits stays null, or 0 for the numbers.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/**
 * The answer to setting a timeline cover: the cover's photo id and URL, its size and its URLs by size.
 */
public class TimelineUpdateCoverReceive extends ApiResponse {

    /**
     * The id of the photo that now serves as the cover, or 0 if the answer did not include one.
     */
    private long photoId;
    /**
     * This url is separate from the four sized URLs. Nothing here links it to any one of them.
     */
    private String url;
    private int width;
    private int height;
    private String hugeUrl;
    private String largeUrl;
    private String mainUrl;
    private String tinyUrl;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
    }
}
