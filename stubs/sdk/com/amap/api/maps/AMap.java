package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for the AMap 3D map SDK's AMap (the map of a MapView). It draws no tiles: it keeps the
 * camera's centre and the markers, and its MapView writes them as text.
 */
public class AMap {

    private final MapView view;
    private LatLng cameraTarget;
    private float zoom;
    private MarkerOptions marker;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        view.redraw();
    }

    /** Puts a marker on the map (this stand-in shows the latest one). */
    public void addMarker(MarkerOptions options) {
        marker = options;
        view.redraw();
    }

    public void clear() {
        marker = null;
        view.redraw();
    }

    LatLng getCameraTarget() {
        return cameraTarget;
    }

    float getZoom() {
        return zoom;
    }

    MarkerOptions getMarker() {
        return marker;
    }
}
