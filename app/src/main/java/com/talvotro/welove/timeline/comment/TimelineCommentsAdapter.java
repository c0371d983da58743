/*
 * Shows one feed's comments as list rows and handles taps on them. Each row gets the comment text
 * with emoji spans added, the author's name coloured by gender, the time converted from the server
 * zone to the client zone, and a background picked from the row's place in the list and its
 * new-reply flag. Tapping your own comment opens a confirm dialog and, on confirm, a loading
 * dialog and a delete request through TimeLineDataManager. On result code 1 the entry is removed
 * from the list and the new size goes to TimelineClickCommentCallback.onCommentDeleted. Tapping
 * anyone else's comment calls expandKeyboard instead. The constructor keeps the caller's list
 * reference, so removals here change that same list.
 */
package com.talvotro.welove.timeline.comment;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class TimelineCommentsAdapter extends BaseAdapter {

    private FragmentActivity fragmentActivity;
    private long feedId;
    private int feedPosition;
    /**
     * The empty list assigned here is always replaced by the constructor argument, so getCount and
     * getView read the caller's list.
     */
    private List<TimelineComment> commentList = new ArrayList<TimelineComment>();
    /**
     * Holds the loading dialog between startLoading and endLoading; null means none is showing,
     * which lets endLoading run more than once.
     */
    private LoadingDialog dlgProgress;
    private TimelineClickCommentCallback timelineClickCommentCallback;

    /**
     * feedPosition is not used for drawing; it is handed back through the callback so the owner
     * can find the feed item that owns these comments.
     */
    public TimelineCommentsAdapter(FragmentActivity fragmentActivity, long feedId, int feedPosition, List<TimelineComment> commentList, TimelineClickCommentCallback timelineClickCommentCallback){
        this.fragmentActivity = fragmentActivity;
        this.feedId = feedId;
        this.feedPosition = feedPosition;
        this.commentList = commentList;
        this.timelineClickCommentCallback = timelineClickCommentCallback;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the index, so ids shift when a comment is removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineComment comment = commentList.get(position);
        TextView tvContent = null;
        TextView tvUsername = null;
        TextView tvTime = null;
        LinearLayout layout = null;
        // A recycled row already carries its ViewHold in the tag, so the child views are taken
        // from there instead of being looked up again.
        if(convertView != null){
            ViewHold hold = (ViewHold) convertView.getTag();
            layout = hold.layout;
            tvContent = hold.content;
            tvUsername = hold.username;
            tvTime = hold.time;
        }else{
            // Inflated with a null parent, so the layout's root params are not applied against the
            // list; the holder is stored in the tag for later reuse.
            convertView = LayoutInflater.from(fragmentActivity).inflate(R.layout.timeline_comments_item, null);
            layout = (LinearLayout) convertView.findViewById(R.id.timeline_comments_item_layout);
            tvContent = (TextView) convertView.findViewById(R.id.timeline_comments_content);
            tvUsername = (TextView) convertView.findViewById(R.id.timeline_comments_username);
            tvTime = (TextView) convertView.findViewById(R.id.timeline_comments_time);

            ViewHold hold = new ViewHold();
            hold.layout = layout;
            hold.content = tvContent;
            hold.username = tvUsername;
            hold.time = tvTime;
            convertView.setTag(hold);
        }

        // Background, name, time, text and click listener are all set again on every bind, because
        // a recycled row still shows whatever the last comment set.
        setBackground4Feed(layout, position);
        setCommentUserNameColor(comment.getUserId(), tvUsername);
        setDisplayTime(comment.getTime(), tvTime);

        // The builder starts from the raw text, and parseEmoji gets both the text and the builder
        // so it can add its spans before the builder is set on the view.
        SpannableStringBuilder sb = new SpannableStringBuilder(comment.getText());
        EmojiParser.parseEmoji(comment.getText(), sb , 0.7f);
        tvContent.setText(sb);
        // The listener is rebound on each bind so a recycled row acts on its current position
        // rather than the one it was first built for.
        setOnClickListener(convertView, position);
        return convertView;
    }

    /**
     * 设置评论者用户名的颜色
     * @param userId
     * @param tvUsername
     */
    private void setCommentUserNameColor(long userId, TextView tvUsername) {

        // Own comments take their colour from the signed-in user's gender and show their own name.
        // Any other user id is treated as the peer, whose gender picks both the colour and the
        // fallback label (he or she).
        if (AccountManager.getInstance().getUserId() == userId) {  //自己评论
            if(AccountManager.getInstance().getCurrentUser().isMale()){  //男生
                tvUsername.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_male_color));
            }else{
                tvUsername.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_female_color));
            }

            setCurrentName(tvUsername, R.string.str_default_username_me);
        } else { //对方评论
            if(AccountManager.getInstance().getPeerUser().isMale()){  //男生
                tvUsername.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_male_color));
                setPeerName(tvUsername, R.string.str_default_username_he);
            }else{
                tvUsername.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_female_color));
                setPeerName(tvUsername, R.string.str_default_username_she);
            }
        }
    }

    /**
     * An empty or null name falls back to the given string resource. Longer names are cut to 10
     * characters plus "...", so a 12-character name shows as its first 10 characters followed by
     * three dots.
     */
    private void setCurrentName(TextView tvUsername,int defaultHim){
        String currentName = AccountManager.getInstance().getCurrentUser().getName();
        if(TextUtils.isEmpty(currentName)){
            tvUsername.setText(defaultHim);
        }else{
            if(currentName.length() > 10){
                currentName = currentName.substring(0, 10) + "...";
            }
            tvUsername.setText(currentName);
        }
    }

    /**
     * Unlike setCurrentName, the peer's name is shown in full, with no truncation.
     */
    private void setPeerName(TextView tvUsername, int defaultPeer){
        String name = AccountManager.getInstance().getPeerUser().getName();
        if(TextUtils.isEmpty(name)){
            tvUsername.setText(defaultPeer);
        }else{
            tvUsername.setText(name);
        }
    }

    /**
     * 将讲个时间格式化之后显示
     * @param time  服务器上返回的字符时间(参数)
     * @param tvTime    时间显示
     */
    private void setDisplayTime(String time, TextView  tvTime){
        // The server string is parsed in the server time zone, then formatted with style 1 in the
        // client time zone, so the displayed time follows the device's zone.
        tvTime.setText(DateUtil.formatTime(DateUtil.parseTime(time, TimeZoneUtil.getServerTimeZone()), 1, TimeZoneUtil.getClientTimeZone()));
    }

    /**
     * 为每条评论设置事件
     * @param view
     * @param position
     */
    private void setOnClickListener(View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The comment is read at click time using the captured position, so the tap acts
                // on whatever entry sits at that index in the list now.
                TimelineComment comment = commentList.get(position);
                final long commentId = comment.getCommentId();
                //如果是自己的评论可以删除, 否则回复
                if(AccountManager.getInstance().getUserId() == comment.getUserId()) {
                    // Only the signed-in user's own comments reach this branch. The dialog is
                    // shown first and its listener is attached just after.
                    final ConfirmDialog dialogFragment = new ConfirmDialog(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                    dialogFragment.show(fragmentActivity.getSupportFragmentManager());
                    dialogFragment.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Object o, int i) {
                            // The loading dialog is shown before the request; endLoading in
                            // receive clears it whichever result comes back.
                            startLoading(R.string.str_delete_loading);
                            TimeLineDataManager dataManager = new TimeLineDataManager(fragmentActivity);
                            // The request is sent with the feed and comment ids captured at tap
                            // time, not with the row position.
                            dataManager.delFeedComment(feedId, commentId, new TimeLineDataManager.TimeLineDataFlushListener<DeleteFeedCommentReceive>() {
                                @Override
                                public void receive(int resultCode, DeleteFeedCommentReceive dataJson) {
                                    endLoading();
                                    // Result code 1 means success; only then is the entry removed
                                    // by its comment id and the new count reported.
                                    if(resultCode == 1){
                                        // The entry is found by comment id rather than by
                                        // position, and only the first match is removed. If no
                                        // entry matches, nothing is removed, but notify and the
                                        // callback still run with the unchanged size.
                                        for(int k = 0; k < commentList.size(); k++){
                                            if(commentList.get(k).getCommentId() == commentId){
                                                commentList.remove(k);
                                                break;
                                            }
                                        }
                                        notifyDataSetChanged();
                                        // The callback gets the size after removal, so deleting
                                        // one of 3 comments reports 2.
                                        timelineClickCommentCallback.onCommentDeleted(feedPosition, commentList.size());
                                    }else{
                                        // Any other result code goes to handleError with the
                                        // comment-deleted message and the "delFeedComment" tag,
                                        // and the list is left as it is.
                                        TimeLineDataManager.handleError(resultCode, dataJson, R.string.str_timeline_comment_deleted, fragmentActivity, "delFeedComment");
                                    }
                                    // The confirm dialog is dismissed only when the server
                                    // answers, whatever the result.
                                    dialogFragment.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onCancel(Object o, int i) {
                            dialogFragment.dismiss();
                        }
                    });
                } else { //如果是别人的, 回复
                    // For someone else's comment, the feed id, the feed position and the tapped
                    // comment index go to the callback so it can open a reply input.
                    timelineClickCommentCallback.expandKeyboard(feedId, feedPosition, position);
                }
            }
        });
    }

    /**
     * 根据具体评论情况, 调整每条评论的背景
     * @param layout
     * @param position
     */
    private void setBackground4Feed(LinearLayout layout, int position) {
        // The shape is picked from the list size and the row index, and the new-reply flag
        // (getNewAdd() == 1) swaps in the isnew variant. With 1 comment the row gets the entire
        // shape. With 2, row 0 is top and row 1 is bottom. With 3, rows 0, 1 and 2 get top, mid
        // and bottom, and each further row between first and last also gets mid.
        int commentSize =  commentList.size();
        boolean isNew = false;
        if(commentList.get(position).getNewAdd() == 1){ //有新回复
           isNew = true;
        }
        //分类处理
        if(commentSize != 0){
            if(commentSize == 1){ //只有一条
                if(isNew){
                    layout.setBackgroundResource(R.drawable.timeline_item_entire_isnew_style);
                }else{
                    layout.setBackgroundResource(R.drawable.timeline_item_entire_style);
                }
            }else if(commentSize == 2){
                if(position == 0){ //第一条
                    if(isNew){
                        layout.setBackgroundResource(R.drawable.timeline_item_top_isnew_style);
                    }else{
                        layout.setBackgroundResource(R.drawable.timeline_item_top_style);
                    }
                }else if(position == 1){//第二条
                    if(isNew){
                        layout.setBackgroundResource(R.drawable.timeline_item_bottom_isnew_style);
                    }else{
                        layout.setBackgroundResource(R.drawable.timeline_item_bottom_style);
                    }
                }
            }else if(commentSize >=3){ //三条及以上
                if(position == 0){ //第一条
                    if(isNew){
                        layout.setBackgroundResource(R.drawable.timeline_item_top_isnew_style);
                    }else{
                        layout.setBackgroundResource(R.drawable.timeline_item_top_style);
                    }
                }else if(position == commentSize -1){//最后一条
                    if(isNew){
                        layout.setBackgroundResource(R.drawable.timeline_item_bottom_isnew_style);
                    }else{
                        layout.setBackgroundResource(R.drawable.timeline_item_bottom_style);
                    }
                }else{
                    if(isNew){
                        layout.setBackgroundResource(R.drawable.timeline_item_mid_isnew_style);
                    }else{
                        layout.setBackgroundResource(R.drawable.timeline_item_mid_style);
                    }
                }
            }
        }
    }

    /**
     * Stored in each row's tag by getView. layout is private, but the enclosing adapter can still
     * reach it because it is a nested class.
     */
    public static class ViewHold{
        private LinearLayout layout;
        public TextView content;
        public TextView username;
        public TextView time;
    }

    /**
     * 开始加载
     * @param resource
     */
    private void startLoading(int resource) {
        // The dialog is attached to the timeline_list_container view found in the activity. If the
        // user cancels it, endLoading clears the field so a later dismiss does nothing.
        dlgProgress = LoadingDialog.show(fragmentActivity,fragmentActivity.findViewById(R.id.timeline_list_container),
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
        // The null check makes this safe to call twice, for example on cancel and again when the
        // delete answer arrives.
        if (dlgProgress != null) {
            LoadingDialog.dismiss(dlgProgress);
            dlgProgress = null;
        }
    }
}
