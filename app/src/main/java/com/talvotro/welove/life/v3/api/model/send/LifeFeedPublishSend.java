/*
 * Request for publishing a post, built on BaseSend with a fixed path and filled through setters.
 * Every field starts at 0, 0.0 or null, and nothing here checks which fields have been set.
 */
package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * Publishes a life (v3) post: category, title, the cover photo's id, the text (other photos as
 * IMG markers) and, for places, the place, address, position and price.
 */
public class LifeFeedPublishSend extends BaseSend {

    private int category;
    private String title;
    private String address;
    /**
     * latitude and longitude default to 0.0, which is itself a valid position, so an unset
     * location can't be told apart from one at 0, 0.
     */
    private double latitude;
    private double longitude;
    /**
     * photoId is a long id that stays 0 until setPhotoId runs.
     */
    private long photoId;
    private String placeName;
    /**
     * price is a String, so free text is kept as typed with no number check.
     */
    private String price;
    private String text;

    public LifeFeedPublishSend() {
        super("/v4/life/feed/publish");
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
