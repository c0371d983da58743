/*
 * Holds a serializable place with a name and coordinates. The coordinates are primitive doubles,
 * so an unset place reads as 0.0, 0.0 rather than as missing.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * The place a timeline feed was posted from: its name and coordinates.
 */
public class TimelinePlace implements Serializable {
    private static final long serialVersionUID = 1L;

    private String placeName;
    private double longitude;
    private double latitude;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
