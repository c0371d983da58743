/*
 * Builds a chat input bar as a FrameLayout holding two inflated rows, a text row and an audio row,
 * plus panels for emoji, media actions, report entries and male or female voice effects. A single
 * currentMode value names the open panel; switchMode closes it through hideCurrentPanel and opens
 * the next through showPanel, waiting for the input method's result when the soft keyboard is the
 * one being closed. Taps, touches and text edits are turned into calls on one
 * ChatInputBarListener, which the host sets with setListener. onLayout compares the bar's bottom
 * edge with a recorded baseline to report the keyboard being shown or hidden, and refreshTheme
 * repaints every view from ThemeManager and then resets that baseline.
 */
package com.talvotro.welove.views.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.emotion.cache.EmotionCache;
import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.ToggleImage;
import com.talvotro.welove.views.emotiontab.EmotionPanel;
import com.talvotro.welove.views.home.callback.ChatInputCallback;
import com.talvotro.welove.views.home.callback.ChatInputEditCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatInputBar extends FrameLayout implements EmotionPanel.EmotionEventListener, EmotionPanel.OnEmojiItemListener, EmotionPanel.MarkClickCallback, EmotionPanel.SweetSelectListener{

    /**
     * Values held by currentMode. MODE_NONE is the only negative one; switchMode tests for >= 0 to
     * decide whether a panel must be closed first, and neither hideCurrentPanel nor showPanel has
     * a case for it.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_KEYBOARD = 0;
    private static final int MODE_MEDIA = 1;
    private static final int MODE_EMOJI = 2;
    private static final int MODE_HEART = 3;
    private static final int MODE_EFFECT_MALE = 4;
    private static final int MODE_EFFECT_FEMALE = 5;

    /**
     * The open panel. switchMode sets it at once, even when the panel itself is shown later by a
     * posted callback.
     */
    private int currentMode = MODE_NONE;
    private EmotionPanel emotionPanel;
    private EditText editText;
    private Button voiceInputButton;
    private ChatInputEditCallback editCallback;
    private ChatInputCallback emojiCallback;
    private View sendButton;
    private View emojiButton;
    private View multiMediaPopupButton;
    private ToggleImage multiMediaImage;
    private View textBar;
    private RelativeLayout textOperationBar;
    private View audioBar;
    private RelativeLayout audioOperationBar;
    private ImageView emojiImage;
    private View voiceButton;
    private ImageView voiceImage;
    private View voiceToTextButton;
    private ImageView voiceToTextImage;
    private ToggleImage voiceMultiImage;
    private View effectPopupButton;
    private ImageView hatImage;
    private boolean expandedFlag;

    /**
     * True while the audio row is visible instead of the text row. Only toggleAudioBar flips it,
     * and getActiveBarHeight reads it, so keyboard detection measures the row that is on screen.
     */
    private boolean audioMode;

    /**
     * While true, onLayout skips keyboard tracking; refreshTheme sets it and clears it 300 ms
     * later.
     */
    private boolean layoutLocked;

    /**
     * Bottom edge of the active row, recorded on the first unlocked layout and used as the
     * baseline for keyboard detection; 0 means not recorded yet. Only onLayout and the delayed
     * reset in refreshTheme write it.
     */
    protected  int keyboardTopPosition;
    /**
     * Bottom edge seen on the previous unlocked layout, so onLayout reports a move across the
     * baseline once rather than on every layout.
     */
    protected  int lastTopPosition;

    protected ChatInputBarListener listener;

    /**
     * These flags follow the rotation of the toggle icons drawn by toggleMultiMediaPanel and
     * toggleEffectPanel; they do not track the visibility of any panel.
     */
    protected boolean multiMediaExpanded;
    protected boolean effectExpanded;
    
    private ImageView photoIcon, takePhotoIcon, positionIcon, reportIcon, videoIcon;
    private TextView photoTitle, takePhotoTitle, positionTitle, reportTitle, videoTitle;

    private View maleOriginBg, monkeyBg, pigBg, santaBg;
    private ImageView maleOriginIcon, monkeyIcon, pigIcon, santaIcon;

    private View femaleOriginBg, pandaBg, catBg, reindeerBg;
    private ImageView femaleOriginIcon, pandaIcon, catIcon, reindeerIcon;

    /**
     * Returned by getEffectType; only setEffectType changes it.
     */
    private LoveAudioEffType effectType = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL;

    private View mediaPanel;
    private LinearLayout photoButton;
    private LinearLayout takePhotoButton;
    private LinearLayout positionButton;
    private LinearLayout reportButton;
    private LinearLayout videoButton;
    
    private View maleEffectPanel;
    private View femaleEffectPanel;
    
    /**
     * Effect button shown as selected across both effect panels; null until selectEffectButton
     * first picks one.
     */
    private LinearLayout selectedEffectButton;
    
    /**
     * getMediaMode maps 0 to the male effect mode and any other value to the female one.
     */
    private int mediaMode;
    
    private DotPagerView reportPager;
    
    private TextView maleOriginTitle, santaTitle, monkeyTitle, pigTitle,  femaleOriginTitle, reindeerTitle, pandaTitle, catTitle;

	public ChatInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ChatInputBarHelper();
		// initViews ends with refreshTheme, so the bar is themed as soon as it is built.
		initViews(context);
	}

	public ChatInputBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		new ChatInputBarHelper();
		initViews(context);
	}

	public ChatInputBar(Context context) {
		super(context);
		new ChatInputBarHelper();
		initViews(context);
	}

	public final void setEmojiCallback(ChatInputCallback cb) {
		emojiCallback = cb;
	}

	public final void setEditCallback(ChatInputEditCallback cb) {
		editCallback = cb;
	}

	public final boolean isAudioMode() {
		return expandedFlag;
	}

	public final void setAudioMode(boolean audio_mode) {
		expandedFlag = audio_mode;
	}

	public final EmotionPanel getEmotionPanel() {
		return emotionPanel;
	}

	/**
	 * Inflates both rows, looks up every child once, wires all listeners and ends with
	 * refreshTheme, which uses every looked-up field. The rows are added before the lookups
	 * because the later findViewById calls on this search inside them.
	 */
	private void initViews(Context context) {
		this.textBar = View.inflate(context,
				R.layout.chat_input_text_bar, null);
		addView(this.textBar);
		hatImage = (ImageView) textBar.findViewById(R.id.chat_input_bar_hat);
		multiMediaImage = (ToggleImage) textBar
				.findViewById(R.id.chat_multi_media_img);

		audioBar = View.inflate(context, R.layout.chat_input_audio_bar,
				null);
		addView(audioBar);
		// The audio row starts hidden, which matches audioMode starting false.
		audioBar.setVisibility(GONE);

		// Looked up through this rather than through a row, so it is found in whichever inflated
		// row holds it; at this point those rows are the only children, since children declared in
		// XML are added after the constructor returns.
		emotionPanel = (EmotionPanel) this
				.findViewById(R.id.emoiton_container_panel);
		emotionPanel.setEmotionListener(this);
		emotionPanel.setSweetListener(this);
		emotionPanel.setMarkListener(this);
		emotionPanel.setEmojiItemListener(this);
		emotionPanel.setVisibility(GONE);

		textOperationBar = (RelativeLayout) this.textBar
				.findViewById(R.id.text_operation_bar);
		editText = (EditText) textBar.findViewById(R.id.chat_edit_text);
		// Any focus change, gained or lost, asks for keyboard mode; switchMode returns early when
		// that mode is already current.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				switchMode(MODE_KEYBOARD);
			}
		});
		// Clicking a field that already has focus fires no focus change, so this click handler
		// covers returning to keyboard mode after another panel took over.
		editText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchMode(MODE_KEYBOARD);
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			// updateSendButtonState runs first; then, when the buffer is a SpannableStringBuilder,
			// EmojiParser lays image spans over the whole new text, passing 0.7f.
			public void afterTextChanged(Editable s) {
				updateSendButtonState();
				if (s instanceof SpannableStringBuilder) {
					EmojiParser.applyEmojiSpans(s.toString(), s, 0.7f);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Every ImageSpan is stripped before each edit, so the edit applies to plain text
				// and afterTextChanged rebuilds all spans from scratch.
				if (s instanceof SpannableStringBuilder) {
					SpannableStringBuilder refStringBuilder = (SpannableStringBuilder) s;
					ImageSpan[] imageSpans = refStringBuilder.getSpans(0,
							s.length(), ImageSpan.class);
					if ((imageSpans != null) && (imageSpans.length > 0)) {
						int j = imageSpans.length;
						for (int i = 0; i < j; i++)
							refStringBuilder.removeSpan(imageSpans[i]);
					}
				}
				// editCallback is optional and is told before the text changes.
				if (editCallback != null)
					editCallback.beforeTextChange();
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		emojiImage = (ImageView) textBar.findViewById(R.id.chat_emoji_btn_img);
		emojiButton = textBar.findViewById(R.id.chat_emoji_btn);
		emojiButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onEmojiButtonClick();
			}
		});
		emojiButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps the background on press and release; returning false lets the click
				// listener above still run.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					emojiButton.setBackgroundDrawable(ThemeManager
							.getInstance().getDrawable("T1P41"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					emojiButton.setBackgroundDrawable(ThemeManager
							.getInstance().getDrawable("T1P40"));
				}
				return false;
			}
		});
		sendButton = textBar.findViewById(R.id.chat_send_btn);
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					Editable editable = editText.getText();
					// Sends only 1 to 200 characters and then clears the field, which fires the
					// text watcher and brings the voice button back. Over 200 the text is kept and
					// a toast shows the excess: 230 characters replace #length# with 30. Empty
					// text, or no listener, does nothing.
					if (editable.length() > 0 && editable.length() <= 200) {
						listener.onSendText(editable.toString());
						editText.setText(null);
					} else if (editable.length() > 200) {
						Toast.makeText(
								getContext(),
								getResources().getString(
										R.string.str_inputting_overflow)
										.replace("#length#",
												String.valueOf(editable
														.length() - 200)),
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		audioOperationBar = (RelativeLayout) this.audioBar
				.findViewById(R.id.audio_operation_bar);
		voiceImage = (ImageView) this.textBar
				.findViewById(R.id.chat_voice_btn_img);
		voiceButton = this.textBar.findViewById(R.id.chat_voice_btn);
		// Both this button on the text row and the one on the audio row call toggleAudioBar, so
		// each row has a way back to the other.
		voiceButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleAudioBar();
			}
		});
		voiceToTextImage = (ImageView) audioBar
				.findViewById(R.id.chat_voice_to_text_btn_img);
		voiceToTextButton = audioBar.findViewById(R.id.chat_voice_to_text_btn);
		voiceToTextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleAudioBar();
			}
		});
		voiceMultiImage = (ToggleImage) audioBar
				.findViewById(R.id.chat_voice_multi_img);
		multiMediaPopupButton = this.textBar
				.findViewById(R.id.chat_multi_media_popup_btn);
		multiMediaPopupButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener gets the state the icon is about to enter, computed before
				// toggleMultiMediaPanel flips the flag. This handler rotates the icon but does not
				// change mediaPanel's visibility.
				if (listener != null) {
					listener.onMultiMediaToggled(!multiMediaExpanded);
				}
				toggleMultiMediaPanel();
			}
		});
		effectPopupButton = this.audioBar
				.findViewById(R.id.chat_audio_effect_popup_btn);
		effectPopupButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same order as the media button: the listener hears the negated flag first, then
				// toggleEffectPanel flips it.
				if (listener != null) {
					listener.onEffectToggled(ChatInputBar.this,
							!effectExpanded);
				}
				toggleEffectPanel();
			}
		});

		mediaPanel = findViewById(R.id.input_media_panel);
		mediaPanel.setVisibility(GONE);

		// Action type 0: each media button forwards a fixed code through onMediaSelected, 0 to 4
		// for the photo, take photo, position, report and video buttons. The report button's code
		// only goes to the listener; it does not open the report pager here.
		photoButton = (LinearLayout) findViewById(R.id.chat_panel_photo_btn);
		photoButton.setOnClickListener(new EffectClickListener(0, 0));
		takePhotoButton = (LinearLayout) findViewById(R.id.chat_panel_take_photo_btn);
		takePhotoButton.setOnClickListener(new EffectClickListener(0, 1));
		positionButton = (LinearLayout) findViewById(R.id.chat_panel_position_btn);
		positionButton.setOnClickListener(new EffectClickListener(0, 2));
		reportButton = (LinearLayout) findViewById(R.id.chat_panel_report_btn);
		reportButton.setOnClickListener(new EffectClickListener(0, 3));
		videoButton = (LinearLayout) findViewById(R.id.chat_panel_vedio_btn);
		videoButton.setOnClickListener(new EffectClickListener(0, 4));
		
		photoIcon = (ImageView) findViewById(R.id.chat_panel_photo_img); 
		takePhotoIcon = (ImageView) findViewById(R.id.chat_panel_take_photo_img); 
		positionIcon = (ImageView) findViewById(R.id.chat_panel_position_img); 
		reportIcon = (ImageView) findViewById(R.id.chat_panel_report_img);
		videoIcon = (ImageView) findViewById(R.id.chat_panel_vedio_img);
		
		photoTitle = (TextView) findViewById(R.id.chat_panel_photo_title); 
		takePhotoTitle = (TextView) findViewById(R.id.chat_panel_take_photo_title); 
		positionTitle = (TextView) findViewById(R.id.chat_panel_position_title); 
		reportTitle = (TextView) findViewById(R.id.chat_panel_report_title); 
		videoTitle = (TextView) findViewById(R.id.chat_panel_vedio_title);

		maleEffectPanel = findViewById(R.id.audio_panel_male_effect);
		maleEffectPanel.setVisibility(GONE);

		maleOriginBg = findViewById(R.id.voice_male_origin_bg_btn);
		// Action type 1: effect buttons. The male panel uses codes 0, 1, 2 and 5, the female panel
		// 0, 3, 4 and 6; both origin buttons share 0, the code selectEffectButton treats as the
		// origin choice.
		maleOriginBg.setOnClickListener(new EffectClickListener(1, 0));
		maleOriginIcon = (ImageView) findViewById(R.id.voice_male_origin_icon);

		monkeyBg = findViewById(R.id.voice_monkey_bg_btn);
		monkeyBg.setOnClickListener(new EffectClickListener(1, 1));
		monkeyIcon = (ImageView) findViewById(R.id.voice_monkey_icon);

		pigBg = findViewById(R.id.voice_pig_bg_btn);
		pigBg.setOnClickListener(new EffectClickListener(1, 2));
		pigIcon = (ImageView) findViewById(R.id.voice_pig_icon);

		santaBg = findViewById(R.id.voice_santa_bg_btn);
		santaBg.setOnClickListener(new EffectClickListener(1, 5));
		santaIcon = (ImageView) findViewById(R.id.voice_santa_icon);

		femaleEffectPanel = findViewById(R.id.audio_panel_female_effect);
		femaleEffectPanel.setVisibility(GONE);

		femaleOriginBg = findViewById(R.id.voice_female_origin_bg_btn);
		femaleOriginBg.setOnClickListener(new EffectClickListener(1, 0));
		femaleOriginIcon = (ImageView) findViewById(R.id.voice_female_origin_icon);

		pandaBg = findViewById(R.id.voice_panda_bg_btn);
		pandaBg.setOnClickListener(new EffectClickListener(1, 3));
		pandaIcon = (ImageView) findViewById(R.id.voice_panda_icon);

		catBg = findViewById(R.id.voice_cat_bg_btn);
		catBg.setOnClickListener(new EffectClickListener(1, 4));
		catIcon = (ImageView) findViewById(R.id.voice_cat_icon);

		reindeerBg = findViewById(R.id.voice_reindeer_bg_btn);
		reindeerBg.setOnClickListener(new EffectClickListener(1, 6));
		reindeerIcon = (ImageView) findViewById(R.id.voice_reindeer_icon);

		maleOriginTitle = (TextView)findViewById(R.id.voice_male_origin_title);
		santaTitle = (TextView)findViewById(R.id.voice_santa_title);
		monkeyTitle = (TextView)findViewById(R.id.voice_monkey_title);
		pigTitle = (TextView)findViewById(R.id.voice_pig_title);
		
		femaleOriginTitle = (TextView)findViewById(R.id.voice_female_origin_title);
		reindeerTitle = (TextView)findViewById(R.id.voice_reindeer_title);
		pandaTitle = (TextView)findViewById(R.id.voice_panda_title);
		catTitle = (TextView)findViewById(R.id.voice_cat_title);
		
		// Three report pages of eight entries each; every entry forwards its own fixed code
		// through ReportClickListener, and the pager stays hidden until MODE_HEART shows it.
		List<View> reportList = new ArrayList<View>();
		View p1 = View.inflate(context, R.layout.chat_report_layout_1, null);
		View p2 = View.inflate(context, R.layout.chat_report_layout_2, null);
		View p3 = View.inflate(context, R.layout.chat_report_layout_3, null);
		
		p1.findViewById(R.id.report_layout_1).setOnClickListener(new ReportClickListener(10010));
		p1.findViewById(R.id.report_layout_2).setOnClickListener(new ReportClickListener(10017));
		p1.findViewById(R.id.report_layout_3).setOnClickListener(new ReportClickListener(10004));
		p1.findViewById(R.id.report_layout_4).setOnClickListener(new ReportClickListener(10003));
		p1.findViewById(R.id.report_layout_5).setOnClickListener(new ReportClickListener(10011));
		p1.findViewById(R.id.report_layout_6).setOnClickListener(new ReportClickListener(10012));
		p1.findViewById(R.id.report_layout_7).setOnClickListener(new ReportClickListener(10007));
		p1.findViewById(R.id.report_layout_8).setOnClickListener(new ReportClickListener(10009));
		
		p2.findViewById(R.id.report_layout_9).setOnClickListener(new ReportClickListener(10008));
		p2.findViewById(R.id.report_layout_10).setOnClickListener(new ReportClickListener(10002));
		p2.findViewById(R.id.report_layout_11).setOnClickListener(new ReportClickListener(10006));
		p2.findViewById(R.id.report_layout_12).setOnClickListener(new ReportClickListener(10015));
		p2.findViewById(R.id.report_layout_13).setOnClickListener(new ReportClickListener(10013));
		p2.findViewById(R.id.report_layout_14).setOnClickListener(new ReportClickListener(10005));
		p2.findViewById(R.id.report_layout_15).setOnClickListener(new ReportClickListener(10014));
		p2.findViewById(R.id.report_layout_16).setOnClickListener(new ReportClickListener(10016));
		
		p3.findViewById(R.id.report_layout_17).setOnClickListener(new ReportClickListener(10018));
		p3.findViewById(R.id.report_layout_18).setOnClickListener(new ReportClickListener(10019));
		p3.findViewById(R.id.report_layout_19).setOnClickListener(new ReportClickListener(10020));
		p3.findViewById(R.id.report_layout_20).setOnClickListener(new ReportClickListener(10021));
		p3.findViewById(R.id.report_layout_21).setOnClickListener(new ReportClickListener(10022));
		p3.findViewById(R.id.report_layout_22).setOnClickListener(new ReportClickListener(10023));
		p3.findViewById(R.id.report_layout_23).setOnClickListener(new ReportClickListener(10024));
		p3.findViewById(R.id.report_layout_24).setOnClickListener(new ReportClickListener(10025));
		
		reportList.add(p1);
		reportList.add(p2);
		reportList.add(p3);
		
		// The pager is looked up in the text row. Sizes are given in dp and converted to pixels by
		// DensityUtil: pages of 180 by 100 dp, dots of 13 dp with 9 dp spacing; init is called
		// after all of them are set.
		reportPager = (DotPagerView) textBar.findViewById(R.id.report_dot_pager_view);
		reportPager.setVisibility(GONE);
		reportPager.setPages(reportList);
		reportPager.setPageWidth(DensityUtil.dip2px(180.0f));
		reportPager.setPageHeight(DensityUtil.dip2px(100.0f));
		
		reportPager.setDotSize(DensityUtil.dip2px(13.0f));
		reportPager.setDotSpacing(DensityUtil.dip2px(9.0f));
		reportPager.init();
		
		voiceInputButton = (Button) audioBar
				.findViewById(R.id.chat_voice_input);
		// Forwards press, release and move, the last with raw screen coordinates. listener is
		// dereferenced directly here, so setListener must be called before the first touch.
		// Returning false keeps the Button's own pressed-state handling.
		voiceInputButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					listener.onVoicePressed(voiceInputButton);
					break;
				case MotionEvent.ACTION_UP:
					listener.onVoiceReleased(voiceInputButton);
					break;
				case MotionEvent.ACTION_MOVE:
					listener.onVoiceMove(event.getRawX(), event.getRawY());
					break;
				}
				return false;
			}

		});

		refreshTheme();
	}

	/**
	 * Reloads every themed drawable and color from ThemeManager, so it can be called again after
	 * the theme changes.
	 */
	public final void refreshTheme() {
		Drawable hatDrawable = ThemeManager.getInstance().getDrawable("T1P65");
		// The hat image is shown only when the theme supplies its drawable; a null drawable hides
		// it.
		if (hatDrawable != null) {
			hatImage.setVisibility(VISIBLE);
		} else {
			hatImage.setVisibility(GONE);
		}
		hatImage.setImageDrawable(hatDrawable);

		multiMediaImage.setImageDrawable(ThemeManager.getInstance()
				.getDrawable("T1P13"));
		multiMediaPopupButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P38"),
						ThemeManager.getInstance().getDrawable("T1P39")));

		emojiImage.setImageDrawable(ThemeManager.getInstance().getDrawable(
				"T1P14"));
		emojiButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P40"),
						ThemeManager.getInstance().getDrawable("T1P41")));

		voiceImage.setImageDrawable(ThemeManager.getInstance().getDrawable(
				"T2P38"));
		voiceButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P42"),
						ThemeManager.getInstance().getDrawable("T1P43")));

		effectPopupButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P60"),
						ThemeManager.getInstance().getDrawable("T1P61")));

		voiceToTextButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P62"),
						ThemeManager.getInstance().getDrawable("T1P63")));
		voiceToTextImage.setImageDrawable(ThemeManager.getInstance()
				.getDrawable("T1P15"));

		voiceMultiImage.setImageDrawable(ThemeManager.getInstance()
				.getDrawable("T1P64"));

		textOperationBar.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("T1P45"));
		audioOperationBar.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("T1P45"));

		editText.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				"T1P23"));

		maleEffectPanel.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("T1P27"));
		femaleEffectPanel.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("T1P27"));

		voiceInputButton.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P33"),
						ThemeManager.getInstance().getDrawable("T1P34")));
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each
		// color key read in this method must resolve to a valid color string.
		voiceInputButton
				.setTextColor(ResourceUtil.newSelectorFromColor(
						getContext(),
						Color.parseColor(ThemeManager.getInstance().getColor(
								"T1W08")), Color.parseColor(ThemeManager
								.getInstance().getColor("T1W09"))));

		mediaPanel.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("T1P27"));

		photoButton.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		takePhotoButton.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		positionButton.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		reportButton.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		videoButton.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		
		// Each media icon uses its second drawable when the theme has one and otherwise repeats
		// the first, so a theme without the second key still yields a two-state selector.
		photoIcon.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P28"), 
				ThemeManager.getInstance().getDrawable("T1P68")!=null?ThemeManager.getInstance().getDrawable("T1P68"):ThemeManager.getInstance().getDrawable("T1P28")));
		
		takePhotoIcon.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P29"), 
				ThemeManager.getInstance().getDrawable("T1P69")!=null?ThemeManager.getInstance().getDrawable("T1P69"):ThemeManager.getInstance().getDrawable("T1P29")));
		positionIcon.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P30"), 
				ThemeManager.getInstance().getDrawable("T1P70")!=null?ThemeManager.getInstance().getDrawable("T1P70"):ThemeManager.getInstance().getDrawable("T1P30")));
		reportIcon.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P31"), 
				ThemeManager.getInstance().getDrawable("T1P71")!=null?ThemeManager.getInstance().getDrawable("T1P71"):ThemeManager.getInstance().getDrawable("T1P31")));
		videoIcon.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P32"), 
				ThemeManager.getInstance().getDrawable("T1P72")!=null?ThemeManager.getInstance().getDrawable("T1P72"):ThemeManager.getInstance().getDrawable("T1P32")));
		
		photoTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06"))); 
		takePhotoTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06"))); 
		positionTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06"))); 
		reportTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06"))); 
		videoTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06"))); 

		maleOriginBg.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P25"),
						ThemeManager.getInstance().getDrawable("T1P26")));
		maleOriginIcon
				.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
						getContext(),
						ThemeManager.getInstance().getDrawable("T1P58"),
						ThemeManager.getInstance().getDrawable("T1P59")));

		monkeyBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		monkeyIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P46"),
				ThemeManager.getInstance().getDrawable("T1P47")));

		pigBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		pigIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P48"),
				ThemeManager.getInstance().getDrawable("T1P49")));

		santaBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		santaIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P54"),
				ThemeManager.getInstance().getDrawable("T1P55")));

		femaleOriginBg.setBackgroundDrawable(ResourceUtil
				.newSelectorFromDrawable(getContext(),
						ThemeManager.getInstance().getDrawable("T1P25"),
						ThemeManager.getInstance().getDrawable("T1P26")));
		femaleOriginIcon
				.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
						getContext(),
						ThemeManager.getInstance().getDrawable("T1P58"),
						ThemeManager.getInstance().getDrawable("T1P59")));

		pandaBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		pandaIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P50"),
				ThemeManager.getInstance().getDrawable("T1P51")));

		catBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		catIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P52"),
				ThemeManager.getInstance().getDrawable("T1P53")));

		reindeerBg.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P25"),
				ThemeManager.getInstance().getDrawable("T1P26")));
		reindeerIcon.setImageDrawable(ResourceUtil.newSelectorFromDrawable(
				getContext(), ThemeManager.getInstance().getDrawable("T1P56"),
				ThemeManager.getInstance().getDrawable("T1P57")));
		
		maleOriginTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		santaTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		monkeyTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		pigTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		
		femaleOriginTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		reindeerTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		pandaTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));
		catTitle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColor("T1W06")));

        //强制重置
        layoutLocked = true;
        // After 300 ms the baseline and last position are cleared and a new layout is requested,
        // so the next unlocked onLayout records a fresh baseline for the rethemed bar; layouts
        // during the delay are ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardTopPosition = 0;
                lastTopPosition = 0;
                layoutLocked = false;
                requestLayout();
            }
        }, 300);
	}

	public final boolean isMultiMediaExpanded() {
		return multiMediaExpanded;
	}

	public final boolean isEffectExpanded() {
		return effectExpanded;
	}

	/**
	 * 0 gives 4 and every other value gives 5, the values of MODE_EFFECT_MALE and
	 * MODE_EFFECT_FEMALE.
	 */
	public final int getMediaMode() {
		return mediaMode == 0 ? 4 : 5;
	}

	public final void setMediaMode(int mediaMode) {
		this.mediaMode = mediaMode;
	}

	public final Button getVoiceInputButton() {
		return voiceInputButton;
	}

	public final LoveAudioEffType getEffectType() {
		return effectType;
	}

	/**
	 * With a button already selected, moves the selection to btn when btn is a different non-null
	 * view, and otherwise changes nothing. With none selected, only code 0 selects anything: the
	 * male origin button when getMediaMode is 4, else the female one, each cast to LinearLayout.
	 * For example, a first tap on a code 1 button with nothing selected leaves the selection
	 * empty.
	 */
	private void selectEffectButton(LinearLayout btn, int code) {
		if(this.selectedEffectButton!=null){
			if(btn!=null && !btn.equals(this.selectedEffectButton)){
				this.selectedEffectButton.setSelected(false);
				btn.setSelected(true);
				this.selectedEffectButton = btn;
			}
		}else{
			if(code == 0){
				if(getMediaMode() == 4){
					this.selectedEffectButton = (LinearLayout)this.findViewById(R.id.voice_male_origin_bg_btn);
				}else{
					this.selectedEffectButton = (LinearLayout)this.findViewById(R.id.voice_female_origin_bg_btn);
				}
				this.selectedEffectButton.setSelected(true);
			}
		}
	}
	
	/**
	 * Stores the type and sets the voice button text to its title; NORMAL and any type without a
	 * case keep the origin title.
	 */
	public final void setEffectType(LoveAudioEffType effectType) {
		this.effectType = effectType;
		
		int resId = R.string.str_voice_origin_title;
		
		switch(effectType){
		case LOVE_AUDIO_EFF_TYPE_SHRILL:
			resId = R.string.str_voice_monkey_title;
			break;
		case LOVE_AUDIO_EFF_TYPE_LOW:
			resId = R.string.str_voice_pig_title;
			break;
		case LOVE_AUDIO_EFF_TYPE_SANTA:
			resId = R.string.str_voice_santa_title;
			break;
		case LOVE_AUDIO_EFF_TYPE_CUTE:
			resId = R.string.str_voice_panda_title;
			break;
		case LOVE_AUDIO_EFF_TYPE_SWEET:
			resId = R.string.str_voice_cat_title;
			break;
		case LOVE_AUDIO_EFF_TYPE_REINDEER:
			resId = R.string.str_voice_reindeer_title;
			break;
		default:
			break;
		}
	
		voiceInputButton.setText(resId);
	}

	/**
	 * Height of whichever row audioMode says is visible; onLayout and isKeyboardAboveBar add it to
	 * a top position to get the bar's bottom edge.
	 */
	private int getActiveBarHeight() {
		return this.audioMode ? this.audioOperationBar.getHeight()
				: this.textOperationBar.getHeight();
	}

	// Tracks the bar's bottom edge to detect the soft keyboard showing or hiding.
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// i is the bottom edge of the active row in parent coordinates. With a baseline of 1000, a
		// layout at 600 after one at 1000 passes 600 + 50 < 1000 and 1000 >= 1000, reporting the
		// keyboard shown; a later layout at 1020 after 600 passes 1020 - 15 >= 1000 and 600 + 50 <
		// 1000, reporting it hidden. Moves inside those margins report nothing.
		int i = top + getActiveBarHeight();
		if (!layoutLocked) {
			// The first unlocked layout only records the baseline and never reports a change.
			if (keyboardTopPosition == 0) {
				keyboardTopPosition = i;
			} else if ((i + 50 < keyboardTopPosition)
					&& (lastTopPosition >= keyboardTopPosition)) {
				if (listener != null) {
					// Listener calls are posted rather than made inside layout, so they run after
					// the layout pass ends.
					post(new Runnable() {
						public void run() {
							listener.onKeyboardShown();
						}
					});
				}
			} else if (((i - 15) >= keyboardTopPosition)
					&& (lastTopPosition + 50 < keyboardTopPosition)) {
				if (listener != null) {
					post(new Runnable() {
						public void run() {
							listener.onKeyboardHidden();
						}
					});
				}
			}
			// Updated on every unlocked layout, including those that report nothing.
			lastTopPosition = i;
		}
	}

	/**
	 * A second tap closes the emoji panel through hideAllPanels, which also sets currentMode back
	 * to MODE_NONE.
	 */
	protected final void onEmojiButtonClick() {
		if (currentMode == MODE_EMOJI) {
			hideAllPanels();
		} else {
			switchMode(MODE_EMOJI);
		}
	}

	/**
	 * getText().toString() is never null, so the test is the empty check: any text shows the send
	 * button and hides the voice button. INVISIBLE keeps both in the layout, so swapping them does
	 * not shift the row.
	 */
	protected final void updateSendButtonState() {
		if ((editText.getText().toString() != null)
				&& (!"".equalsIgnoreCase(editText.getText().toString()))) {
			voiceButton.setVisibility(INVISIBLE);
			sendButton.setVisibility(VISIBLE);
		} else {
			voiceButton.setVisibility(VISIBLE);
			sendButton.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Closes the panel named by currentMode, then runs callback. With MODE_NONE no case matches
	 * and callback never runs, which is why switchMode calls this only for modes >= 0.
	 */
	private void hideCurrentPanel(final Runnable callback) {
		switch (currentMode) {
		case MODE_KEYBOARD:
			// Asks the input method to hide and hands callback to DelayedResultReceiver; when
			// isKeyboardAboveBar says the keyboard is not up, callback is also run at once instead
			// of waiting for that result.
			InputMethodManager inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0,
						new DelayedResultReceiver(null, callback));
			}
			if ((!isKeyboardAboveBar()) && (callback != null)) {
				callback.run();
			}
			break;
		case MODE_MEDIA:
			this.mediaPanel.setVisibility(GONE);
			if (callback != null) {
				callback.run();
			}
			break;
		case MODE_EMOJI:
			emotionPanel.hide();
			if (callback != null) {
				callback.run();
			}
			break;
		case MODE_HEART:
			this.reportPager.setVisibility(GONE);
			if (callback != null) {
				callback.run();
			}
			break;
		case MODE_EFFECT_MALE:
			this.maleEffectPanel.setVisibility(GONE);
			if (callback != null) {
				callback.run();
			}
			break;
		case MODE_EFFECT_FEMALE:
			this.femaleEffectPanel.setVisibility(GONE);
			if (callback != null) {
				callback.run();
			}
			break;
		}
	}

	/**
	 * Opens the panel for mode. Keyboard and emoji modes turn the media toggle icon back when it
	 * is rotated; this method does not request the keyboard itself. Effect modes select the origin
	 * button first when nothing is selected yet.
	 */
	private void showPanel(int mode) {
		switch (mode) {
		case MODE_KEYBOARD:
			if (multiMediaExpanded) {
				toggleMultiMediaPanel();
			}
			break;
		case MODE_MEDIA:
			mediaPanel.setVisibility(VISIBLE);
			break;
		case MODE_EMOJI:
			emotionPanel.show();
			if (multiMediaExpanded) {
				toggleMultiMediaPanel();
			}
			break;
		case MODE_HEART:
			this.reportPager.setVisibility(VISIBLE);
			break;
		case MODE_EFFECT_MALE:
			if(selectedEffectButton==null){
				selectEffectButton(null, 0);
			}
			this.maleEffectPanel.setVisibility(VISIBLE);
			break;
		case MODE_EFFECT_FEMALE:
			if(selectedEffectButton==null){
				selectEffectButton(null, 0);
			}
			this.femaleEffectPanel.setVisibility(VISIBLE);
			break;
		}
	}

	@Override
	public final void onMarkClick(View view) {
		// getSelectionEnd returns -1 when the field has no cursor, so it is clamped to 0 and the
		// label of the Button is inserted at the start.
		int i = editText.getSelectionEnd();
		if (i < 0) {
			i = 0;
		}
		editText.getText().insert(i, ((Button) view).getText().toString());
	}

	@Override
	public final void onEmojiClick(View view) {
		// The view's tag must be a String key for EmojiParser. After the insert the cursor moves
		// past the new text: at 3 with a 4-character emoji text it ends at 7.
		String emojiText = EmojiParser.getEmojiText((String) view.getTag());
		int i = editText.getSelectionEnd();
		if (i < 0) {
			i = 0;
		}
		editText.getText().insert(i, emojiText);
		editText.setSelection(i + emojiText.length());
	}

	@Override
	public final void onEmojiItemClick(int index, int pagerId, int panelIndex) {
		// Searches the category with key pagerId, then the list under key panelIndex, for the
		// item with that index. It reports at most one match per category and only if a listener
		// is set.
		Iterator panelIterator = EmotionCache.getPanels().entrySet().iterator();
		while (panelIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) panelIterator.next();
			if (((Integer) entry.getKey()).intValue() == pagerId) {
				// get returns null when the category holds no list under panelIndex, and the
				// iterator call then fails, so callers must pass a panelIndex that the category
				// holds.
				LinkedList eList = (LinkedList) ((LinkedHashMap) entry.getValue())
						.get(Integer.valueOf(panelIndex));
				Iterator itemIterator = eList.iterator();
				while (itemIterator.hasNext()) {
					EmotionItem item = (EmotionItem) itemIterator.next();
					if (item.getIndex() == index) {
						if (listener != null)
							listener.onEmojiSelected(item);
						// break ends the search in this list at the first match; the outer loop
						// still visits the remaining categories.
						break;
					}
				}
			}
		}
	}

	@Override
	public final void onDeleteClick() {
		// deleteEmoji returns new text keyed by the cursor position to set afterwards. Each entry
		// replaces the whole text and moves the cursor, so with several entries the last one wins
		// and with none the field is unchanged; setText fires the text watcher, which rebuilds the
		// emoji spans.
		Map replacements = EmojiParser.deleteEmoji(editText.getText().toString(), editText.getSelectionEnd());
		Iterator iterator = replacements.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			editText.setText((String) entry.getValue());
			editText.setSelection(((Integer) entry.getKey()).intValue());
		}
	}

	@Override
	public final void onEmojiTouch(View view, MotionEvent event) {
		// Swaps the delete key between its hover and normal images on press and release; the view
		// must be an ImageView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) view).setImageDrawable(getResources()
					.getDrawable(R.drawable.chat_smiley_delete_hover));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			((ImageView) view).setImageDrawable(getResources()
					.getDrawable(R.drawable.chat_smiley_delete));
		}
	}

	@Override
	public final void onSweetClick(int index) {
		if (listener != null) {
			listener.onSweetSelected(index);
		}
	}

	public final void setListener(
			ChatInputBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Going to audio first closes any open panel and collapses the media toggle icon; going back
	 * collapses the effect toggle icon. audioMode flips last, so getActiveBarHeight measures the
	 * new row from the next layout on.
	 */
	public final void toggleAudioBar() {
		if (audioMode) {
			textBar.setVisibility(VISIBLE);
			audioBar.setVisibility(GONE);
			if (effectExpanded) {
				toggleEffectPanel();
			}
		} else {
			hideAllPanels();
			textBar.setVisibility(GONE);
			audioBar.setVisibility(VISIBLE);
			if (multiMediaExpanded) {
				toggleMultiMediaPanel();
			}
		}
		audioMode = (!audioMode);
	}

	/**
	 * Rasterizes the theme icon and shows a rotated copy. A NinePatchDrawable is drawn into a new
	 * bitmap of its intrinsic size, ARGB_8888 unless it reports itself opaque; anything else is
	 * cast to BitmapDrawable, so the theme must supply a non-null drawable of one of these two
	 * types. The rotation is applied to the unrotated source each time, so the angle is absolute:
	 * -45 when expanding and -90 when collapsing. The flag flips after the image is set.
	 */
	public final void toggleMultiMediaPanel() {
		Drawable icon = ThemeManager.getInstance().getDrawable(
				"T1P13");
		Bitmap bitmap = null;
		if ((icon instanceof NinePatchDrawable)) {
			NinePatchDrawable ninePatch = (NinePatchDrawable) icon;
			bitmap = Bitmap.createBitmap(
					ninePatch.getIntrinsicWidth(),
					ninePatch.getIntrinsicHeight(),
					ninePatch.getOpacity() != PixelFormat.OPAQUE
							? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			ninePatch.setBounds(0, 0,
					ninePatch.getIntrinsicWidth(),
					ninePatch.getIntrinsicHeight());
			ninePatch.draw(canvas);
		} else {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		}
		Matrix matrix = new Matrix();
		int i = 0;
		if (multiMediaExpanded) {
			i = -90;
		} else {
			i = -45;
		}
		int j = bitmap.getWidth();
		int k = bitmap.getHeight();
		matrix.setRotate(i);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, j, k,
				matrix, true);
		multiMediaImage.setImageBitmap(rotated);
		multiMediaExpanded = (!multiMediaExpanded);
	}

	/**
	 * Same steps as toggleMultiMediaPanel on the effect icon, with absolute angles of -180 when
	 * expanding and 0 when collapsing, so collapsing restores the original orientation.
	 */
	public final void toggleEffectPanel() {
		Drawable icon = ThemeManager.getInstance().getDrawable(
				"T1P64");
		Bitmap bitmap = null;
		if ((icon instanceof NinePatchDrawable)) {
			NinePatchDrawable ninePatch = (NinePatchDrawable) icon;
			bitmap = Bitmap.createBitmap(
					ninePatch.getIntrinsicWidth(),
					ninePatch.getIntrinsicHeight(),
					ninePatch.getOpacity() != PixelFormat.OPAQUE
							? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			ninePatch.setBounds(0, 0,
					ninePatch.getIntrinsicWidth(),
					ninePatch.getIntrinsicHeight());
			ninePatch.draw(canvas);
		} else {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		}
		Matrix matrix = new Matrix();
		int i = 0;
		if (effectExpanded) {
			i = 0;
		} else {
			i = -180;
		}
		int j = bitmap.getWidth();
		int k = bitmap.getHeight();
		matrix.setRotate(i);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, j, k,
				matrix, true);
		voiceMultiImage.setImageBitmap(rotated);
		effectExpanded = (!effectExpanded);
	}

	/**
	 * Does nothing when mode is already current. From an open panel, showPanel runs from
	 * hideCurrentPanel's callback, which for the keyboard may come 20 ms after the input method's
	 * result; currentMode is set before that, so calls made in between already see the new mode.
	 * From MODE_NONE the new panel opens at once.
	 */
	public final void switchMode(final int mode) {
		if (currentMode == mode) {
			return;
		}
		if (currentMode >= 0) {
			hideCurrentPanel(new Runnable() {
				public void run() {
					showPanel(mode);
				}
			});
		} else {
			showPanel(mode);
		}
		currentMode = mode;
		
		if (!(currentMode >= 0)){
			showPanel(mode);
		}
	}

	/**
	 * Closes without a callback, so nothing new opens, then resets the mode and the send or voice
	 * button.
	 */
	public final void hideAllPanels() {
		hideCurrentPanel(null);
		currentMode = MODE_NONE;
		updateSendButtonState();
	}

	/**
	 * True when the bar's bottom edge sits more than 50 px above the baseline: top 600 and row
	 * height 100 against 1000 gives 750 < 1000, true. While no baseline is recorded, 0, it is
	 * false for any non-negative top.
	 */
	public final boolean isKeyboardAboveBar() {
		int i = getTop();
		return i + getActiveBarHeight() + 50 < keyboardTopPosition;
	}

	public final boolean isAudioBarShown(){
		return audioMode;
	}

	public final void addPanel(List<EmotionItem> emotionDatas,
			EmotionCategory category, List<Bitmap> icons) {
		// Hands the data straight to the emotion panel.
		emotionPanel.addPanel(emotionDatas, category, icons);
	}

	/**
	 * One instance per button. Type 0 forwards the code to onMediaSelected, type 1 handles an
	 * effect choice, and any other type does nothing; with no listener set a click changes
	 * nothing, not even the effect selection.
	 */
	public final class EffectClickListener implements OnClickListener {

		private int actionType;
		private int actionCode;
		private ChatInputBar bar = ChatInputBar.this;

		public EffectClickListener(int actionType, int actionCode) {
			super();
			this.actionType = actionType;
			this.actionCode = actionCode;
		}

		@Override
		public final void onClick(View v) {
			if (bar.listener != null) {
				if (actionType == 0) {
					bar.listener.onMediaSelected(actionCode);
				} else if (actionType == 1) {
					// Panels close first, then the tapped view, which must be a LinearLayout,
					// becomes the selection, and only then does the listener hear the code.
					bar.hideAllPanels();
					bar.selectEffectButton((LinearLayout) v, actionCode);
					bar.listener.onEffectSelected(actionCode);
				}
			}
		}
	}

	/**
	 * Forwards its fixed code to onReportSelected when a listener is set; the report pager is left
	 * as it is.
	 */
	public final class ReportClickListener implements OnClickListener{
		
		private int reportCode;
		private ChatInputBar bar = ChatInputBar.this;
		
		public ReportClickListener(int reportCode){
			this.reportCode = reportCode;
		}

		@Override
		public final void onClick(View v) {
			if (bar.listener != null) {
				bar.listener.onReportSelected(this.reportCode);
			}
		}
		
	}
	
	/**
	 * Runs a pending action once the input method answers the hide request. super(null) gives no
	 * Handler, so onReceiveResult can arrive on a binder thread; posting through the bar moves the
	 * action to the UI thread, 20 ms later, for any result code.
	 */
	public final class DelayedResultReceiver extends ResultReceiver {
		private Runnable pendingAction;
		private ChatInputBar bar;

		public DelayedResultReceiver(Handler handler, Runnable action) {
			super(null);
			bar = ChatInputBar.this;
			pendingAction = action;
		}

		@Override
		protected final void onReceiveResult(int resultCode, Bundle resultData) {
			if (this.pendingAction != null) {
				bar.postDelayed(this.pendingAction, 20L);
			}
		}
	}

	/**
	 * Callbacks from the bar to its host; each call comes from a UI event handler or a runnable
	 * posted by this class.
	 */
	public interface ChatInputBarListener {
		public abstract void onEmojiSelected(EmotionItem item);

		public abstract void onKeyboardHidden();

		public abstract void onKeyboardShown();

		public abstract void onSendText(String text);

		public abstract void onSweetSelected(int heart_index);

		/**
		 * Receives the expanded state the toggle icon is about to take, not the current one.
		 */
		public abstract void onMultiMediaToggled(
				boolean paramBoolean);

		public abstract void onEffectToggled(ChatInputBar bar,
				boolean paramBoolean);

		public abstract void onVoicePressed(Button button);

		public abstract void onVoiceReleased(Button button);

		/**
		 * Raw screen coordinates taken from MotionEvent.getRawX and getRawY.
		 */
		public abstract void onVoiceMove(float raw_x, float raw_y);

		public abstract void onMediaSelected(int action_code);
		
		public abstract void onEffectSelected(int action_code);

		public abstract void onReportSelected(int report_code);
	}
}
