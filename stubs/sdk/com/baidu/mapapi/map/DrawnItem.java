package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's internal base of what the map engine draws:
 * its kind, anchor point and id, written to the bundle the engine reads, and the
 * bundle that removes it.
 */
public abstract class DrawnItem {

    /** The kinds of drawn things. */
    enum Kind { marker, graphic, text }

    private static int lastId;

    Kind kind;
    GeoPoint anchor;
    String id;

    DrawnItem() {
        synchronized (DrawnItem.class) {
            id = String.valueOf(++lastId);
        }
    }

    public Bundle toBundle(Bundle bundle) {
        bundle.putString("id", id);
        bundle.putInt("type", kind.ordinal());
        if (anchor != null) {
            GeoPoint point = com.baidu.mapapi.utils.CoordinateConverter.toEngine(anchor);
            bundle.putInt("location_x", point.getLongitudeE6());
            bundle.putInt("location_y", point.getLatitudeE6());
        }
        return bundle;
    }

    public Bundle toRemoveBundle(Bundle bundle) {
        bundle.putString("id", id);
        bundle.putInt("type", kind.ordinal());
        return bundle;
    }
}
