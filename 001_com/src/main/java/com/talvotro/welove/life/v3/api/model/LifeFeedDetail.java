package com.talvotro.welove.life.v3.api.model;

/**
 * One life (v3) post in full: the list item's fields with its text (photos as IMG markers), price and place name.
 */
public class LifeFeedDetail extends LifeFeedV3 {

    private String text;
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
}
