package com.talvotro.welove.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A button background that keeps a second drawable (the one shown while the button is busy, e.g.
 * spinning during a refresh) next to the one it draws, so the caller can swap to it and back.
 */
public class DrawableWrapper extends LayerDrawable {

    private final Drawable drawable;

    /** Draws shown; keeps inner for {@link #getDrawable()}. */
    public DrawableWrapper(Drawable shown, Drawable inner) {
        super(new Drawable[]{shown});
        this.drawable = inner;
    }

    /** The drawable kept for the busy state. */
    public Drawable getDrawable() {
        return drawable;
    }
}
