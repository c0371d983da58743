/*
 * Builds its keys in code: rows of emoticon keys, then one delete key. Every key press goes to
 * whichever listener was set last. Both listener shapes end up as an EmoticonListener, because the
 * second is wrapped into the first. Apart from the listener, the panel's only state is its
 * visibility: show and showPanel set it, hide and hidePanel clear it, and isPanelShowing reads it.
 */
package com.talvotro.welove.timeline.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A panel of emoticons under an input field: a tap on one hands its view (the emoticon text is
 * the view's tag) to the listener's onClick, the delete key calls onDelete and reports its
 * touches. Hidden until showPanel.
 */
public class TimelineEmotionPanel extends LinearLayout {

    /** Hears the panel's keys. */
    public interface EmoticonListener {
        /** An emoticon was tapped; its text is the view's tag. */
        void onClick(View view);

        /**
         * Called when the delete key is clicked.
         */
        void onDelete(View view);

        /**
         * Called for each touch event on the delete key. The panel's touch handler always returns
         * false, so the click still fires after these events.
         */
        void onEmoticonDeleteTouch(View view, MotionEvent motionEvent);
    }

    /** The same keys as {@link EmoticonListener}, under the names the timeline's reply bar uses. */
    public interface EmotionPanelListener {
        void onEmoticonClick(View view);

        void onDeleteClick(View view);

        void onDeleteTouch(View view, MotionEvent motionEvent);
    }

    /**
     * Fourteen strings; each becomes one key whose text and tag are the same string.
     */
    private static final String[] EMOTICONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDC4D", "\u2764"};
    /**
     * Keys per row. With fourteen emoticons, rows start at i = 0 and i = 7, giving two full rows.
     */
    private static final int PER_ROW = 7;

    /**
     * Null until setQqListener is called. Every key checks it first, so taps before then do
     * nothing.
     */
    private EmoticonListener listener;

    public TimelineEmotionPanel(Context context) {
        this(context, null);
    }

    public TimelineEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // GONE, not INVISIBLE, so the hidden panel takes no layout space.
        setVisibility(GONE);
        LinearLayout row = null;
        for (int i = 0; i < EMOTICONS.length; i++) {
            // A row starts at each multiple of PER_ROW, and i starts at 0, so a row always exists
            // before the first key is added to it.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView key = new TextView(context);
            key.setText(EMOTICONS[i]);
            key.setTag(EMOTICONS[i]);
            key.setTextSize(24);
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            // Width 0 with weight 1 splits each row's width equally among its keys.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_input_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(v);
            }
        });
        delete.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onEmoticonDeleteTouch(v, event);
            }
            // Leaving the event unconsumed lets the click listener above still receive the tap.
            return false;
        });
        // The delete key is added to the panel itself, so it sits below the emoticon rows rather
        // than inside the last one.
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener; passing null makes every key do nothing.
     */
    public void setQqListener(EmoticonListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must not be null, because the wrapper calls it without a check.
     */
    public void setQqListener(final EmotionPanelListener listener) {
        setQqListener(new EmoticonListener() {
            @Override
            public void onClick(View view) {
                listener.onEmoticonClick(view);
            }

            @Override
            public void onDelete(View view) {
                listener.onDeleteClick(view);
            }

            @Override
            public void onEmoticonDeleteTouch(View view, MotionEvent motionEvent) {
                listener.onDeleteTouch(view, motionEvent);
            }
        });
    }

    public void show() {
        showPanel();
    }

    public void hide() {
        hidePanel();
    }

    public boolean isPanelShowing() {
        // INVISIBLE also counts as not showing.
        return getVisibility() == VISIBLE;
    }

    public void showPanel() {
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }
}
