package com.talvotro.welove.views.flexibleinputbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.home.ChatEditText;

/**
 * The emoticon input bar of the post and comment screens: a thin bar (face button, its own text
 * field, send) over an emoticon panel that takes the soft keyboard's place. The screen either
 * types into the bar's field ("need edit": send hands the text to its TextDone listener) or
 * points the bar at a field of its own with setEdit, which the face button then serves.
 */
public class XhsEmoticonsKeyBoardNew extends AutoHeightLayout {

    public static final int FUNC_TYPE_EMOTION = -1;

    /** Hears the bar's send with the typed text. */
    public interface TimelineReplayTextDoneListener {
        void onTextDone(String text);
    }

    private final View mBar;
    private final View mBarLayout;
    private final View mBtnFace;
    private final View mBtnSend;
    private final ChatEditText mEtChat;
    private final FuncLayout mLyKvml;
    private final EmoticonsFuncView mEmoticonsFuncView;
    private EditText mEdit;
    private boolean needEdit;
    private boolean sendSucceed = true;
    private TimelineReplayTextDoneListener textDoneListener;

    public XhsEmoticonsKeyBoardNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        View bar = LayoutInflater.from(context).inflate(R.layout.view_xhs_keyboard_new, this, false);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barParams);
        mBar = bar;
        mBarLayout = findViewById(R.id.ek_bar_views_layout);
        mBtnFace = findViewById(R.id.btn_face);
        mBtnSend = findViewById(R.id.btn_send);
        mEtChat = findViewById(R.id.et_chat);
        mLyKvml = findViewById(R.id.ly_kvml);
        mLyKvml.updateHeight(mSoftKeyboardHeight);
        mEmoticonsFuncView = new EmoticonsFuncView(context);
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, mEmoticonsFuncView);
        mEdit = mEtChat;
        watchEdit(mEtChat);

        mBtnFace.setOnClickListener(v -> mLyKvml.toggleFuncView(FUNC_TYPE_EMOTION, isSoftKeyboardPop(), mEdit));
        mBtnSend.setOnClickListener(v -> {
            String text = mEtChat.getText().toString();
            if (needEdit && sendSucceed && !TextUtils.isEmpty(text.trim()) && textDoneListener != null) {
                sendSucceed = false;
                textDoneListener.onTextDone(text);
            }
        });
    }

    /** Content declared inside the bar in a layout stays under the bar, which keeps to the bottom. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(mBar);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void watchEdit(final EditText editText) {
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mLyKvml.isShown()) {
                mLyKvml.hideAllFuncView();
                FuncLayout.openSoftKeyboard(editText);
            }
            return false;
        });
    }

    /** The field the face button and panel serve (the screen's own one). */
    public void setEdit(EditText editText) {
        if (editText != null) {
            mEdit = editText;
            watchEdit(editText);
        }
    }

    /** Whether the bar's own field is the input (send hands its text to the TextDone listener). */
    public void setNeedEdit(boolean needEdit) {
        this.needEdit = needEdit;
        mBarLayout.setVisibility(VISIBLE);
        mEtChat.setVisibility(needEdit ? VISIBLE : INVISIBLE);
        if (needEdit) {
            mEdit = mEtChat;
        }
    }

    public void setTextDoneListener(TimelineReplayTextDoneListener listener) {
        this.textDoneListener = listener;
    }

    /** A send finished (either way): the next send may go. */
    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }

    public void setChatEditTextEmpty() {
        mEtChat.setText("");
    }

    /** Emoji and kaomoji pages reporting to listener. */
    public void initEmotionView(EmoticonClickListener listener) {
        PageSetAdapter adapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(adapter, listener);
        SimpleCommonUtils.addKaomojiPageSetEntity(adapter, listener);
        setAdapter(adapter);
    }

    public void setAdapter(PageSetAdapter adapter) {
        mEmoticonsFuncView.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mEmoticonsFuncView.refreshTabs();
            }
        });
    }

    /** Lays the panel out again at the keyboard height last seen (on returning to the screen). */
    public void refreshKeybord() {
        mLyKvml.updateHeight(mSoftKeyboardHeight);
        mEmoticonsFuncView.refreshTabs();
    }

    public boolean isPanelOpen() {
        return mLyKvml.isShown() || isSoftKeyboardPop();
    }

    public void reset() {
        FuncLayout.closeSoftKeyboard(mEdit);
        mLyKvml.hideAllFuncView();
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        mLyKvml.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        if (mLyKvml.isShown()) {
            mLyKvml.hideAllFuncView();
        }
    }

    /** Closes the input (back pressed): the soft keyboard and the panel. */
    public void OnSoftClose() {
        reset();
    }
}
