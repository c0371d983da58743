package com.talvotro.welove.rxapi.gameAd.model;

/** The ad placement chosen to play: its code (platform and place) and the platform's ad id. */
public class AdModel {

    private String placeCode;
    private String adId;

    public String getPlaceCode() {
        return placeCode;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
