/*
 * Builds a chat input bar: a text field, voice, emoticon and "more" buttons, and a send button
 * that replaces "more" while the field holds text. Below the field, a FuncLayout holds function
 * panels keyed by the negative FUNC_TYPE constants. The emoticon panel is added here and others
 * through addFuncView. Touching the field, pressing back, or the soft keyboard popping all hide
 * these panels, so the panels and the keyboard are not shown together. Text changes drive the
 * send/more swap and are forwarded to an optional TextInputCallback.
 */
package com.talvotro.welove.views.flexibleinputbar;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.widget.AutoHeightLayout;
import com.talvotro.welove.views.flexibleinputbar.widget.EmoticonsFuncView;
import com.talvotro.welove.views.flexibleinputbar.widget.EmoticonsToolBarView;
import com.talvotro.welove.views.flexibleinputbar.widget.FuncLayout;
import com.talvotro.welove.views.home.ChatEditText;

import java.util.Map;

/**
 * The chat's input bar: a text field with voice, emoticon and "more" buttons and a send button
 * that replaces "more" while there is text; under it the function panels (emoticons -1, apps
 * -2, report -3, voice effects -4, added by the screen) take the soft keyboard's place.
 */
public class XhsEmoticonsKeyBoard extends AutoHeightLayout implements View.OnClickListener {

    /**
     * Keys under which panels are stored in mLyKvml; a screen can add views under any other key
     * with addFuncView.
     */
    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_APPS = -2;
    public static final int FUNC_TYPE_REPORT = -3;
    public static final int FUNC_TYPE_AUDIO = -4;

    /** Hears the text of the field change. */
    public interface TextInputCallback {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }

    protected final View mBtnVoice;
    protected final View mBtnFace;
    protected final View mBtnMultimedia;
    protected final View mBtnSend;
    protected final View mBarButtons;
    protected final ChatEditText mEtChat;
    protected final FuncLayout mLyKvml;
    protected final EmoticonsFuncView mEmoticonsFuncView;
    private TextInputCallback textInputCallback;
    private boolean clickEventTouched;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_xhs_keyboard, this, true);
        mBarButtons = findViewById(R.id.ek_bar_btns);
        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnFace = findViewById(R.id.btn_face);
        mBtnMultimedia = findViewById(R.id.btn_multimedia);
        mBtnSend = findViewById(R.id.btn_send);
        mEtChat = findViewById(R.id.et_chat);
        mLyKvml = findViewById(R.id.ly_kvml);
        // Sizes the panel area to the keyboard height the parent layout holds at construction;
        // onSoftKeyboardHeightChanged keeps it in step afterwards.
        mLyKvml.updateHeight(mSoftKeyboardHeight);

        mBtnVoice.setOnClickListener(this);
        mBtnFace.setOnClickListener(this);
        mBtnMultimedia.setOnClickListener(this);

        mEmoticonsFuncView = new EmoticonsFuncView(context);
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, mEmoticonsFuncView);

        mEtChat.setOnTouchListener((v, event) -> {
            // Only the ACTION_DOWN of a touch acts, and only when a panel is visible, so the
            // panels are swapped for the soft keyboard once per touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mLyKvml.isShown()) {
                mLyKvml.hideAllFuncView();
                FuncLayout.openSoftKeyboard(mEtChat);
            }
            // Returning false lets the field still handle the touch, so it takes focus and places
            // the cursor as usual.
            return false;
        });
        mEtChat.setOnBackKeyClickListener(() -> {
            if (mLyKvml.isShown()) {
                // Back closes both the keyboard and the panels when a panel is open; otherwise the
                // key is left alone here.
                reset();
            }
        });
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textInputCallback != null) {
                    textInputCallback.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or null text hides send and shows "more", so the two buttons never show at
                // once.
                boolean hasText = !TextUtils.isEmpty(s);
                mBtnSend.setVisibility(hasText ? VISIBLE : GONE);
                mBtnMultimedia.setVisibility(hasText ? GONE : VISIBLE);
                if (textInputCallback != null) {
                    textInputCallback.afterTextChanged(s);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three buttons are matched by identity; any other view routed here does nothing.
        if (v == mBtnVoice) {
            toggleFuncView(FUNC_TYPE_AUDIO);
        } else if (v == mBtnFace) {
            toggleFuncView(FUNC_TYPE_EMOTION);
        } else if (v == mBtnMultimedia) {
            toggleFuncView(FUNC_TYPE_APPS);
        }
    }

    public EditText getEtChat() {
        return mEtChat;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return mEmoticonsFuncView.getToolBar();
    }

    /** The emoticon panel shows this adapter's sets; later changes to it refresh the tabs. */
    public void setAdapter(PageSetAdapter adapter) {
        mEmoticonsFuncView.setAdapter(adapter);
        // Tabs are rebuilt whenever the adapter reports a change, so the tab row follows later
        // edits to the emoticon sets.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mEmoticonsFuncView.refreshTabs();
            }
        });
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyKvml.addOnKeyBoardListener(listener);
    }

    public void setTextInputCallback(TextInputCallback callback) {
        this.textInputCallback = callback;
    }

    public void setOnSendBtnClickListener(OnClickListener listener) {
        mBtnSend.setOnClickListener(listener);
    }

    public void addFuncView(int key, View view) {
        mLyKvml.addFuncView(key, view);
    }

    public void toggleFuncView(int key) {
        // Passes the current soft-keyboard state and the field along, so the panel toggle can
        // account for whether the keyboard is up.
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), mEtChat);
    }

    public boolean isPanelOpen() {
        // True while either a panel or the soft keyboard is showing.
        return mLyKvml.isShown() || isSoftKeyboardPop();
    }

    /** Closes the soft keyboard and every panel. */
    public void reset() {
        FuncLayout.closeSoftKeyboard(mEtChat);
        mLyKvml.hideAllFuncView();
    }

    public void showInputBar() {
        setVisibility(VISIBLE);
    }

    public void hideInputBar() {
        reset();
        setVisibility(GONE);
    }

    /** Hides the bar but leaves the soft keyboard to another field (the search box). */
    public void hideInputBarAndShowSoftInput() {
        // Unlike hideInputBar, the keyboard is not closed, so it can stay with whichever field has
        // focus.
        mLyKvml.hideAllFuncView();
        setVisibility(GONE);
    }

    public boolean isClickEventTouched() {
        return clickEventTouched;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public void setClickEventTouched(boolean touched) {
        this.clickEventTouched = touched;
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        mLyKvml.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        // A keyboard popping up while a panel is open hides the panel, keeping the two from
        // stacking.
        if (mLyKvml.isShown()) {
            mLyKvml.hideAllFuncView();
        }
    }


    /** Deletes the emoji or character before the field's cursor, as the panels' delete cell does. */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        // The map's keys are start positions; each one's text from that start up to the cursor is
        // deleted. An empty map deletes nothing.
        Map<Integer, String> result = EmojiParser.deleteEmoji(editText.getText().toString(), editText.getSelectionEnd());
        for (Map.Entry<Integer, String> e : result.entrySet()) {
            int start = e.getKey();
            int end = editText.getSelectionEnd();
            // For example, with the cursor at 6 and a key of 2, characters 2 to 5 are removed and
            // the cursor lands on 2.
            editText.getText().delete(start, end);
            // Math.min keeps the new cursor inside the shortened text.
            editText.setSelection(Math.min(start, editText.length()));
        }
    }
}
