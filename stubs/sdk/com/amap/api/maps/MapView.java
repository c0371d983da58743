package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the AMap 3D map SDK's MapView (com.amap.api:3dmap, native map rendering, not on a
 * public registry). It follows the activity's lifecycle calls and, instead of map tiles, shows the
 * camera's centre and the marker's title as text.
 */
public class MapView extends FrameLayout {

    private final AMap map;
    private final TextView label;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    void redraw() {
        StringBuilder text = new StringBuilder();
        if (map.getCameraTarget() != null) {
            text.append(String.format(Locale.US, "%.5f, %.5f", map.getCameraTarget().latitude, map.getCameraTarget().longitude));
        }
        if (map.getMarker() != null && map.getMarker().getTitle() != null) {
            text.append('\n').append(map.getMarker().getTitle());
        }
        label.setText(text);
    }
}
