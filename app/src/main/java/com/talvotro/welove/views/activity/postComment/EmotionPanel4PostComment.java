package com.talvotro.welove.views.activity.postComment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;

/**
 * The emoji panel under a comment's input bar: a grid of the app's emoji (each cell's tag is the
 * emoji's name, e.g. "[12]") and a delete key. Taps go to the listener; a listener that is an
 * EmotionPanelListener also hears touches on the delete key.
 */
public class EmotionPanel4PostComment extends LinearLayout {

    /** Hears the panel's taps: an emoji cell (its tag is the name) or the delete key. */
    public interface EmotionListener {
        void onClickEmotion(View view);

        void onDeleteEmotion(View view);

        /** A touch on the delete key (to show it pressed). */
        default void onDeleteTouch(View view, MotionEvent event) {
        }
    }

    /** An EmotionListener that also hears touches on the delete key (to show it pressed). */
    public interface EmotionPanelListener extends EmotionListener {
        void onEmoticonTouch(View view, MotionEvent event);
    }

    private static final int COLUMNS = 7;

    private EmotionListener listener;

    public EmotionPanel4PostComment(Context context) {
        this(context, null);
    }

    public EmotionPanel4PostComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cell = (int) (40 * getResources().getDisplayMetrics().density);

        ScrollView scroll = new ScrollView(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        for (EmojiBean bean : EmojiParser.getEmojiList()) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(22);
            item.setText(bean.unicode);
            item.setTag(bean.emoji);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickEmotion(v);
                }
            });
            grid.addView(item, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(cell, cell)));
        }
        scroll.addView(grid);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, cell * 4));

        ImageView delete = new ImageView(context);
        delete.setImageResource(R.drawable.emoticon_simple_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteEmotion(v);
            }
        });
        delete.setOnTouchListener((v, event) -> {
            if (listener instanceof EmotionPanelListener) {
                ((EmotionPanelListener) listener).onEmoticonTouch(v, event);
            } else if (listener != null) {
                listener.onDeleteTouch(v, event);
            }
            return false;
        });
        LayoutParams deleteParams = new LayoutParams(cell, cell);
        deleteParams.gravity = Gravity.END;
        addView(delete, deleteParams);
    }

    public void setQqListener(EmotionListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
