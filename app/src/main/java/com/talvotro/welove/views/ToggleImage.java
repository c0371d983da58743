/*
 * An ImageView that holds an int state for callers to set and read; nothing here changes the image
 * when the state changes.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ToggleImage extends ImageView {

	/**
	 * Starts at 0, and any int is accepted.
	 */
	private int state = 0;

	public ToggleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToggleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleImage(Context context) {
		super(context);
	}

	public final int getState() {
		return state;
	}

	public final void setState(int s) {
		state = s;
	}

}
