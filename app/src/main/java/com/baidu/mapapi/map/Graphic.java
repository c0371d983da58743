package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * Wraps a Geometry and a Symbol and hands all bundle work to the shape-specific object a_4 picked
 * in the constructor.
 */
public class Graphic extends j {

    d a_4;
    private Geometry b;
    private Symbol c;

    public Graphic(Geometry geometry, Symbol symbol) {
        if (geometry == null || symbol == null) {
            throw new IllegalArgumentException("geometry and symbol can not be null");
        }
        this.b = geometry;
        this.c = symbol;
        // Only dot, circle, polyline, polygon and arc get a delegate; any other kind leaves a_4
        // null, so getID and both bundle calls then throw NullPointerException.
        switch (geometry.a_4) {
            case dot:
                // Point shapes use only the first entry of geometry.b, so that list must hold at
                // least one point.
                a_4 = new c(symbol.c, geometry.c, geometry.b.get(0));
                break;
            case circle:
                a_4 = new b(symbol.c, geometry.c, symbol.b, symbol.d,
                        symbol.a, geometry.b.get(0));
                break;
            case polyline:
                a_4 = new f(symbol.c, symbol.b, geometry.b);
                break;
            case polygon:
                a_4 = new e(symbol.c, geometry.b, symbol.a);
                break;
            case arc:
                a_4 = new Graphic.a(symbol.c, symbol.b, geometry.b);
                break;
            default:
                break;
        }
    }

    public Geometry getGeometry() {
        return b;
    }

    public long getID() {
        // Parses the delegate's string id, so it throws NumberFormatException if i is unset or not
        // a decimal number.
        return Long.parseLong(a_4.i);
    }

    public Symbol getSymbol() {
        return c;
    }

    @Override
    public Bundle toBundle(Bundle bundle) {
        return a_4.toBundle(bundle);
    }

    @Override
    public Bundle toRemoveBundle(Bundle bundle) {
        return a_4.toRemoveBundle(bundle);
    }

    /**
     * An arc is serialized exactly like a polyline; only the type code written by d differs.
     */
    static class a extends f {

        public a(Symbol.Color color, int width, List<GeoPoint> points) {
            super(color, width, points);
            // Set after super() so it overrides the polyline type that f's constructor just wrote.
            this.f_2 = Geometry.a.arc;
        }
    }

    static class f extends d {

        int b;
        List<GeoPoint> c;

        public f(Symbol.Color color, int width, List<GeoPoint> points) {
            // The first point becomes the anchor, so an empty list throws
            // IndexOutOfBoundsException here.
            super(color, points.get(0));
            this.f_2 = Geometry.a.polyline;
            this.b = width;
            this.c = points;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("width", b);
            final int len = c.size();
            int[] x_array = new int[len];
            int[] y_array = new int[len];
            for (int i = 0; i < len; i++) {
                GeoPoint geoPoint = (c.get(i));
                // Every point is converted through the utils f.b call before its E6 longitude and
                // latitude are written out.
                GeoPoint geoPoint_encrypt = com.baidu.mapapi.utils.f.b(geoPoint);
                x_array[i] = geoPoint_encrypt.getLongitudeE6();
                y_array[i] = geoPoint_encrypt.getLatitudeE6();
            }
            bundle.putIntArray("x_array", x_array);
            bundle.putIntArray("y_array", y_array);
            return bundle;
        }

    }

    static class e extends f {

        Symbol.Stroke a_4;

        public e(Symbol.Color color, List<GeoPoint> points, Symbol.Stroke stroke) {
            // Polygons carry no line width, so 0 is passed and written as "width".
            super(color, 0, points);
            this.f_2 = Geometry.a.polygon;
            this.a_4 = stroke;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            Bundle strokeBundle = new Bundle();
            // has_stroke tells the reader whether a "stroke" bundle follows; the empty
            // strokeBundle is only used when a stroke exists.
            if (a_4 == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", a_4.a(strokeBundle));
            }
            return bundle;
        }

    }

    static class b extends c {

        int a_4;
        int b;
        Symbol.Stroke c;

        public b(Symbol.Color color, int radius, int width, int fill, Symbol.Stroke stroke, GeoPoint g) {
            // The radius is kept by the dot class c; this class adds width, fill and stroke.
            super(color, radius, g);
            this.f_2 = Geometry.a.circle;
            this.a_4 = width;
            this.b = fill;
            this.c = stroke;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("width", a_4);
            bundle.putInt("fill", b);
            Bundle strokeBundle = new Bundle();
            if (c == null) {
                bundle.putInt("has_stroke", 0);
            } else {
                bundle.putInt("has_stroke", 1);
                bundle.putBundle("stroke", c.a(strokeBundle));
            }
            return bundle;
        }

    }

    static class c extends d {

        int d;

        public c(Symbol.Color color, int radius, GeoPoint g) {
            super(color, g);
            this.f_2 = Geometry.a.dot;
            this.d = radius;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("radius", d);
            return bundle;
        }

    }

    static class d extends j {

        Symbol.Color e;
        Geometry.a f_2;

        /**
         * Subclasses must set f_2 after this runs, or toBundle throws NullPointerException on
         * ordinal().
         */
        public d(Symbol.Color color, GeoPoint g) {
            this.h = j.a.graphic;
            this.e = color;
            this.g = g;
        }

        @Override
        public Bundle toBundle(Bundle bundle) {
            super.toBundle(bundle);
            Bundle colorBundle = new Bundle();
            // Color is checked only at serialization time, not at construction.
            if (e == null) {
                throw new IllegalStateException("you must provide the color info for the graphic");
            }
            bundle.putBundle("color", e.a(colorBundle));
            // Both keys carry the same ordinal, so reordering the Geometry.a enum changes the
            // codes sent.
            bundle.putInt("graphic_type", f_2.ordinal());
            bundle.putInt("sub_type", f_2.ordinal());
            return bundle;
        }
    }

}
