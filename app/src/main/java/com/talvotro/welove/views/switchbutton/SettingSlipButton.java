/*
 * A two-position toggle drawn from bitmaps: a green track, a gray track and a white slider. Its
 * size is taken from the green track, and the two resting slider positions are computed once from
 * the bitmap sizes. onTouch records the finger in touchX while dragging. On release or cancel it
 * snaps to the left or right half and notifies the OnChangedListener only if the side changed.
 * onDraw reads the same fields to pick the track and the slider position.
 */
package com.talvotro.welove.views.switchbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvotro.welove.R;

public class SettingSlipButton extends View implements View.OnTouchListener {

	/**
	 * Guards the listener call in onTouch; setOnChangedListener sets it together with listener.
	 */
	private boolean hasListener = false;
	private OnChangedListener listener;
	private Bitmap greenBitmap, grayBitmap, whiteBitmap;
	private int width, height, sliderWidth, sliderHeight;
	private Rect sliderLeftRect, sliderRightRect;

	private boolean dragging;
	private float touchX;
	private boolean slipInLeft;
	private Matrix matrix;
	private Paint paint;

	public SettingSlipButton(Context context) {
		super(context);
		initBitmaps();
	}

	public SettingSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public SettingSlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	public boolean isSlipInLeft() {
		return slipInLeft;
	}

	/**
	 * Changes the side without calling the listener.
	 */
	public void setSlipInLeft(boolean slipInLeft) {
		this.slipInLeft = slipInLeft;
	}

	private void initBitmaps() {
		greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_setting_toggle_button_bg_green);
		grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_setting_toggle_button_bg_gray);
		whiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_setting_toggle_button_bg_white);

		width = greenBitmap.getWidth();
		height = greenBitmap.getHeight();
		sliderWidth = whiteBitmap.getWidth();
		sliderHeight = whiteBitmap.getHeight();

		// Horizontal inset that centres two slider widths inside the track, while topY centres the
		// slider vertically. A track of 100 and a slider of 40 give leftX 10, a left slot at 10
		// and a right slot at 50.
		int leftX = (width - sliderWidth * 2) / 2;
		int topY = (height - sliderHeight) / 2;
		// onDraw reads only the left and top of this rect.
		sliderLeftRect = new Rect(leftX, topY, sliderWidth, sliderHeight);
		sliderRightRect = new Rect(width - sliderWidth - leftX, topY, width - leftX, sliderHeight + topY);

		setOnTouchListener(this);
		matrix = new Matrix();
		paint = new Paint();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				break;

			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				boolean isSlipInLeft = slipInLeft;
				// Cancel carries no release position, so the side comes from the last recorded
				// touchX.
				if (touchX >= (width / 2)) {
					touchX = width - sliderWidth / 2;
					slipInLeft = false;
				} else {
					touchX = touchX - sliderWidth / 2;
					slipInLeft = true;
				}
				if (hasListener && (isSlipInLeft != slipInLeft)) {
					listener.onChanged(slipInLeft);
				}
				break;

			case MotionEvent.ACTION_DOWN:
				// Touches past the bitmap's right or bottom edge are refused; returning false on
				// DOWN means the rest of that gesture is not delivered here.
				if (event.getX() > width || event.getY() > height) {
					return false;
				}
				dragging = true;
				touchX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				dragging = false;
				isSlipInLeft = slipInLeft;
				// The side is chosen by where the finger lifts: with width 100, a release at 50 or
				// more snaps right (slipInLeft false) and one below 50 snaps left.
				if (event.getX() >= (width / 2)) {
					touchX = width - sliderWidth / 2;
					slipInLeft = false;
				} else {
					touchX = touchX - sliderWidth / 2;
					slipInLeft = true;
				}
				if (hasListener && (isSlipInLeft != slipInLeft)) {
					listener.onChanged(slipInLeft);
				}
				break;

			default:
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touchX > width / 2) {
			canvas.drawBitmap(greenBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(grayBitmap, matrix, paint);
		}

		// Drawn at the same origin as the first track, so the side stored in slipInLeft decides
		// which track is painted last.
		if (slipInLeft) {
			canvas.drawBitmap(grayBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(greenBitmap, matrix, paint);
		}

		float slideX = 0;
		// While dragging, the slider is centred on the finger: touchX 30 with a slider of 40 gives
		// 10, and any touchX at or past width gives width - 20 before the clamp below.
		if (dragging) {
			if (touchX >= width)
				slideX = width - sliderWidth / 2;
			else if (touchX < 0)
				slideX = 0;
			else
				slideX = touchX - sliderWidth / 2;
		} else {
			if (slipInLeft) {
				slideX = sliderLeftRect.left;
			} else {
				slideX = sliderRightRect.left;
			}
		}

		// Keeps the slider inside the track: with width 100 and slider 40 the result lies in
		// 0..60, so 80 becomes 60.
		if (slideX < 0)
			slideX = 0;
		else if (slideX > width - sliderWidth)
			slideX = width - sliderWidth;

		canvas.drawBitmap(whiteBitmap, slideX, sliderLeftRect.top, paint);
	}

	public interface OnChangedListener {
		void onChanged(boolean slipInLeft);
	}

}
