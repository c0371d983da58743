/*
 * Robolectric test of the map library's Graphic, which pairs a Geometry with a Symbol and writes
 * both into a Bundle for the map engine. One test builds a circle and then a two-point polyline
 * and reads the keys back from toBundle. The other checks that a Graphic without a symbol is
 * refused.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Baidu map's Graphic: a shape and its symbol as the bundle the map engine draws. */
@RunWith(RobolectricTestRunner.class)
public class GraphicTest {

    @Test
    public void shapesAreWrittenForTheMapEngine() {
        Symbol symbol = new Symbol();
        // Color and Stroke are inner classes of Symbol, so they are created through the symbol
        // instance.
        Symbol.Color red = symbol.new Color();
        red.red = 255;
        red.alpha = 128;
        Symbol.Stroke border = symbol.new Stroke();
        border.strokeWidth = 3;
        border.color = red;
        symbol.setSurface(red, 1, 2, border);
        Geometry circle = new Geometry();
        circle.setCircle(new GeoPoint(39915000, 116404000), 500);

        Graphic graphic = new Graphic(circle, symbol);
        Bundle drawn = graphic.toBundle(new Bundle());
        assertEquals(500, drawn.getInt("radius"));
        assertEquals(1, drawn.getInt("has_stroke"));
        assertEquals(3, drawn.getBundle("stroke").getInt("width"));
        assertEquals(255, drawn.getBundle("color").getInt("red"));
        // graphic_type holds the ordinal of the geometry's kind, so reordering Geometry.Kind
        // changes the stored number.
        assertEquals(Geometry.Kind.circle.ordinal(), drawn.getInt("graphic_type"));
        assertTrue(graphic.getID() > 0);

        Geometry line = new Geometry();
        line.setPolyLine(new GeoPoint[]{new GeoPoint(1, 2), new GeoPoint(3, 4)});
        symbol.setLineSymbol(red, 5);
        Bundle path = new Graphic(line, symbol).toBundle(new Bundle());
        // x_array takes each point's second constructor argument (2, 4) and y_array its first (1,
        // 3), the reverse of the order the points were built with.
        assertArrayEquals(new int[]{2, 4}, path.getIntArray("x_array"));
        assertArrayEquals(new int[]{1, 3}, path.getIntArray("y_array"));
        assertEquals(5, path.getInt("width"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aShapeNeedsASymbol() {
        new Graphic(new Geometry(), null);
    }
}
