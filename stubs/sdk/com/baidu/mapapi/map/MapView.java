package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's MapView (native map rendering; no registry serves the SDK).
 * It draws no tiles: it writes the centre and its overlays as text, places child views at their
 * LayoutParams' pixel position, and tells its listener when a move has finished.
 */
public class MapView extends FrameLayout {

    /** A child view's place on the map: its pixel position x, y. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
        }
    }

    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12;
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final TextView label;
    private MKMapViewListener listener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    /** Redraws the overlays. */
    public void refresh() {
        redraw();
    }

    void redraw() {
        StringBuilder text = new StringBuilder(format(center)).append(String.format(Locale.US, "  zoom %.0f", zoom));
        for (Overlay overlay : overlays) {
            String line = overlay.describe(this);
            if (line != null) {
                text.append('\n').append(line);
            }
        }
        label.setText(text);
    }

    void moveFinished() {
        if (listener != null) {
            listener.onMapMoveFinish();
        }
    }

    static String format(GeoPoint point) {
        return String.format(Locale.US, "%.5f, %.5f", point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    /**
     * A map's children never change the map's own size, so once laid out it places them again
     * itself (as the SDK's map does with its pinned views) instead of asking for a new pass.
     */
    @Override
    public void requestLayout() {
        if (label == null || !isLaidOut()) {
            super.requestLayout();
            return;
        }
        int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), width, height);
        }
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle state) {
    }
}
