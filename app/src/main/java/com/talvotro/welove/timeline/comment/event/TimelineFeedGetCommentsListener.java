/*
 * Toggles one feed's comment list open or closed when the comments control is tapped. The
 * FeedItem's expanded flag decides the branch: when collapsed it shows a loading dialog and
 * fetches comments through TimeLineDataManager, and both the returned value and a result-code-1
 * callback go to fillComments, which builds a TimelineCommentsAdapter. When expanded, it re-reads
 * the comments without a listener and collapses to a count label. It also serves as the comments
 * adapter's callback, writing the new comment count back into the feed item after a deletion and
 * opening the reply panel through the fragment.
 */
package com.talvotro.welove.timeline.comment.event;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.timeline.TimelineFeedListAdapter;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.comment.FillCommentListWorker;
import com.talvotro.welove.timeline.comment.TimelineClickCommentCallback;
import com.talvotro.welove.timeline.comment.TimelineCommentsAdapter;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击查看回复的评论列表
 *
 */
public class TimelineFeedGetCommentsListener implements View.OnClickListener, FillCommentListWorker, TimelineClickCommentCallback {

    private ListView commentsListView;
    private TimelineFragment timelineFragment;
    private TextView commentsCountTextView;
    private TimelineFeedListAdapter timelineFeedListAdapter;
    private int feedPosition;
    private View feedView;
    /**
     * Set by expandList each time the list is expanded; onCommentDeleted refreshes this adapter
     * after a deletion.
     */
    private TimelineCommentsAdapter currentTimelineCommentsAdapter;
    private LoadingDialog dlgProgress;

    public TimelineFeedGetCommentsListener(TimelineFragment timelineFragment, View feedView, int feedPosition, TextView commentsCountTextView, ListView commentsListView){
        this.timelineFragment = timelineFragment;
        this.commentsCountTextView = commentsCountTextView;
        this.commentsListView = commentsListView;
        // The feed adapter is fetched once here; every later feed item lookup goes through it
        // using feedPosition.
        this.timelineFeedListAdapter = timelineFragment.getTimelineFeedListAdapter();
        this.feedPosition = feedPosition;
        this.feedView = feedView;
    }


    @Override
    public void onClick(View view) {
        TimelineFeedListData.FeedItem feedItem =  (TimelineFeedListData.FeedItem) timelineFeedListAdapter.getItem(feedPosition);
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager(timelineFragment.getActivity());
        // A collapsed feed expands, and an expanded one collapses; the flag is updated by
        // expandList and shrinkList.
        if(!feedItem.isCommentsExpand()){ //如果未评论展开
            startLoading(R.string.str_loading);
            FeedCommentReceive feedCommentReceive = timeLineDataManager.getFeedCommentsByFeedId(feedItem.getFeedId(), new TimeLineDataManager.TimeLineDataFlushListener<FeedCommentReceive>() {
                @Override
                public void receive(int resultCode, FeedCommentReceive dataJson) {
                    endLoading();
                    if (resultCode == 1) {
                        // Null data on success is ignored, leaving the views as they were.
                        if(dataJson != null){
                            fillComments(feedPosition, dataJson, true, commentsCountTextView, commentsListView);
                        }
                    } else {
                        TimeLineDataManager.handleError(resultCode, dataJson, R.string.get_data_failed, timelineFragment.getActivity(), "getFeedCommentsByFeedId");
                    }
                }
            });
            // A returned value with at least one comment is shown right away, without waiting for
            // the listener.
            if(feedCommentReceive != null){
                if(feedCommentReceive.getComments() != null && feedCommentReceive.getComments().size() > 0){
                    fillComments(feedPosition, feedCommentReceive, true, commentsCountTextView, commentsListView);
                }
            }
        }else{
            // A null listener means only the returned value is used, just to get a count; with 4
            // comments the label shows the formatted sum for 4.
            FeedCommentReceive feedCommentReceive = timeLineDataManager.getFeedCommentsByFeedId(feedItem.getFeedId(), null);
            int commentSum = 0;
            if(feedCommentReceive != null){
                if(feedCommentReceive.getComments() != null){
                    commentSum = feedCommentReceive.getComments().size();
                }
            }
            shrinkList(feedItem, commentSum, commentsCountTextView, commentsListView);
        }
    }

    @Override

    public void fillCommentList(int feedPosition, FeedCommentReceive feedCommentReceive, boolean isExpand, TextView commentsCountTextView, ListView commentsListView) {
        // Lets the feed's owner fill or collapse this feed's views directly, without a tap.
        fillComments(feedPosition, feedCommentReceive, isExpand,commentsCountTextView, commentsListView);
    }

