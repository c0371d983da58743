/*
 * Reply input bar for timeline comments: a text field with send and emoticon buttons that switches
 * between the soft keyboard and an emoticon panel. panelState records which one is open (-1 none,
 * 0 keyboard, 2 emoticons). showPanel closes the current panel through dismissPanel and opens the
 * new one in activatePanel, while hideInputBar closes everything and resets the state to -1. A
 * send hands the text to TextDoneListener and blocks further sends until the owner calls
 * setSendSucceed(true). A keyboard closing is detected from bottom changes in onLayout and
 * reported to PanelStatusListener.
 */
package com.talvotro.welove.timeline.input;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.settings.ChatSettings;
import com.talvotro.welove.pair.EmoticonParser;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.ChatEditText;

import java.util.Map;

public class TimelineReplayInputBar extends FrameLayout implements TimelineEmotionPanel.EmotionPanelListener {

    protected View inputLayout;
    protected ChatEditText editText;
    protected TextView sendButton;
    protected View emojiButton;
    protected TimelineEmotionPanel emotionPanel;

    // -1: nothing shown, 0: soft keyboard, 2: emoticon panel
    protected int panelState = -1;
    /**
     * The input layout's bottom edge from the first layout with a non-zero value, taken as the
     * resting position. lastBottom is the value from the previous layout pass.
     */
    protected int baseBottom;
    protected int lastBottom;


    /**
     * Cleared when dismissPanel itself reports onKeyboardHidden, so the layout-driven check that
     * follows does not also report onInputDeactivated. Each posted check sets it back to true.
     */
    private boolean allowPanelCallback = true;
    /**
     * False from the moment text is submitted until the owner sets it back to true, which allows
     * one pending comment at a time. It starts as true.
     */
    private boolean sendSucceed = true;
    /**
     * When true, closing the emoticon panel by toggling also hides the whole bar (GONE); otherwise
     * the bar stays VISIBLE.
     */
    private boolean hideOnToggle = true;


    public TimelineReplayInputBar(Context context) {
        super(context);
        initViews(context);
    }

    public TimelineReplayInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public TimelineReplayInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setTextDoneListener(TextDoneListener textDoneListener) {
        this.textDoneListener = textDoneListener;
    }

    public void setPanelStatusListener(PanelStatusListener panelStatusListener) {
        this.panelStatusListener = panelStatusListener;
    }

    private PanelStatusListener panelStatusListener;
    private TextDoneListener textDoneListener;
    private View bottomSplit;

