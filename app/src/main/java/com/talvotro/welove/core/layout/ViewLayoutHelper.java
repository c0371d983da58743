package com.talvotro.welove.core.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Places one view on an absolute rectangle of its parent (x, y, width, height in px) and shows it
 * when enabled, hides it (GONE) when not. Changes take effect on apply().
 */
public class ViewLayoutHelper {

    private View view;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean enabled;

    private ViewLayoutHelper() {
    }

    public View getView() {
        return view;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Moves and sizes the view to the rectangle and sets its visibility; no view, no change. */
    public void apply() {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
        view.setX(x);
        view.setY(y);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Builds a helper over a view and a rectangle. */
    public static class ViewLayoutHelperBuilder {
        private final ViewLayoutHelper helper = new ViewLayoutHelper();

        public ViewLayoutHelperBuilder x(int x) {
            helper.x = x;
            return this;
        }

        public ViewLayoutHelperBuilder y(int y) {
            helper.y = y;
            return this;
        }

        public ViewLayoutHelperBuilder width(int width) {
            helper.width = width;
            return this;
        }

        public ViewLayoutHelperBuilder height(int height) {
            helper.height = height;
            return this;
        }

        public ViewLayoutHelperBuilder view(View view) {
            helper.view = view;
            return this;
        }

        public ViewLayoutHelperBuilder enabled(boolean enabled) {
            helper.enabled = enabled;
            return this;
        }

        public ViewLayoutHelper build() {
            return helper;
        }
    }
}
