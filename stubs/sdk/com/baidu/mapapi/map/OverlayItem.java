package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's OverlayItem: a marked point with a title and snippet. */
public class OverlayItem {

    final GeoPoint point;
    final String title;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
