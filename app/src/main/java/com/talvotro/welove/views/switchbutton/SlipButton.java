/*
 * A two-slot toggle drawn from one track bitmap and a slider bitmap, with a text label in each
 * slot. Touch handling and slider placement follow the same rules as SettingSlipButton. Dragging
 * tracks touchX, and release or cancel snaps to a side by half width, calling the
 * OnChangedListener only when the side changes. onDraw draws the track, then the slider, then both
 * labels, giving the left label the active color when slipInLeft is true and the right label that
 * color otherwise. Text size and label offsets depend on DensityUtil.getScreenDpiType, with codes
 * 100 and 101 handled apart from all others.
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
import com.talvotro.welove.tools.DensityUtil;

public class SlipButton extends View implements View.OnTouchListener {

	private boolean hasListener = false;
	private OnChangedListener listener;
	private Bitmap onBitmap, sliderBitmap;
	private int width, height, sliderWidth, sliderHeight;
	private Rect leftRect, rightRect;

	private boolean dragging;
	private float touchX;
	private boolean slipInLeft;
	private Matrix matrix;
	private Paint paint;
	/**
	 * Label offsets in dp, in this order: left-label x inset, left-label lift above
	 * leftRect.bottom, right-label x inset, right-label lift above rightRect.bottom.
	 * initTextOffsets fills them once.
	 */
	private float[] textOffsets;

	public SlipButton(Context context) {
		super(context);
		initBitmaps();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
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

	public void setSlipInLeft(boolean slipInLeft) {
		this.slipInLeft = slipInLeft;
	}

	private void initBitmaps() {
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_anni_toggle_button_bg_green);
		sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ab_anni_toggle_button_bg_white);

		width = onBitmap.getWidth();
		height = onBitmap.getHeight();
		sliderWidth = sliderBitmap.getWidth();
		sliderHeight = sliderBitmap.getHeight();

		// Same geometry as SettingSlipButton. For example, track 100 and slider 40 give leftX 10
		// and a right slot starting at 50. For leftRect only left, top and bottom are read.
		int leftX = (width-sliderWidth * 2) / 2;
		int topY = (height-sliderHeight) / 2;
		leftRect = new Rect( leftX, topY, sliderWidth,  sliderHeight);
		rightRect = new Rect(width-sliderWidth - leftX, topY, width - leftX,sliderHeight + topY);

		setOnTouchListener(this);
		matrix = new Matrix();
		paint = new Paint();

		// Runs from each constructor after super, so getContext() is available for the dpi lookup.
		initTextOffsets();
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
				// As in SettingSlipButton, a DOWN past the bitmap's right or bottom edge returns
				// false and the gesture is not tracked.
				if (event.getX() > width || event.getY() > height) {
					return false;
				}
				dragging = true;
				touchX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				dragging = false;
				isSlipInLeft = slipInLeft;
				// A release at or right of half width selects the right slot; one left of it
				// selects the left slot.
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
		// There is a single track bitmap here, so the side shows only through the slider position
		// and the label colors.
		canvas.drawBitmap(onBitmap, matrix, paint);

		float slideX = 0;
		// Same placement as SettingSlipButton: with a track of 100 and a slider of 40, a finger at
		// 30 puts the slider at 10, and the clamp keeps it in 0..60. At rest it sits at
		// leftRect.left (10) or rightRect.left (50).
		if (dragging) {
			if (touchX >= width)
				slideX = width - sliderWidth / 2;
			else if (touchX < 0)
				slideX = 0;
			else
				slideX = touchX - sliderWidth / 2;
		} else {
			if (slipInLeft) {
				slideX = leftRect.left;
			} else {
				slideX = rightRect.left;
			}
		}

		if (slideX < 0)
			slideX = 0;
		else if (slideX > width - sliderWidth)
			slideX = width - sliderWidth;

		canvas.drawBitmap(sliderBitmap, slideX, leftRect.top, paint);

		// The text size is set on the shared paint on every draw, before the label helpers use it;
		// any other dpi type gets 14dp.
		if(DensityUtil.getScreenDpiType(getContext()) == 100){
			paint.setTextSize(DensityUtil.dip2px(12));
		}else if(DensityUtil.getScreenDpiType(getContext()) == 101){
			paint.setTextSize(DensityUtil.dip2px(13));
		}else {
			paint.setTextSize(DensityUtil.dip2px(14));
		}

		// The label in the selected slot gets R.color.calendar_text_active and the other label
		// gets black.
		if (slipInLeft) {
			drawActiveLabels(canvas, paint);
		} else {
			drawInactiveLabels(canvas, paint);
		}

	}

	private void drawActiveLabels(Canvas canvas, Paint paint) {
		paint.setColor(getResources().getColor(R.color.calendar_text_active));
		// drawText takes a baseline y, so the second offset raises the text above the slot's
		// bottom edge. For dpi type 100, the left label starts 5dp right of leftRect.left and sits
		// 2dp above leftRect.bottom.
		canvas.drawText(getResources().getString(R.string.str_anni_gongli), leftRect.left+DensityUtil.dip2px(textOffsets[0]), leftRect.bottom-DensityUtil.dip2px(textOffsets[1]), paint);

		paint.setColor(getResources().getColor(R.color.black));
		canvas.drawText(getResources().getString(R.string.str_anni_nongli), rightRect.left+DensityUtil.dip2px(textOffsets[2]), rightRect.bottom-DensityUtil.dip2px(textOffsets[3]), paint);
	}

	/**
	 * Mirror of drawActiveLabels with the two colors swapped.
	 */
	private void drawInactiveLabels(Canvas canvas, Paint paint) {
		paint.setColor(getResources().getColor(R.color.black));
		canvas.drawText(getResources().getString(R.string.str_anni_gongli), leftRect.left+DensityUtil.dip2px(textOffsets[0]), leftRect.bottom-DensityUtil.dip2px(textOffsets[1]), paint);

		paint.setColor(getResources().getColor(R.color.calendar_text_active));
		canvas.drawText(getResources().getString(R.string.str_anni_nongli), rightRect.left+DensityUtil.dip2px(textOffsets[2]), rightRect.bottom-DensityUtil.dip2px(textOffsets[3]), paint);
	}

	/**
	 * Branches on the same dpi codes as the text size in onDraw, so offsets and text size are
	 * chosen together.
	 */
	private void initTextOffsets(){
		if(DensityUtil.getScreenDpiType(getContext()) == 100){
			textOffsets = new float[]{5, 2, 5, 3};
		}else if(DensityUtil.getScreenDpiType(getContext()) == 101){
			textOffsets = new float[]{4, 3.3f, 4, 4};
		}else{
			textOffsets = new float[]{9, 5, 11, 6};
		}
	}

	public interface OnChangedListener {
		void onChanged(boolean slipInLeft);
	}

}
