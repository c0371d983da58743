package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView. */
public class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public float setZoom(float zoom) {
        view.zoom = zoom;
        view.redraw();
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.redraw();
    }

    /** Moves to the point; the stand-in does not animate, so the move finishes at once. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
        view.moveFinished();
    }
}
