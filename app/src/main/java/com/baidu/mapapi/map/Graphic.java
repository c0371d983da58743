package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * Wraps a Geometry and a Symbol and hands all bundle work to the shape-specific object shape picked
 * in the constructor.
 */
public class Graphic extends DrawnItem {

    Shape shape;
    private Geometry geometry;
    private Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        if (geometry == null || symbol == null) {
            throw new IllegalArgumentException("geometry and symbol can not be null");
        }
        this.geometry = geometry;
        this.symbol = symbol;
        // Only dot, circle, polyline, polygon and arc get a delegate; any other kind leaves shape
        // null, so getID and both bundle calls then throw NullPointerException.
        switch (geometry.kind) {
            case dot:
                // Point shapes use only the first entry of geometry.points, so that list must hold
                // at least one point.
                shape = new Dot(symbol.color, geometry.radius, geometry.points.get(0));
                break;
            case circle:
                shape = new Circle(symbol.color, geometry.radius, symbol.width, symbol.fill,
                        symbol.stroke, geometry.points.get(0));
                break;
            case polyline:
                shape = new Polyline(symbol.color, symbol.width, geometry.points);
                break;
            case polygon:
                shape = new Polygon(symbol.color, geometry.points, symbol.stroke);
                break;
            case arc:
                shape = new Graphic.Arc(symbol.color, symbol.width, geometry.points);
                break;
            default:
                break;
        }
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public long getID() {
        // Parses the delegate's string id, so it throws NumberFormatException if id is unset or not
        // a decimal number.
        return Long.parseLong(shape.id);
    }

    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public Bundle toBundle(Bundle bundle) {
        return shape.toBundle(bundle);
    }

    @Override
    public Bundle toRemoveBundle(Bundle bundle) {
        return shape.toRemoveBundle(bundle);
    }

    /**
     * An arc is serialized exactly like a polyline; only the type code written by Shape differs.
     */
    static class Arc extends Polyline {

        public Arc(Symbol.Color color, int width, List<GeoPoint> points) {
            super(color, width, points);
            // Set after super() so it overrides the polyline type that Polyline's constructor just wrote.
            this.shapeKind = Geometry.Kind.arc;
        }
    }

    static class Polyline extends Shape {

        int width;
        List<GeoPoint> points;

        public Polyline(Symbol.Color color, int width, List<GeoPoint> points) {
            // The first point becomes the anchor, so an empty list throws
            // IndexOutOfBoundsException here.
            super(color, points.get(0));
            this.shapeKind = Geometry.Kind.polyline;
            this.width = width;
            this.points = points;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("width", width);
            final int len = points.size();
            int[] x_array = new int[len];
            int[] y_array = new int[len];
            for (int i = 0; i < len; i++) {
                GeoPoint geoPoint = (points.get(i));
                // Every point is converted through the utils CoordinateConverter.toEngine call
                // before its E6 longitude and latitude are written out.
                GeoPoint geoPoint_encrypt = com.baidu.mapapi.utils.CoordinateConverter.toEngine(geoPoint);
                x_array[i] = geoPoint_encrypt.getLongitudeE6();
                y_array[i] = geoPoint_encrypt.getLatitudeE6();
            }
            bundle.putIntArray("x_array", x_array);
            bundle.putIntArray("y_array", y_array);
            return bundle;
        }

    }

    static class Polygon extends Polyline {

        Symbol.Stroke stroke;

        public Polygon(Symbol.Color color, List<GeoPoint> points, Symbol.Stroke stroke) {
            // Polygons carry no line width, so 0 is passed and written as "width".
            super(color, 0, points);
            this.shapeKind = Geometry.Kind.polygon;
            this.stroke = stroke;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            Bundle strokeBundle = new Bundle();
            // has_stroke tells the reader whether a "stroke" bundle follows; the empty
            // strokeBundle is only used when a stroke exists.
            if (stroke == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", stroke.toBundle(strokeBundle));
            }
            return bundle;
        }

    }

    static class Circle extends Dot {

        int width;
        int fill;
        Symbol.Stroke stroke;

        public Circle(Symbol.Color color, int radius, int width, int fill, Symbol.Stroke stroke, GeoPoint anchor) {
            // The radius is kept by the Dot class; this class adds width, fill and stroke.
            super(color, radius, anchor);
            this.shapeKind = Geometry.Kind.circle;
            this.width = width;
            this.fill = fill;
            this.stroke = stroke;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("width", width);
            bundle.putInt("fill", fill);
            Bundle strokeBundle = new Bundle();
            if (stroke == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", stroke.toBundle(strokeBundle));
            }
            return bundle;
        }

    }

    static class Dot extends Shape {

        int radius;

        public Dot(Symbol.Color color, int radius, GeoPoint anchor) {
            super(color, anchor);
            this.shapeKind = Geometry.Kind.dot;
            this.radius = radius;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("radius", radius);
            return bundle;
        }

    }

    static class Shape extends DrawnItem {

        Symbol.Color color;
        Geometry.Kind shapeKind;

        /**
         * Subclasses must set shapeKind after this runs, or toBundle throws NullPointerException on
         * ordinal().
         */
        public Shape(Symbol.Color color, GeoPoint anchor) {
            this.kind = DrawnItem.Kind.graphic;
            this.color = color;
            this.anchor = anchor;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            Bundle colorBundle = new Bundle();
            // Color is checked only at serialization time, not at construction.
            if (color == null) {
                throw new IllegalStateException("you must provide the color info for the graphic");
            }
            bundle.putBundle("color", color.toBundle(colorBundle));
            // Both keys carry the same ordinal, so reordering the Geometry.Kind enum changes the
            // codes sent.
            bundle.putInt("graphic_type", shapeKind.ordinal());
            bundle.putInt("sub_type", shapeKind.ordinal());
            return bundle;
        }
    }

}
