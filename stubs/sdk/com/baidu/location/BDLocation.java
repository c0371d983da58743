package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: a fix. The SDK names its city and street
 * through Baidu's servers; this stand-in has none, so both are null.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** The direction of travel in degrees (the stand-in's device stands still). */
    public float getDerect() {
        return 0;
    }

    public String getCity() {
        return null;
    }

    public String getStreet() {
        return null;
    }
}
