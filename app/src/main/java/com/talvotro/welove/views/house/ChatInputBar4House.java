/*
 * A text input bar with an edit field and a send button that passes typed text to a SendListener.
 * The button accepts 1 to 200 characters, passes them to onSend and clears the field. When the
 * send-on-Enter chat setting is on, the keyboard's send action does the same. Longer text only
 * shows a message with the excess count. Losing focus hides the soft keyboard, and gaining focus
 * calls the onEditFocused hook. hideSoftKeyboard can run a callback once the input method answers.
 */
package com.talvotro.welove.views.house;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.settings.ChatSettings;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.ChatEditText;

public class ChatInputBar4House extends FrameLayout {

    protected View inputView;
    protected ChatEditText chatEditText;
    protected View sendButton;
    protected RelativeLayout textOperationBar;
    /**
     * Receives sent text; while it is null, sends are ignored and the text stays in the field.
     */
    protected SendListener listener;
    private boolean clickEventTouched;

    public interface SendListener {
        void onSend(String content);
    }


    public ChatInputBar4House(Context context) {
        super(context);
        initView(context);
    }

    public ChatInputBar4House(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInputBar4House(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setClickEventTouched(boolean clickEventTouched) {
        this.clickEventTouched = clickEventTouched;
    }

    /**
     * Runs from every constructor, so the views and listeners exist before any other method is
     * used.
     */
    protected void initView(Context c) {
        inputView = View.inflate(c, R.layout.chat_input_bar_4_house, null);
        addView(inputView);

        textOperationBar = (RelativeLayout) inputView.findViewById(R.id.text_operation_bar);
        chatEditText = (ChatEditText) inputView.findViewById(R.id.chat_edit_text);
        // Called only after chatEditText is found, because it sets options and a listener on that
        // field.
        configureImeOptions();

        chatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onEditFocused();
                } else {
                    hideSoftKeyboard(null);
                }
            }
        });


        chatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sendButton = inputView.findViewById(R.id.chat_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (listener != null) {
                    Editable text = chatEditText.getText();
                    // Empty text does nothing. Above 200 characters, for example 230, the overflow
                    // message gets #length# replaced by 30 and the text is kept for editing.
                    if(text.length() > 0 && text.length() <= 200){

                        listener.onSend(text.toString());
                        chatEditText.setText(null);
                    }
                    else if(text.length() > 200) {
                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#",String.valueOf(text.length() - 200)));
                    }
                }
            }
        });
    }

    /**
     * Reads ChatSettings on each call, so calling it again applies a changed setting to the IME
     * action.
     */
    public void configureImeOptions() {
        if (ChatSettings.getInstance().isSendOnEnter()) {
            chatEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
                    boolean handled = false;

                    // Uses the same length rules as the send button.
                    if (actionID == EditorInfo.IME_ACTION_SEND) {
                        if (listener != null) {
                            Editable text = chatEditText.getText();
                            if(text.length() > 0 && text.length() <= 200){

                                listener.onSend(text.toString());
                                chatEditText.setText(null);
                            }
                            else if(text.length() > 200) {
                                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#",String.valueOf(text.length() - 200)));
                            }
                        }
                        // Reports the send action as handled even when no listener is set or the
                        // text is rejected, so the IME does not apply its own default for it.
                        handled = true;
                    }

                    return handled;
                }
            });
        } else {
            chatEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hook called when the field gains focus; subclasses override it to react.
     */
    public void onEditFocused() {

    }

    public void hideSoftKeyboard(Runnable callback) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With a null handler, the result arrives on an arbitrary thread, so onReceiveResult
            // posts the callback back to this view. If there is no InputMethodManager, the
            // callback never runs.
            HideSoftKeyboardResultReceiver receiver = new HideSoftKeyboardResultReceiver(null, callback);
            imm.hideSoftInputFromWindow(getWindowToken(), 0, receiver);
        }
    }

    public ChatEditText getChatEditText() {
        return chatEditText;
    }

    protected class HideSoftKeyboardResultReceiver extends ResultReceiver {
        private Runnable callback;

        public HideSoftKeyboardResultReceiver(Handler handler, Runnable callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (callback != null) {
                // Posting through the view runs the callback on its UI thread, 20 ms after the
                // input method answers.
                ChatInputBar4House.this.postDelayed(callback, 20);
            }
        }
    }
}
