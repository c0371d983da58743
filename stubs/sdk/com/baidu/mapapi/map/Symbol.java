package com.baidu.mapapi.map;

import android.os.Bundle;

/** Stand-in for the Baidu map SDK's (v2) Symbol: how a Graphic is drawn (stroke, line width, colour, fill). */
public class Symbol {

    Stroke stroke;
    int width;
    Color color;
    int fill;

    /** A dot's colour. */
    public void setPointSymbol(Color color) {
        this.color = color;
    }

    /** A line's colour and width. */
    public void setLineSymbol(Color color, int width) {
        this.color = color;
        this.width = width;
    }

    /** A surface's colour, whether it is filled (1) or an outline of the width, and its border. */
    public void setSurface(Color color, int fill, int width, Stroke stroke) {
        this.color = color;
        this.fill = fill;
        this.width = width;
        this.stroke = stroke;
    }

    /** A colour (0-255 each). */
    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        Bundle toBundle(Bundle bundle) {
            bundle.putInt("red", red);
            bundle.putInt("green", green);
            bundle.putInt("blue", blue);
            bundle.putInt("alpha", alpha);
            return bundle;
        }
    }

    /** A border: its width and colour. */
    public class Stroke {
        public int strokeWidth;
        public Color color;

        Bundle toBundle(Bundle bundle) {
            bundle.putInt("width", strokeWidth);
            bundle.putBundle("color", color.toBundle(new Bundle()));
            return bundle;
        }
    }
}
