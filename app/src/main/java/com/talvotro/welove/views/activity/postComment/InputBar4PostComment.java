/*
 * Bottom comment input bar that switches between the soft keyboard and an emotion panel, with
 * panelState recording which one is up (-1 none, 0 keyboard, 2 emotion). showPanel hides the
 * current panel first and opens the new one only from hideCurrentPanel's callback; for the
 * keyboard, that callback waits on the input method's result. onLayout compares the bar's bottom
 * with the bottom measured at first layout, so it notices the keyboard opening or closing on its
 * own and syncs panelState and visibility to match. The keyboard mode shows input for the EditText
 * supplied through setEditText.
 */
package com.talvotro.welove.views.activity.postComment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvotro.welove.R;

public class InputBar4PostComment extends FrameLayout {

    // -1: hidden, 0: system soft keyboard, 2: emotion panel
    protected int panelState = 0;

    protected View contentView;
    protected View emojiButton;
    protected ImageView emojiButtonImage;
    protected EmotionPanel4PostComment emotionPanel;

    /**
     * Bottom edge from the first layout, taken as the position with no keyboard; zero means it has
     * not been measured yet.
     */
    protected int baseTop; // 画面最下端的高度
    protected int previousBottom; // 前回的底端高度

    public InputBar4PostComment(Context context) {
        super(context);
        initView(context);
    }

    public InputBar4PostComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public InputBar4PostComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        contentView = View.inflate(context, R.layout.input_bar_4_post_comment, null);
        addView(contentView);

        panelState = 0;

        emotionPanel = (EmotionPanel4PostComment) findViewById(R.id.emoiton_container_panel);
        emotionPanel.setVisibility(GONE);

        emojiButtonImage = (ImageView) contentView.findViewById(R.id.emoji_btn_img);
        emojiButton = contentView.findViewById(R.id.emoji_btn);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmotionPanel();
            }
        });
    }

    public void showPanel(final int panelMode) {
        setVisibility(VISIBLE);

        // When switching modes, an open panel is hidden first and the new one is applied from the
        // callback, while from the hidden state the new mode is applied at once. Either way,
        // panelState changes immediately.
        if (panelState != panelMode) {
            if (panelState >= 0) {
                hideCurrentPanel(new Runnable() {
                    @Override
                    public void run() {
                        applyPanelMode(panelMode);
                    }
                });
            } else {
                applyPanelMode(panelMode);
            }
            panelState = panelMode;
        }

        if (panelState < 0) {
            applyPanelMode(panelMode);
        }
    }

    private void applyPanelMode(int panelMode) {
        switch (panelMode) {
            case 0:
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                break;

            case 2:
                emotionPanel.show();
                break;

            default:
                break;
        }
    }

    public void hideInputBar(int visibility) {
        setVisibility(visibility);
        // Runs before panelState is reset, so hideCurrentPanel still sees which panel to close.
        hideCurrentPanel(null);
        panelState = -1;

        emojiButtonImage.setImageResource(R.drawable.btn_keyboard_emotion);
    }

    private void hideCurrentPanel(Runnable callback) {
        switch (panelState) {
            case 0:
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean hideRequested = false;
                if (imm != null) {
                    // With a null Handler the result arrives on whatever thread delivers it, so
                    // the receiver posts the callback to this view's queue instead of running it
                    // there.
                    DelayedResultReceiver resultReceiver = new DelayedResultReceiver(null, callback);
                    hideRequested = imm.hideSoftInputFromWindow(getWindowToken(), 0, resultReceiver);
                }

                // 嵌入的QQ表情面板。
                if (!hideRequested && !emotionPanel.isShowing() && callback != null) {
                    // When no hide was requested and the emotion panel is not showing, the switch
                    // runs here rather than through the receiver.
                    callback.run();
                }
                break;

            case 2:
                emotionPanel.hide();
                if (callback != null) {
                    callback.run();
                }
                break;

            default:
                break;
        }
    }

    protected class DelayedResultReceiver extends ResultReceiver {
        private Runnable callback;

        public DelayedResultReceiver(Handler handler, Runnable callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (callback != null) {
                // Runs the callback on this view's queue 20 ms after the input method reports the
                // hide.
                postDelayed(callback, 20);
            }
        }
    }

    /**
     * Example: with baseTop 1800, top 1000 and a 100 px bar give 1100 < 1800, so a keyboard
     * pushing the bar up counts as showing.
     */
    public boolean isPanelShowing() {
        // Uses top and contentView's height to judge whether the panel is showing.
        return getTop() + contentView.getHeight() < baseTop || emotionPanel.getVisibility() == VISIBLE;
    }

    protected void toggleEmotionPanel() {
        if (panelState == 2) {
            showPanel(0);
            emojiButtonImage.setImageResource(R.drawable.btn_keyboard_emotion);
        } else {
            showPanel(2);
            emojiButtonImage.setImageResource(R.drawable.btn_keyboard_text);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int currentBottom = top + contentView.getHeight();

        // Example with baseTop 1800: a bottom moving from 1800 to 1100 reads as the keyboard
        // opening, and moving back to 1800 reads as it closing.
        if (baseTop == 0) {
            baseTop = currentBottom;
        } else if (currentBottom < baseTop && previousBottom >= baseTop) {
            // When the keyboard opens on its own, a hidden bar becomes visible in keyboard state,
            // and an open emotion panel is swapped for the keyboard.
            if (panelState == -1) {
                setVisibility(VISIBLE);
                panelState = 0;
            }
            if (panelState == 2) {
                toggleEmotionPanel();
            }
        } else if (currentBottom >= baseTop && previousBottom < baseTop) {
            // When the keyboard closes on its own, only the keyboard state hides the bar, so an
            // open emotion panel keeps it shown.
            if (panelState == 0) {
                setVisibility(INVISIBLE);
                panelState = -1;
            }
        }

        // Stored so that each transition fires once, on the layout that crosses baseTop.
        previousBottom = currentBottom;
    }

    // ================================
    // 评论输入框
    // ================================
    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionQQListener(EmotionPanel4PostComment.EmotionListener emotionQQListener) {
        emotionPanel.setQqListener(emotionQQListener);
    }

    public void setButtonsBarVisibility(int setVisibility) {
        contentView.setVisibility(setVisibility);
    }
}
