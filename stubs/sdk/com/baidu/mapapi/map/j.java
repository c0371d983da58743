package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's internal base of what the map engine draws (obfuscated "j"):
 * its kind (h), anchor point (g) and id (i), written to the bundle the engine reads, and the
 * bundle that removes it.
 */
public abstract class j {

    /** The kinds of drawn things. */
    enum a { marker, graphic, text }

    private static int lastId;

    a h;
    GeoPoint g;
    String i;

    j() {
        synchronized (j.class) {
            i = String.valueOf(++lastId);
        }
    }

    public Bundle toBundle(Bundle bundle) {
        bundle.putString("id", i);
        bundle.putInt("type", h.ordinal());
        if (g != null) {
            GeoPoint point = com.baidu.mapapi.utils.f.b(g);
            bundle.putInt("location_x", point.getLongitudeE6());
            bundle.putInt("location_y", point.getLatitudeE6());
        }
        return bundle;
    }

    public Bundle toRemoveBundle(Bundle bundle) {
        bundle.putString("id", i);
        bundle.putInt("type", h.ordinal());
        return bundle;
    }
}
