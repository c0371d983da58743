package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MyLocationOverlay: the device's position on the map. */
public class MyLocationOverlay extends Overlay {

    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public LocationData getMyLocation() {
        return data;
    }

    /** A tap on the position; true when handled. */
    protected boolean dispatchTap() {
        return false;
    }

    @Override
    String describe(MapView view) {
        return data == null || (data.latitude == 0 && data.longitude == 0) ? null
                : "\u25CE " + String.format(java.util.Locale.US, "%.5f, %.5f", data.latitude, data.longitude);
    }
}
