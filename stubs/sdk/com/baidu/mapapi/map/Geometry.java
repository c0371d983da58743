package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Baidu map SDK's (v2) Geometry: the shape of a Graphic (its kind a_4, points b, radius c). */
public class Geometry {

    /** The shapes. */
    enum a { dot, circle, polyline, polygon, arc }

    a a_4;
    List<GeoPoint> b;
    int c;

    /** A dot of the radius (pixels) at the point. */
    public void setPoint(GeoPoint point, int radius) {
        set(a.dot, radius, point);
    }

    /** A circle of the radius (metres) around the centre. */
    public void setCircle(GeoPoint centre, int radius) {
        set(a.circle, radius, centre);
    }

    public void setPolyLine(GeoPoint[] points) {
        set(a.polyline, 0, points);
    }

    public void setPolygon(GeoPoint[] points) {
        set(a.polygon, 0, points);
    }

    /** An arc from the first point through the second to the third. */
    public void setArc(GeoPoint start, GeoPoint middle, GeoPoint end) {
        set(a.arc, 0, start, middle, end);
    }

    private void set(a kind, int radius, GeoPoint... points) {
        a_4 = kind;
        c = radius;
        b = Arrays.asList(points);
    }
}
