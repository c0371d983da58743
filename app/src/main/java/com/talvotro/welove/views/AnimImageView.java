/*
 * Shows the frames of an AnimationDrawable one at a time as this view's background, stepping
 * forward or back with wrap-around, or plays the whole animation. setAnimationDrawable must be
 * called before any stepping, start or stop, since those read the stored animation and its frame
 * count.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Animation ImageView img
 */
public class AnimImageView extends ImageView {

	private int frameCount = 0;
	private AnimationDrawable animation;

	/**
	 * -1 means no frame is shown yet, so nextFrame goes to frame 0.
	 */
	private int currentFrame = -1;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public AnimImageView(Context context) {
		super(context);
	}

	/**
	 * set animation
	 * 
	 * @param drawable
	 */
	public final void setAnimationDrawable(AnimationDrawable drawable) {
		animation = drawable;

		if (animation != null) {
			animation.stop();
			frameCount = animation.getNumberOfFrames();
			showFrame(0);
		}
	}

	@SuppressWarnings("deprecation")
	private void showFrame(int frame) {
		// Out-of-range frames are ignored and currentFrame is left as it is.
		if (animation != null && frame >= 0 && frame < frameCount) {
			Drawable d = animation.getFrame(frame);
			super.setBackgroundDrawable(d);
			this.currentFrame = frame;
		}
	}

	/**
	 * next frame
	 */
	public final void nextFrame() {
		// Wraps forward: with 4 frames, frame 3 goes to 0. Needs at least one frame, because % 0
		// throws ArithmeticException.
		showFrame((currentFrame + 1) % frameCount);
	}

	/**
	 * previous frame
	 */
	public final void previousFrame() {
		// Adding frameCount keeps the left side from going negative: from frame 0 with 4 frames,
		// (0+3)%4 gives 3.
		showFrame((currentFrame + frameCount - 1) % frameCount);
	}

	@SuppressWarnings("deprecation")
	public final void start() {
		super.setBackgroundDrawable(animation);
		animation.stop();
		// Starting is put on the view's message queue, so it runs after this call returns and
		// after the drawable is set as the background.
		post(new Runnable() {
			public void run() {
				animation.start();
			}
		});
	}

	public final void stop() {
		// Stopping returns the view to the first frame, not the one being played.
		animation.stop();
		showFrame(0);
	}

}