    /**
     * The emoticon panel is looked up through this view, which works only because the inflated
     * layout has just been added as a child. The edit text is sized to the screen width minus
     * dip2px(100) and offset by dip2px(40) before the first layout.
     */
    protected void initViews(Context context) {

        inputLayout = View.inflate(context, R.layout.timeline_replay_input_layout, null);
        addView(inputLayout);

        emotionPanel = (TimelineEmotionPanel) this.findViewById(R.id.timeline_emoiton_container_panel);
        emotionPanel.setQqListener(this);
        emotionPanel.setVisibility(View.GONE);


        editText = (ChatEditText) inputLayout.findViewById(R.id.timeline_edit_text);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        params.width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(100);
        params.leftMargin = DensityUtil.dip2px(40);


        configureImeAction();


        // Both focus and click open the keyboard: a tap on a field that already has focus fires no
        // focus change, so the click listener covers that case.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPanel(0);

                    if (panelStatusListener != null) {
                        panelStatusListener.onInputActivated(TimelineReplayInputBar.this);
                    }
                }
            }
        });

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(0);

                if (panelStatusListener != null) {
                    panelStatusListener.onInputActivated(TimelineReplayInputBar.this);
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // All ImageSpans are removed from the buffer before every edit, so emoticons in
                // the field stay as plain text and are never drawn as images.
                if (s instanceof SpannableStringBuilder) {

                    SpannableStringBuilder builder = (SpannableStringBuilder) s;
                    ImageSpan[] imageSpans = builder.getSpans(0, s.length(), ImageSpan.class);
                    if (imageSpans != null && imageSpans.length > 0) {
                        for (ImageSpan imageSpan : imageSpans) {
                            builder.removeSpan(imageSpan);
                        }

                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s instanceof SpannableStringBuilder) {

                }
            }
        });

        emojiButton = inputLayout.findViewById(R.id.timeline_emoji_btn);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmotionPanel();
            }
        });

        sendButton = (TextView) inputLayout.findViewById(R.id.timeline_send_btn);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one comment may be pending. Until the owner calls setSendSucceed(true),
                // further taps show a "sending" message.
                if (isSendSucceed() == false) {
                    ResourceUtil.showMsg(R.string.timeline_comment_sending);
                    return;
                }


                Editable editable = editText.getText();

                // Between 1 and 500 characters are submitted. textDoneListener must already be
                // set, or this call throws NullPointerException.
                if (editable.length() > 0 && editable.length() <= 500) {
                    setSendSucceed(false);
                    TimelineReplayInputBar.this.textDoneListener.onTextSubmitted(editable.toString());
                } else if (editable.length() > 500) {
                    // The message reports how far over the limit the text is: with 520 characters,
                    // #length# becomes 20.
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(editable.length() - 500)));
                } else if (editable.length() == 0) {
                    ResourceUtil.showMsg(R.string.str_inputting_empaty);
                }

            }
        });

        bottomSplit = findViewById(R.id.input_bar_bottom_split);
    }

    /**
     * ChatSettings is read only when this runs, so it must be called again after the enter-key
     * setting changes.
     */
    public void configureImeAction() {
        if (ChatSettings.getInstance().isEnterKeySend()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    boolean handled = false;

                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (isSendSucceed() == false) {
                            ResourceUtil.showMsg(R.string.timeline_comment_sending);
                            // The action is consumed even when blocked, so the IME does not fall
                            // back to its default handling.
                            return true;
                        }

                        Editable editable = editText.getText();

                        if (editable.length() > 0 && editable.length() <= 500) {
                            setSendSucceed(false);
                            TimelineReplayInputBar.this.textDoneListener.onTextSubmitted(editable.toString());
                        } else if (editable.length() > 500) {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(editable.length() - 500)));
                        } else if (editable.length() == 0) {
                            ResourceUtil.showMsg(R.string.str_inputting_empaty);
                        }

                        // Any SEND action counts as handled, whether it was submitted, rejected
                        // for length or empty.
                        handled = true;
                    }

                    return handled;
                }
            });
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
    }

    public boolean isSendSucceed() {
        return sendSucceed;
    }

    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }

    /**
     * The bottom split is hidden while the keyboard is used and shown otherwise. Asking for the
     * panel that is already open re-activates nothing. If another panel is open, the new one is
     * activated in dismissPanel's continuation. For example, with the keyboard open (state 0) and
     * the emoticon panel not showing, showPanel(2) hides the keyboard and runs the continuation at
     * once, which shows the emoticon panel. panelState changes right away, even when activation is
     * delayed.
     */
    public void showPanel(int panelId) {
        if (panelId == 0) {
            bottomSplit.setVisibility(GONE);
        } else {
            bottomSplit.setVisibility(VISIBLE);
        }
        setVisibility(View.VISIBLE);
        if (panelState != panelId) {
            if (panelState >= 0) {
                dismissPanel(new Runnable() {

                    @Override
                    public void run() {
                        activatePanel(panelId);
                    }
                });
            } else {
                activatePanel(panelId);
            }
            panelState = panelId;
        }

        if (panelState < 0) {
            activatePanel(panelId);
        }
    }

    /**
     * For the keyboard, the IME is asked to show only if the edit text actually gained focus.
     * onInputBarShown runs for every panelId, including unknown ones.
     */
    private void activatePanel(int panelId) {
        switch (panelId) {
            case 0:
                if (editText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case 2:
                emotionPanel.show();
                break;
            default:
                break;
        }
        onInputBarShown(panelId);
    }

    /** Hooks for subclasses: a panel (0 keyboard, 2 emoticons) was opened or the bar hidden. */
    protected void onInputBarShown(int mode) {
    }

    protected void onInputBarHidden(int mode) {
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * The current panel is closed without a continuation. onPanelHidden is reported only for the
     * emoticon panel. The subclass hook receives the state from before the reset to -1.
     */
    public void hideInputBar(int visibility) {
        setVisibility(visibility);
        dismissPanel(null);
        if (panelState == 2 && panelStatusListener != null) {
            panelStatusListener.onPanelHidden(this, 2);
        }
        onInputBarHidden(panelState);
        panelState = -1;
    }

    /**
     * Closes whatever panelState says is open. When the state is -1 nothing is closed, and the
     * runnable never runs.
     */
    private void dismissPanel(final Runnable runnable) {
        switch (panelState) {
            case 0:
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // For the keyboard, the continuation runs from the IME result, 20 ms later. If
                    // the emoticon panel is not showing, it runs at once below instead.
                    ResultReceiver resultReceiver = new HideSoftKeyboardResultReceiver(null, emotionPanel.isPanelShowing() != true ? null : runnable);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0, resultReceiver);
                    // Reporting the keyboard as hidden from here clears allowPanelCallback, which
                    // suppresses the onInputDeactivated that the next layout change would
                    // otherwise trigger.
                    if (panelStatusListener != null) {
                        allowPanelCallback = false;
                        panelStatusListener.onKeyboardHidden();
                    }
                }
                if (emotionPanel.isPanelShowing() != true) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            // The emoticon panel hides synchronously, so its continuation runs immediately, on the
            // same call stack.
            case 2:
                emotionPanel.hide();
                if (runnable != null) {
                    runnable.run();
                }
                break;
            default:
                break;

        }
    }

    /**
     * With the emoticon panel open, a toggle hides the bar through hideInputBar. Otherwise it
     * opens the panel and reports onPanelShown.
     */
    protected void toggleEmotionPanel() {
        if (panelState == 2) {
            if (hideOnToggle == true) {
                hideInputBar(GONE);
            } else {
                hideInputBar(VISIBLE);
            }

            // hideInputBar has already reported onPanelHidden for state 2.


        } else {
            showPanel(2);
            if (panelStatusListener != null) {
                panelStatusListener.onPanelShown(this, 2);
            }
        }
    }

    /**
     * Text is inserted at the selection end, so a selected range is kept and the text goes after
     * it. A negative position is clamped to 0. The cursor then moves past the insert: inserting 4
     * characters at position 2 leaves it at 6.
     */
    private void insertTextAtCursor(String text) {
        int selectionStart = editText.getSelectionEnd();
        if (selectionStart < 0) {
            selectionStart = 0;
        }
        editText.getText().insert(selectionStart, text);
        editText.setSelection(selectionStart + text.length());
    }

    @Override
    public void onEmoticonClick(View v) {
        // The emoticon view's tag holds its key, which EmoticonParser.getEmoticonText turns into
        // the text that is inserted.
        String keyCode = (String) v.getTag();
        keyCode = EmoticonParser.getEmoticonText(keyCode);
        insertTextAtCursor(keyCode);
    }

    @Override
    public void onDeleteClick(View v) {


        // EmoticonParser.deleteEmoticon gets the full text and the cursor position and returns a
        // map from the new cursor position to the new text. Each entry replaces the field's text
        // and sets the selection, and an empty map leaves the field unchanged.
        String textForSpannable = editText.getText().toString();
        int textSelection = editText.getSelectionEnd();
        Map<Integer, String> spannableInfo = EmoticonParser.deleteEmoticon(textForSpannable, textSelection);


        for (Map.Entry<Integer, String> entry : spannableInfo.entrySet()) {

            editText.setText(entry.getValue());
            editText.setSelection(entry.getKey());

        }


    }

    @Override
    public void onDeleteTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The bottom edge of the inner layout is tracked. Once it has gone below baseBottom
        // (keyboard shown) and then returns to baseBottom or lower on screen, the keyboard is
        // treated as closed. For example, base 1200, last 700, now 1200 leads to
        // notifyPanelHidden.
        int availableBottom = top + inputLayout.getHeight();
        // A bottom of 0 is not stored as the base, so the next layout pass measures it again.
        if (baseBottom == 0) {
            baseBottom = availableBottom;
        } else if (availableBottom < baseBottom && lastBottom >= baseBottom) {
        } else if (availableBottom >= baseBottom && lastBottom < baseBottom) {
            notifyPanelHidden();
        }
        lastBottom = availableBottom;
    }

    protected void notifyPanelHidden() {
        if (panelStatusListener != null) {
            // The check is posted so it runs after the current layout pass and sees panelState and
            // allowPanelCallback as updated by any dismissPanel call in progress.
            // onInputDeactivated is reported only when the keyboard was the open panel and the
            // report was not suppressed.
            post(new Runnable() {

                @Override
                public void run() {
                    if (panelStatusListener != null && (panelState == 0 && allowPanelCallback)) {
                        panelStatusListener.onInputDeactivated(TimelineReplayInputBar.this);
                    }
                    allowPanelCallback = true;
                }
            });
        }
    }

    /**
     * Runs its continuation for any result code the IME returns. With a null handler,
     * onReceiveResult is not bound to the UI thread; posting through the bar's postDelayed runs
     * the continuation on the UI thread.
     */
    protected class HideSoftKeyboardResultReceiver extends ResultReceiver {
        private Runnable continuation;

        public HideSoftKeyboardResultReceiver(Handler handler, Runnable continuation) {

            super(handler);
            this.continuation = continuation;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (continuation != null) {
                postDelayed(continuation, 20);
            }
        }
    }

    /**
     * onInputDeactivated comes only from layout-detected keyboard closes. onPanelShown and
     * onPanelHidden are reported here only with panel id 2.
     */
    public interface PanelStatusListener {
        void onInputActivated(TimelineReplayInputBar inputPanel);

        void onInputDeactivated(TimelineReplayInputBar inputPanel);

        void onPanelShown(TimelineReplayInputBar inputPanel, int panelId);

        void onPanelHidden(TimelineReplayInputBar inputPanel, int panelId);

        void onKeyboardHidden();
    }

    /**
     * Receives the whole text of the field. The owner must call setSendSucceed(true) afterwards to
     * allow the next send.
     */
    public interface TextDoneListener {
        void onTextSubmitted(String textMessage);
    }

}
