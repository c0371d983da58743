package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's Projection: screen pixels to points and back, for a flat map
 * around the view's centre (360 degrees across 256 pixels at zoom 0, doubling with each level).
 */
public class Projection {

    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, view.zoom));
    }

    public GeoPoint fromPixels(int x, int y) {
        double d = degreesPerPixel();
        double lat = view.center.getLatitudeE6() / 1e6 - (y - view.getHeight() / 2.0) * d;
        double lng = view.center.getLongitudeE6() / 1e6 + (x - view.getWidth() / 2.0) * d;
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
    }

    public Point toPixels(GeoPoint point, Point out) {
        double d = degreesPerPixel();
        Point p = out != null ? out : new Point();
        p.x = (int) Math.round(view.getWidth() / 2.0 + (point.getLongitudeE6() - view.center.getLongitudeE6()) / 1e6 / d);
        p.y = (int) Math.round(view.getHeight() / 2.0 - (point.getLatitudeE6() - view.center.getLatitudeE6()) / 1e6 / d);
        return p;
    }
}
