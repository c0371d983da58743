package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

/**
 * A place picked on a map: its name, latitude and longitude, and otherPlace (0: where the device
 * is, 1: a place the map was moved to).
 */
public class UGCPositionSend extends BaseSend {

    private double latitude;
    private double longitude;
    private int otherPlace;
    private String placeName;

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

    public int getOtherPlace() {
        return otherPlace;
    }

    public void setOtherPlace(int otherPlace) {
        this.otherPlace = otherPlace;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}