    /**
     * 填充微薄评论列表
     * @param position
     * @param dataJson
     * @param isExpand 是否伸展
     */
    public void fillComments(int position,FeedCommentReceive dataJson, boolean isExpand, TextView commentsCountTextView, ListView commentsListView){
        // Null data does nothing. A null comment list becomes an empty list, so an expand hides
        // the comment area instead of failing.
        if(dataJson != null){
            List<TimelineComment> commentList = dataJson.getComments();
            if(commentList == null){
                commentList = new ArrayList<TimelineComment>();
            }
            TimelineFeedListData.FeedItem feedItem = (TimelineFeedListData.FeedItem) timelineFeedListAdapter.getItem(position);
            expandOrShrinkList(feedItem, commentList, isExpand, commentsCountTextView, commentsListView);
        }
    }

    /**
     * 扩展或收起列表
     * @param feedItem
     * @param commentList
     * @param isExpand
     */
    private void expandOrShrinkList(TimelineFeedListData.FeedItem feedItem, List<TimelineComment> commentList, boolean isExpand, TextView commentsCountTextView , ListView commentsListView){
        // A null feed item stops here. isExpand picks between building the adapter and collapsing
        // to a count.
        if(feedItem != null){
            if(isExpand){ //伸展
                expandList(feedItem, commentList, commentsCountTextView, commentsListView);
            }else{        //收起
                int commentSum = 0;
                if(commentList != null){
                    commentSum = commentList.size();
                }
                shrinkList(feedItem, commentSum, commentsCountTextView, commentsListView);

            }
        }
    }

    /**
     * 扩展评论列表
     * @param feedItem
     * @param commentList
     */
    private void expandList(TimelineFeedListData.FeedItem feedItem, List<TimelineComment> commentList, TextView commentsCountTextView, ListView commentsListView) {
        //如果评论不为空
        if(commentList != null && commentList.size() > 0){
            // A non-empty list shows the unfold label and a fresh adapter over the list; that
            // adapter is also kept for onCommentDeleted.
            commentsCountTextView.setVisibility(View.VISIBLE);
            commentsCountTextView.setText(ResourceUtil.getStr(R.string.str_timeline_unfload_comments));
            commentsListView.setVisibility(View.VISIBLE);
            currentTimelineCommentsAdapter = new TimelineCommentsAdapter(timelineFragment.getActivity(), feedItem.getFeedId(), feedPosition, commentList, this);
            commentsListView.setAdapter(currentTimelineCommentsAdapter);
            feedItem.setCommentsExpand(true);
        }else{ //如果评论为空, 则不要显示评论区域
            // With no comments both views are hidden and the flag is cleared, so the next tap
            // fetches again.
            commentsCountTextView.setVisibility(View.GONE);
            commentsListView.setVisibility(View.GONE);
            feedItem.setCommentsExpand(false);
        }
    }

    /**
     * 收起评论列表
     *  @param feedItem
     * @param count
     */
    private void shrinkList(TimelineFeedListData.FeedItem feedItem, int count, TextView commentsCountTextView, ListView commentsListView) {
        // A positive count only changes the label text, keeping its current visibility; a count of
        // 0 hides the label. The list is hidden and the flag cleared either way.
        if(count > 0){
            commentsCountTextView.setText(ResourceUtil.getFormatStr(R.string.str_timeline_comments_sum, count));
        }else{
            commentsCountTextView.setVisibility(View.GONE);
        }
        commentsListView.setVisibility(View.GONE);
        feedItem.setCommentsExpand(false);
    }

    @Override
    public void onCommentDeleted(int feedPosition, int newCommentsSum) {
        // The new count is stored on the feed item and written back through setItem, then the
        // comments adapter is refreshed.
        TimelineFeedListData.FeedItem feedItem = (TimelineFeedListData.FeedItem) timelineFeedListAdapter.getItem(feedPosition);
        feedItem.setCommentsCount(newCommentsSum);
        timelineFeedListAdapter.setItem(feedPosition, feedItem);
        currentTimelineCommentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void expandKeyboard(long feedId, int feedPosition, int currentPosition) {
        // The feed view's current height goes to the fragment together with 0 and the feed
        // position so it can open the input panel for this feed.
        int height = feedView.getHeight();
        timelineFragment.expandPanel(0, height, feedPosition);
    }

    /**
     * 开始加载
     * @param resource
     */
    private void startLoading(int resource) {
        // The loading dialog is attached to this feed's view; cancelling it clears the field
        // through endLoading.
        dlgProgress = LoadingDialog.show(timelineFragment.getActivity(),feedView,
                ResourceUtil.getStr(resource), null, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        endLoading();
                    }
                });
    }

    /**
     * 结束加载
     */
    private void endLoading() {
        // The null check lets both the cancel path and the fetch listener call this without
        // dismissing twice.
        if (dlgProgress != null) {
            LoadingDialog.dismiss(dlgProgress);
            dlgProgress = null;
        }
    }
}
