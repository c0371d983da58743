package com.talvotro.welove.timeline.comment;

import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;

/**
 * Contract for filling a feed's comment list; the caller passes the count label and list view that
 * belong to that feed row.
 */
public interface FillCommentListWorker {

    /**
     * 点击更多评论时, 用以填充评论列表
     * @param feedPosition  当前微薄的position(用于获取当前微薄的对象)
     * @param dataJson  评论数据
     * @param isExpand  是否伸展列表
     */
    public void fillCommentList(int feedPosition, FeedCommentReceive dataJson, boolean isExpand,
                                TextView commentsCountTextView, ListView commentsListView);
}
