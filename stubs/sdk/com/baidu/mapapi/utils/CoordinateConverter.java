package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's internal coordinate helper: toEngine turns a point into
 * the map engine's coordinates. The stand-in map draws in the points' own coordinates, so the point
 * is handed back as it is.
 */
public final class CoordinateConverter {

    private CoordinateConverter() {
    }

    public static GeoPoint toEngine(GeoPoint point) {
        return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
    }
}
