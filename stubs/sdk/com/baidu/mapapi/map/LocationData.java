package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's LocationData: the device's fix a MyLocationOverlay shows. */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
