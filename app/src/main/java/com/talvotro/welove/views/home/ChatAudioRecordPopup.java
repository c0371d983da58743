/*
 * A frame that hosts the voice-recording prompt and swaps its title, detail text and icon
 * according to a PopupState. The prompt starts hidden, and callers drive it through setState.
 * isPointInside lets them test a touch against the frame's on-screen rectangle. The Tooshort state
 * hides itself after one second unless another state arrives first, which is tracked by
 * pendingHide.
 */
package com.talvotro.welove.views.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;

public class ChatAudioRecordPopup extends FrameLayout{
	public enum PopupState {Invisiable, Normal, Loading, Delete,CountDown ,Tooshort}
	
	protected View popupView;
	private PopupState state;
	
	/**
	 * Global visible rectangle of this frame, cached on first use by isPointInside.
	 */
	private Rect visibleRect;
	
	private TextView titleText;
	private TextView detailText;
	private ImageView speakerImage;

	/**
	 * True only while a Tooshort auto-hide is waiting; every other state clears it, so the delayed
	 * hide then does nothing.
	 */
	private boolean pendingHide;
	
	public ChatAudioRecordPopup(Context context) {
		super(context);
		initView(context);
	}

	public ChatAudioRecordPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChatAudioRecordPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	protected void initView(Context context) {
		popupView = inflate(context, R.layout.chat_audio_record_popup, null);
		this.addView(popupView);
		
		titleText = (TextView)findViewById(R.id.audio_record_prompt_title);
		detailText = (TextView)popupView.findViewById(R.id.audio_record_prompt_detail);
		speakerImage = (ImageView)popupView.findViewById(R.id.audio_record_prompt_image);
		
		// Draws the title with synthetic bold through its paint.
		titleText.getPaint().setFakeBoldText(true);
		
		popupView.setVisibility(View.GONE);
	}
	
	/**
	 * The first call, or any call while the cached rect has both left and width at 0, only
	 * measures the rect and returns false. Later calls test against that cached rect and never
	 * refresh it, so it stays fixed if the view moves.
	 */
	public boolean isPointInside(float x, float y){
		if (this.visibleRect == null || this.visibleRect.left == 0 && this.visibleRect.width() == 0){
			this.visibleRect = new Rect();
			this.getGlobalVisibleRect(visibleRect);
			
			return false;
		}else{
			return this.visibleRect.contains((int) x, (int) y);
		}
	}

	public void setState(PopupState newState, String val) {
		// A repeat of the current state is ignored, except CountDown followed by CountDown. That
		// case passes, so each call can write a new val into the title. The other CountDown
		// clauses only cover states that already differ.
		if(this.state == null || this.state != newState || (this.state == PopupState.CountDown && newState != PopupState.Normal && newState != PopupState.Loading)) {
			switch (newState) {
				case Normal:
					popupView.setVisibility(View.VISIBLE);
					titleText.setText(R.string.str_audio_record_popup_title_normal);
					detailText.setText(R.string.str_audio_record_popup_detail_normal);
					speakerImage.setImageResource(R.drawable.audio_record_popup_speaker);
					this.pendingHide = false;
					break;
				case Loading:
					popupView.setVisibility(View.VISIBLE);
					titleText.setText(R.string.str_audio_record_popup_title_loading);
					detailText.setText(null);
					speakerImage.setImageResource(R.drawable.audio_record_popup_speaker);
					this.pendingHide = false;
					break;
				case Delete:
					popupView.setVisibility(View.VISIBLE);
					titleText.setText(R.string.str_audio_record_popup_title_delete);
					detailText.setText(" ");
					speakerImage.setImageResource(R.drawable.audio_record_popup_del);
					this.pendingHide = false;
					break;
				case Tooshort:
					popupView.setVisibility(View.VISIBLE);
					titleText.setText(R.string.str_audio_record_popup_title_tooshort);
					detailText.setText(" ");
					speakerImage.setImageResource(R.drawable.audio_record_popup_short);
					
					// The flag is set before posting, so any later setState to a different state
					// clears it and cancels the hide.
					this.pendingHide = true;
					this.postDelayed(new Runnable() {
						public void run() {
							if(ChatAudioRecordPopup.this.pendingHide) {
								ChatAudioRecordPopup.this.setState(PopupState.Invisiable);
							}
						}
						
					}, 1000L);
					break;
				case Invisiable:
					popupView.setVisibility(View.GONE);
					this.pendingHide = false;
					break;

				case CountDown:
					popupView.setVisibility(View.VISIBLE);
					// The caller's val becomes the title text; the one-argument setState passes
					// null here.
					titleText.setText(val);
					detailText.setText(null);
					speakerImage.setImageResource(R.drawable.audio_record_popup_speaker);
					this.pendingHide = false;
			}
			
			// Stored after the switch so the next call can compare against it.
			this.state = newState;
		}
	}

	public PopupState getState(){
		return state;
	}

	public void setState(PopupState newState) {
		setState(newState,null);
	}
}
