package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's ItemizedOverlay: marked points drawn with a marker. */
public class ItemizedOverlay extends Overlay {

    private final List<OverlayItem> items = new ArrayList<>();

    /**
     * The marker and map are ignored here, while the SDK's overlay draws its items with this
     * default marker.
     */
    public ItemizedOverlay(Drawable marker, MapView mapView) {
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    @Override
    String describe(MapView view) {
        StringBuilder text = new StringBuilder();
        for (OverlayItem item : items) {
            text.append("\u25CF ").append(MapView.format(item.point)).append('\n');
        }
        return text.toString().trim();
    }
}
