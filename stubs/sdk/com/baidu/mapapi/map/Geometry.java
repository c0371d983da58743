package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Baidu map SDK's (v2) Geometry: the shape of a Graphic (its kind, points and radius). */
public class Geometry {

    /** The shapes. */
    enum Kind { dot, circle, polyline, polygon, arc }

    Kind kind;
    List<GeoPoint> points;
    int radius;

    /** A dot of the radius (pixels) at the point. */
    public void setPoint(GeoPoint point, int radius) {
        set(Kind.dot, radius, point);
    }

    /** A circle of the radius (metres) around the centre. */
    public void setCircle(GeoPoint centre, int radius) {
        set(Kind.circle, radius, centre);
    }

    public void setPolyLine(GeoPoint[] points) {
        set(Kind.polyline, 0, points);
    }

    public void setPolygon(GeoPoint[] points) {
        set(Kind.polygon, 0, points);
    }

    /** An arc from the first point through the second to the third. */
    public void setArc(GeoPoint start, GeoPoint middle, GeoPoint end) {
        set(Kind.arc, 0, start, middle, end);
    }

    private void set(Kind kind, int radius, GeoPoint... points) {
        this.kind = kind;
        this.radius = radius;
        this.points = Arrays.asList(points);
    }
}
