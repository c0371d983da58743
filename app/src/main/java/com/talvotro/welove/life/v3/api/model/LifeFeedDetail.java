/*
 * Extends the list item LifeFeedV3 with the fields only a full post carries, so a detail can be
 * passed wherever a list item is expected. Every field is set through a setter except those of the
 * nested Place, which has getters only.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * One life (v3) post in full: the list item's fields with its text (photos as IMG markers), price and place name.
 */
public class LifeFeedDetail extends LifeFeedV3 {

    private String text;
    /**
     * price is a String stored as given, so any text the sender puts there is kept and no number
     * check takes place.
     */
    private String price;
    private String placeName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    /** A post's place: its name and address. */
    public static class Place {
        /**
         * Place has no setters and no constructor arguments, so only code that writes fields
         * directly, such as a reflection-based JSON parser, can fill name and address.
         */
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }

    private String activity;
    private String userTitle;
    private String browseUrl;
    private int beTold;
    private LifeFeedCover chatPhoto;
    /**
     * img and chatPhoto reuse LifeFeedCover. img is null, not empty, when nothing sets it, so a
     * loop over it needs a null check.
     */
    private java.util.List<LifeFeedCover> img;
    /**
     * place and placeName are separate fields, and setting one leaves the other as it was.
     */
    private Place place;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getBrowseUrl() {
        return browseUrl;
    }

    public void setBrowseUrl(String browseUrl) {
        this.browseUrl = browseUrl;
    }

    public int getBeTold() {
        return beTold;
    }

    public void setBeTold(int beTold) {
        this.beTold = beTold;
    }

    public LifeFeedCover getChatPhoto() {
        return chatPhoto;
    }

    public void setChatPhoto(LifeFeedCover chatPhoto) {
        this.chatPhoto = chatPhoto;
    }

    public java.util.List<LifeFeedCover> getImg() {
        return img;
    }

    public void setImg(java.util.List<LifeFeedCover> img) {
        this.img = img;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

}
