/*
 * Shows one hold-to-record page and turns the button's touches into callback calls, while a
 * main-thread tick redraws the elapsed time from AudioRecorder. A press shows the timer at 0:00,
 * tells the callback, then starts the tick. A move passes raw screen coordinates. A release or
 * cancel stops the tick, hides the timer and tells the callback. The callback can be set after
 * creation; the pager adapters set it again on pages the fragment manager restores.
 */
package com.talvotro.welove.audio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.widget.audio.AudioRecorder;

/**
 * One page of the chat's voice panel: a hold-to-record button and, above it, the time recorded.
 * Pressing, moving (screen coordinates) and releasing the button go to the callback; the screen
 * starts and ends the recording.
 */
public class ChatAudioRecordUIFragment extends Fragment {

    /** Hears the record button. */
    public interface ChatAudioRecordUICallback {
        void onAudioRecordBtnDown();

        void onAudioRecordBtnUp();

        /**
         * The timer view is handed over along with the coordinates.
         */
        void onAudioRecordBtnMove(float x, float y, TextView countDownTimer);
    }

    private ChatAudioRecordUICallback callback;
    private TextView timerView;
    private TextView hintView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 200 ms only while the view exists and AudioRecorder is recording,
     * so it stops by itself once recording ends or the view is gone; e.g. 75300 ms gives 75 s,
     * shown as 1:15.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timerView != null && AudioRecorder.getInstance().isRecording()) {
                long seconds = AudioRecorder.getInstance().getRecordDuration() / 1000;
                timerView.setText(String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                handler.postDelayed(this, 200);
            }
        }
    };

    public static ChatAudioRecordUIFragment newInstance(ChatAudioRecordUICallback callback) {
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(ChatAudioRecordUICallback callback) {
        this.callback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_audio_record, container, false);
        timerView = view.findViewById(R.id.audio_record_timer);
        hintView = view.findViewById(R.id.audio_record_hint);
        View button = view.findViewById(R.id.audio_record_button);
        button.setOnTouchListener((v, event) -> {
            // Without a callback the touch is not consumed and the button is never set pressed.
            if (callback == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    hintView.setText(R.string.audio_record_slide_cancel);
                    timerView.setText("0:00");
                    timerView.setVisibility(View.VISIBLE);
                    callback.onAudioRecordBtnDown();
                    // The tick starts after onAudioRecordBtnDown; if recording has not begun when
                    // it first runs, it does not reschedule and the timer stays at 0:00.
                    handler.postDelayed(tick, 200);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    callback.onAudioRecordBtnMove(event.getRawX(), event.getRawY(), timerView);
                    return true;
                case MotionEvent.ACTION_UP:
                // A cancel, e.g. a parent taking the gesture, is handled like a release, so the
                // callback hears an up for a cancelled gesture too.
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    handler.removeCallbacks(tick);
                    hintView.setText(R.string.audio_record_hold);
                    timerView.setVisibility(View.INVISIBLE);
                    callback.onAudioRecordBtnUp();
                    return true;
                default:
                    return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the tick and clearing timerView keeps a pending tick from writing to the
        // destroyed view.
        handler.removeCallbacks(tick);
        timerView = null;
        super.onDestroyView();
    }
}
