package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's LatLng (com.amap.api:3dmap, not on a public registry): a
 * latitude and longitude.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
