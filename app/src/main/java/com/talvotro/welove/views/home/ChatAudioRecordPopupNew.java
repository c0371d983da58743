package com.talvotro.welove.views.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.widget.audio.AudioRecorder;
import com.talvotro.welove.tools.DensityUtil;

/**
 * The overlay over the chat while a voice message is recorded: a hint ("slide to the bin to
 * cancel"), the seconds left once the countdown began, and the bin the finger is dragged to; in
 * the Delete state the bin follows the finger and the hint says releasing cancels.
 */
public class ChatAudioRecordPopupNew extends FrameLayout {

    /** What the overlay shows. */
    public enum State {
        Invisiable, Normal, Delete, CountDown
    }

    /** Set when the finger entered the bin during the countdown; leaving it restores the countdown. */
    public boolean needRestore;

    private final TextView label;
    private final TextView deleteIcon;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.Invisiable;
    private boolean countingDown;
    private String cid;
    private final Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            if (state == State.CountDown && AudioRecorder.getInstance().isRecording()) {
                long left = (AudioRecorder.MAX_DURATION - AudioRecorder.getInstance().getRecordDuration() + 999) / 1000;
                label.setText(getContext().getString(R.string.audio_record_countdown, Math.max(0, left)));
                handler.postDelayed(this, 250);
            }
        }
    };

    public ChatAudioRecordPopupNew(Context context) {
        this(context, null);
    }

    public ChatAudioRecordPopupNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_chat_audio_record_popup, this, true);
        label = findViewById(R.id.record_popup_label);
        deleteIcon = findViewById(R.id.record_popup_delete);
        setVisibility(GONE);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, cid);
    }

    /** Shows the state for the recording of message cid. */
    public void setState(State newState, String cid) {
        this.cid = cid;
        if (newState == State.Delete && (state == State.CountDown || countingDown)) {
            needRestore = true;
        }
        if (newState == State.Normal && needRestore) {
            needRestore = false;
            newState = State.CountDown;
        }
        if (newState == State.CountDown) {
            countingDown = true;
        }
        state = newState;
        handler.removeCallbacks(countDownTick);
        switch (newState) {
            case Invisiable:
                countingDown = false;
                needRestore = false;
                resetDeleteIcon();
                setVisibility(GONE);
                break;
            case Normal:
                setVisibility(VISIBLE);
                label.setText(R.string.audio_record_slide_cancel);
                break;
            case Delete:
                setVisibility(VISIBLE);
                label.setText(R.string.audio_record_release_cancel);
                break;
            case CountDown:
                setVisibility(VISIBLE);
                countDownTick.run();
                break;
            default:
                break;
        }
    }

    /** Whether a finger at screen point (x, y) is over the bin (grown by the input bar's height). */
    public boolean isInDeleteArea(int barHeight, float x, float y) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        int[] pos = new int[2];
        deleteIcon.getLocationOnScreen(pos);
        int tx = (int) deleteIcon.getTranslationX();
        int ty = (int) deleteIcon.getTranslationY();
        int margin = Math.max(barHeight / 2, DensityUtil.dip2px(24f));
        Rect r = new Rect(pos[0] - tx - margin, pos[1] - ty - margin,
                pos[0] - tx + deleteIcon.getWidth() + margin, pos[1] - ty + deleteIcon.getHeight() + margin);
        return r.contains((int) x, (int) y);
    }

    /** Lets the bin follow the finger a little. */
    public void moveDeleteIcon(float x, float y) {
        int[] pos = new int[2];
        deleteIcon.getLocationOnScreen(pos);
        float cx = pos[0] - deleteIcon.getTranslationX() + deleteIcon.getWidth() / 2f;
        float cy = pos[1] - deleteIcon.getTranslationY() + deleteIcon.getHeight() / 2f;
        deleteIcon.setTranslationX((x - cx) / 3f);
        deleteIcon.setTranslationY((y - cy) / 3f);
        deleteIcon.setScaleX(1.2f);
        deleteIcon.setScaleY(1.2f);
    }

    public void resetDeleteIcon() {
        deleteIcon.setTranslationX(0);
        deleteIcon.setTranslationY(0);
        deleteIcon.setScaleX(1f);
        deleteIcon.setScaleY(1f);
    }

    /** The finger was lifted: the bin goes back and the countdown stops. */
    public void onRecordFinish() {
        handler.removeCallbacks(countDownTick);
        countingDown = false;
        resetDeleteIcon();
    }

    public String getCid() {
        return cid;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(countDownTick);
        super.onDetachedFromWindow();
    }
}
