package com.talvotro.welove.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.model.receive.timeline.TimelineComment;

import java.util.List;

/**
 * The comments under a feed, one line each, in order; a tap on a line tells the listener its
 * index. refresh() redraws the lines after the list (held, not copied) has changed.
 */
public class CommentListView extends LinearLayout {

    /** Hears a tap on a comment. */
    public interface CommentItemClickListener {
        void onItemClick(int index);
    }

    private List<TimelineComment> datas;
    private CommentItemClickListener onItemClickListener;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<TimelineComment> datas) {
        this.datas = datas;
        refresh();
    }

    public void setOnItemClickListener(CommentItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void refresh() {
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(datas.get(i).getText());
            line.setPadding(0, 4, 0, 4);
            final int index = i;
            line.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
            });
            addView(line);
        }
    }
}
