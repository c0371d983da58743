/*
 * Feeds a RecyclerView with a feed's comments, shown below a header row that holds the tab and
 * sort controls. Row 0 is always the header. Rows after it show comments[position - 1], or a
 * single placeholder row when the list is empty, and the third row can also carry the first ad
 * passed to setAds. Header taps and comment taps are forwarded to the CommentActionListener. Like
 * taps send a LifeFeedActionReq and update the row in place when the request succeeds.
 * setFeedDetail must be called before any comment row binds, because binding reads the feed's
 * author and feed id from it.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.listener.CommentActionListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private NewLifeFeedActivity activity;

    /**
     * The adapter holds the caller's list itself rather than a copy. It is replaced by
     * setComments, and getComments returns the same reference.
     */
    List<LifeComment> comments;

    /**
     * Only element 0 is ever shown. A null or empty list means no ad row is filled.
     */
    List<LifeFeedDetailResult.Ads> adList;

    /**
     * Read for the feed author's user id and for the feed id of like requests. It is null until
     * setFeedDetail is called.
     */
    private LifeFeedDetailResult feedDetail;

    /**
     * The three view types: 0 for the header, 1 for a comment, 2 for the empty placeholder.
     * getItemViewType returns these values and onCreateViewHolder matches on them.
     */
    private int headViewType = 0;
    private int commentViewType = 1;
    private int emptyViewType = 2;

    /**
     * Receives tab changes, sort changes and comment clicks and long-clicks. Only the comment
     * click handler checks it for null.
     */
    private CommentActionListener actionListener;

    /**
     * All four rotate the header's arrow. They are rebuilt on every header bind, so they always
     * point at the arrow of the header currently bound.
     */
    private ObjectAnimator arrowExpandAnim;
    private ObjectAnimator arrowCollapseAnim;
    private ObjectAnimator arrowExpandInstant;
    private ObjectAnimator arrowCollapseInstant;

    /**
     * Which header tab to highlight when the header binds: 0 selects the all-comments tab, any
     * other value the author tab. It is set only through setTabIndex.
     */
    private int tabIndex = 0;

    /**
     * Holds one of NewLifeFeedActivity.sortOrderDefault or sortOrderReverse. It is flipped by the
     * sort toggle and also set from outside by setSortMode, so a rebound header restores the same
     * label and arrow.
     */
    private int sortMode = 0;

    /**
     * Tab text colors, resolved once when the adapter is built and reused on every tab switch.
     */
    private int selectedColor = ResourceUtil.getColor(R.color.text_pink_primary);
    private int unselectedColor = ResourceUtil.getColor(R.color.text_primary);

    private AdManager adManager;

    public NewLifeFeedAdapter(NewLifeFeedActivity activity, List<LifeComment> comments, CommentActionListener actionListener){
        this.activity = activity;
        this.comments = comments;
        this.actionListener = actionListener;
        this.adManager = new AdManager(activity);
    }

    /**
     * Any view type other than header or empty falls through to a comment holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == this.headViewType) {
            return createHeadViewHolder(viewGroup);
        }else if (viewType == this.emptyViewType){
            return createNothingViewHolder(viewGroup);
        }else{
            return createCommentViewHolder(viewGroup);
        }
    }

    /**
     * The empty type depends only on the list size, not on position. With no comments the count is
     * 2, so position 1 is the placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position  == 0){
            return headViewType;
        }else{
            int commentSize = comments.size();
            if (commentSize == 0){
                return emptyViewType;
            }else{
                return commentViewType;
            }
        }

    }

    private CommentViewHolder createCommentViewHolder(ViewGroup viewGroup){
        View itemView = LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_layout, viewGroup, false);
        return new CommentViewHolder(itemView);
    }

    private HeadViewHolder createHeadViewHolder(ViewGroup viewGroup){
        View itemView = LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_head_layout, viewGroup, false);
        return new HeadViewHolder(itemView);
    }

    private NothingViewHolder createNothingViewHolder(ViewGroup viewGroup){
        View nothingView = LayoutInflater.from(activity).inflate(R.layout.new_life_nothing_item_layout, viewGroup, false);
        return new NothingViewHolder(nothingView);
    }

    /**
     * Each branch binds only if the holder is of the expected class. A holder of another type at
     * that position is left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (position == 0){
            if (viewHolder instanceof HeadViewHolder) {
                final HeadViewHolder head = (HeadViewHolder) viewHolder;

                // Rebuilt before the click handlers and the restore calls below, because both use
                // the arrow animators.
                initArrowAnimators(head.lifeFeedItemArrows);

                head.rlLifeCommentHead.setVisibility(View.VISIBLE);
                head.itemView.setTag(1);
                head.tvFeedAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps repeated too quickly on the same view id are dropped by this guard,
                        // so a double tap sends one tab change.
                        if (FastClickUtil.notFastClick(v.getId())) {
                            selectAllTab(head);
                            actionListener.showAllComments();
                        }
                    }
                });
                head.tvFeedAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.notFastClick(v.getId())) {
                            actionListener.showAuthorComments();
                            selectAuthorTab(head);
                        }
                    }
                });
                // Rebinding the header reapplies the saved tab, because the holder may have been
                // recycled with the other tab highlighted.
                if (this.tabIndex == 0) {
                    selectAllTab(head);
                } else {
                    selectAuthorTab(head);
                }
                head.llChooseSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.notFastClick(v.getId())){
                            // Each tap toggles the sort mode. From default it shows the reverse
                            // label, rotates the arrow from 0 to 180 degrees, asks the listener to
                            // reverse and stores the reverse mode. The next tap undoes each of
                            // these. A sortMode matching neither constant makes the tap do
                            // nothing.
                            if (sortMode == NewLifeFeedActivity.sortOrderDefault){   //变成倒序模式
                                head.tvChooseSort.setText("倒序查看");
                                arrowExpandAnim.start();
                                actionListener.sortReverse();
                                sortMode = NewLifeFeedActivity.sortOrderReverse;
                            }else if (sortMode == NewLifeFeedActivity.sortOrderReverse){
                                arrowCollapseAnim.start();
                                head.tvChooseSort.setText("默认排序");
                                //返回正常排序
                                actionListener.sortByDefault();
                                sortMode = NewLifeFeedActivity.sortOrderDefault;
                            }
                        }
                    }
                });

                // The zero-duration animators put the arrow at its final angle for the saved mode
                // without a visible turn.
                if (sortMode == NewLifeFeedActivity.sortOrderDefault){  //默认排序
                    head.tvChooseSort.setText("默认排序");
                    arrowCollapseInstant.start();
                }else if (sortMode == NewLifeFeedActivity.sortOrderReverse){  //倒序排序
                    head.tvChooseSort.setText("倒序查看");
                    arrowExpandInstant.start();
                }
            }
        }else{
            if (viewHolder instanceof CommentViewHolder) {
                // Position 1 maps to comments[0], because row 0 is the header.
                final LifeComment comment = comments.get(position - 1);
                final CommentViewHolder commentHolder = (CommentViewHolder) viewHolder;

                // Holders are recycled, so the ad block and its divider are hidden first and shown
                // again only for the one row that qualifies.
                commentHolder.rlAd.setVisibility(View.GONE);
                commentHolder.viewDivider2.setVisibility(View.GONE);   //隐藏留白分割线
                // The ad appears only in the row at position 3, which is comments[2], and only
                // when there are at least four comments. For example, with 5 comments the rows are
                // 0 to 5 and the ad sits inside row 3; with exactly 3 comments no ad is shown.
                if (position == 3 && comments.size() > 3){
                    if (adList != null && adList.size() > 0){
                        final LifeFeedDetailResult.Ads ad = adList.get(0);
                        commentHolder.rlAd.setVisibility(View.VISIBLE);
                        //avatar
                        AvatarLoader.getInstance().load(ad.getAdHeadurl()).gender(comment.getSex())
                                .placeholder(R.color.background_primary)
                                .into(commentHolder.ivAdAvatar);
                        commentHolder.tvAdName.setText(ad.getAdName());
                        commentHolder.tvAdContent.setText(ad.getText());

                        //ad
                        ImageLoader.with(activity)
                                .load(ad.getAdUrl())
                                .placeholder(R.color.imageloader_thumbnail_placeholder)
                                .error(R.color.imageloader_thumbnail_placeholder)
                                .into(commentHolder.ivAd);

                        commentHolder.viewDivider2.setVisibility(View.VISIBLE);   //留白分割线

                        // Tapping the ad is handled by its op type. Type 1 opens a native game
                        // screen chosen by game type. Types 2 and 5 open this same feed-detail
                        // activity for the ad's feed id. Type 3 opens the in-app web page with web
                        // type 2, but only when a link is present. Any other op type, or any game
                        // type not listed below, does nothing.
                        commentHolder.rlAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ad.getOpType() == 1){  //原生游戏入口
                                    int gamType = ad.getGameType();
                                    switch (gamType){
                                        case 1: //大树
                                            // This game starts only after the user confirms a
                                            // dialog, and only when external storage is available;
                                            // otherwise a message is shown and nothing opens.
                                            if (DiskUtil.isExternalStorageAvailable()) {
                                                AdTimeUtil.showConfirmDialog(activity, new SimpleConfirmDialogFragment.ConfirmListener() {
                                                    @Override
                                                    public void onConfirm(Object data, int requestCode) {
                                                        TreeActivity.start(activity);
                                                    }

                                                    @Override
                                                    public void onCancel(Object data, int requestCode) {
                                                    }
                                                });
                                            } else {
                                                ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                                            }
                                            break;
                                        case 2:
                                            HouseGameLoadingActivity.start(activity, 1);
                                            break;
                                        case 3:
                                            KissGameActivity.start(activity);
                                            break;
                                        case 4:
                                            SugarGameLoadingActivity.start(activity);
                                            break;
                                        case 12:
                                            FarmGameLoadingActivity.start(ApiConfigHolder.getInstance().getConfig());
                                            break;
                                        case 9:
                                            CheckInHomeActivity.start(activity);
                                            break;
                                        case 8:
                                            HouseGameLoadingActivity.start(activity, 5);
                                            break;
                                        case 5: //闹钟
                                            AlarmActivity.start(activity);
                                            break;
                                        case 13: //外部网络游戏
                                            // This web entry passes web type 3, unlike the op-type
                                            // 3 path below, which passes web type 2. An empty link
                                            // makes the tap do nothing.
                                            if (!WeloveStringUtil.isEmpty(ad.getLink())) {
                                                Intent intent = new Intent(activity, CommonWebviewActivity.class);
                                                intent.putExtra("TITLE", ad.getAdName());
                                                intent.putExtra("WEB_TYPE", 3);
                                                intent.putExtra("WEB_URL", ad.getLink());
                                                activity.startActivity(intent);
                                            }
                                            break;
                                    }
                                }else if(ad.getOpType() == 2){     //生活广场详情
                                    Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                                    intent.putExtra(NewLifeFeedActivity.extraFeedId, ad.getFeedId());
                                    activity.startActivity(intent);
                                }else if(ad.getOpType() == 5){     //生活广场详情
                                    Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                                    intent.putExtra(NewLifeFeedActivity.extraFeedId, ad.getFeedId());
                                    activity.startActivity(intent);
                                }else if (ad.getOpType() == 3){   //H5
                                    if (!WeloveStringUtil.isEmpty(ad.getLink())) {
                                        Intent intent = new Intent(activity, CommonWebviewActivity.class);
                                        intent.putExtra("WEB_TYPE", 2);
                                        intent.putExtra("TITLE", ad.getAdName());
                                        intent.putExtra("WEB_URL", ad.getLink());
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
                commentHolder.itemView.setTag(3);
                int role = comment.getRole();
                // Role 0 hides the badge. Role 1 shows the super-manager icon, and roles 2 and 3
                // both show the moderator icon. Any other value leaves the badge as the recycled
                // holder had it.
                switch (role) {
                    case 0: {  //普通用户不显示牌子
                        commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {  //超级管理员
                        commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                        break;
                    }
                    case 2: {  //管理员
                        commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                        break;
                    }
                    case 3: { //版主
                        commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                        break;
                    }
                }

                // The floor-owner icon appears when the commenter's user id equals the feed
                // author's. This needs feedDetail and its feed to be set, or the call throws.
                if (comment.getUserId() == feedDetail.getFeed().getUserId()) {
                    commentHolder.ivLifeFloorIcon.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.ivLifeFloorIcon.setVisibility(View.GONE);
                }
                /** 显示楼层 */
                commentHolder.tvFloorName.setText(formatFloorLabel(comment.getPos()));
                // Only the first content element's text is shown, so each comment must carry at
                // least one content entry.
                commentHolder.tvCommentContent.setText(comment.getContent().get(0).getTxt());
                commentHolder.llReplyBtn.setVisibility(View.GONE);

                commentHolder.tvUsername.setText(comment.getName());

                /** 显示头像 */
                AvatarLoader.getInstance().load(comment.getHead()).gender(comment.getSex())
                        .placeholder(R.color.background_primary)
                        .into(commentHolder.ivAvatar);

                // The timestamp is formatted in the client's time zone, so the same comment can
                // show a different clock time on devices set to other zones.
                String commentTime = DateUtil.formatENTime(comment.getTime(), TimeZoneUtil.getClientTimeZone());
                commentHolder.tvDisplayTime.setText(commentTime);

                // Sex 0 gets the female icon; every other value gets the male icon.
                if (comment.getSex() == 0){
                    commentHolder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_female);
                }else{
                    commentHolder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_male);
                }

                // The like icon and the count color follow isLike: 0 shows the normal icon and
                // grey text, and any other value shows the selected icon and pink text.
                if (comment.getIsLike() == 0){   //用户未点赞
                    commentHolder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
                    commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
                }else{
                    commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
                    commentHolder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
                }
                commentHolder.tvCommentGoodCount.setText(String.valueOf(comment.getLikeCnt()));
                // On each tap the like icon is disabled until the request returns, so a second tap
                // can't send a duplicate request. isLike at tap time picks either a like or a
                // cancel-like action, and both carry this feed's id and the comment id.
                commentHolder.ivCommentGood.setOnClickListener(new View.OnClickListener() {  //可以点赞
                    @Override
                    public void onClick(View v) {
                        commentHolder.ivCommentGood.setClickable(false);
                        if (comment.getIsLike() == 0){   //可以点赞
                            LifeFeedActionReq likeCommentReq = new LifeFeedActionReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object obj) {
                                    onSuccess((ApiResponse)obj);
                                }

                                public void onSuccess(ApiResponse baseResponse){
                                    // The new count is worked out from the number on screen, not
                                    // from the model. For example, text "7" becomes 8 after a
                                    // like, or 6 after a cancel. The text must still hold a plain
                                    // integer, which holds while only String.valueOf writes it.
                                    String commentId = commentHolder.tvCommentGoodCount.getText().toString();
                                    int likeCount = Integer.parseInt(commentId);
                                    likeComment(likeCount, comment, commentHolder);

                                    commentHolder.ivCommentGood.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    commentHolder.ivCommentGood.setClickable(true);
                                    super.onError(e);
                                }

                            }, activity);
                            likeCommentReq.setFeedId(feedDetail.getFeed().getFeedId());
                            likeCommentReq.setAction(LifeFeedActionReq.GOOD);
                            likeCommentReq.setCommentId(comment.getCommentId());
                            RequestManager.getInstance().execute(likeCommentReq);
                        }else{
                            LifeFeedActionReq cancelCommentReq = new LifeFeedActionReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object obj) {
                                    onSuccess((ApiResponse)obj);
                                }

                                public void onSuccess(ApiResponse baseResponse){
                                    String commentId = commentHolder.tvCommentGoodCount.getText().toString();
                                    int likeCount = Integer.parseInt(commentId);
                                    unlikeComment(likeCount, comment, commentHolder);
                                    commentHolder.ivCommentGood.setClickable(true);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    commentHolder.ivCommentGood.setClickable(true);
                                    super.onError(e);
                                }
                            }, activity);
                            cancelCommentReq.setFeedId(feedDetail.getFeed().getFeedId());
                            cancelCommentReq.setAction(LifeFeedActionReq.CANCEL_GOOD);
                            cancelCommentReq.setCommentId(comment.getCommentId());
                            RequestManager.getInstance().execute(cancelCommentReq);
                        }
                    }
                });

                // Up to two replies are shown inline. A "more replies" line is added only when
                // replyCnt exceeds 2, so replyCnt 5 shows two replies plus the formatted count 5.
                // An empty list hides the whole reply block, and a null list leaves the block as
                // it was.
                if (comment.getReplies() != null) {
                    if (comment.getReplies().size() < 1) {
                        commentHolder.llOriginCommentLayout.setVisibility(View.GONE);
                    } else {
                        commentHolder.llOriginCommentLayout.setVisibility(View.VISIBLE);
                        bindReplyText(comment, commentHolder.tvCommentReplyOne, 0);
                        if (comment.getReplies().size() >= 2) {
                            commentHolder.tvCommentReplyTwo.setVisibility(View.VISIBLE);
                            bindReplyText(comment, commentHolder.tvCommentReplyTwo, 1);
                        } else {
                            commentHolder.tvCommentReplyTwo.setVisibility(View.GONE);
                        }
                        if (comment.getReplyCnt() > 2) {
                            String replyCount = ResourceUtil.getFormatStr(R.string.new_life_all_reply_count, comment.getReplyCnt());
                            commentHolder.tvMoreReply.setText(replyCount);
                            commentHolder.tvMoreReply.setVisibility(View.VISIBLE);
                        } else {
                            commentHolder.tvMoreReply.setVisibility(View.GONE);
                        }
                    }
                }

                commentHolder.llFeedComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the adapter position captured at bind time, so it counts the
                        // header row; comments[0] is reported as 1.
                        if (actionListener != null) {
                            actionListener.onCommentClick(comment, position);
                        }
                    }
                });
                commentHolder.llFeedComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns false, so the long press is not reported as consumed.
                        actionListener.onCommentLongClick(comment, position);
                        return false;
                    }
                });
            }
        }

    }

    /**
     * 绑定子回复并为用户名着色
     */
    private void bindReplyText(LifeComment comment, WeloveTextView tv, int index) {
        // A reply with a target name reads as "name 回复 toName : content"; without one it reads as
        // "name : content". In both forms only the first name.length() characters, the replier's
        // name, get the colored span. index must be a valid reply index, 0 or 1 as called.
        if (!TextUtils.isEmpty(comment.getReplies().get(index).getToName())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName()+" 回复 "+comment.getReplies().get(index).getToName()+" : "+comment.getReplies().get(index).getContent());
            ForegroundColorSpan push = new ForegroundColorSpan(Color.parseColor("#FF3E85C7"));
            builder.setSpan(push, 0, comment.getReplies().get(index).getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName()+" : "+comment.getReplies().get(index).getContent());
            ForegroundColorSpan push = new ForegroundColorSpan(Color.parseColor("#FF3E85C7"));
            builder.setSpan(push, 0, comment.getReplies().get(index).getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    public void setFeedDetail(LifeFeedDetailResult feedDetail) {
        this.feedDetail = feedDetail;
    }

    /**
     * 改变点赞前端
     */
    private void unlikeComment(int likeCount, LifeComment comment, CommentViewHolder commentHolder){
        // Sets the model's isLike to 0 and shows likeCount - 1 with the normal icon. The server
        // count is not read back, so the display relies on the count passed in.
        comment.setIsLike(0);
        commentHolder.tvCommentGoodCount.setText(String.valueOf(likeCount - 1));
        commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
        commentHolder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
    }

    /**
     * The like counterpart of unlikeComment: sets isLike to 1, shows likeCount + 1 and switches to
     * the selected icon and pink text.
     */
    private void likeComment(int likeCount, LifeComment comment, CommentViewHolder commentHolder){
        comment.setIsLike(1);
        commentHolder.tvCommentGoodCount.setText(String.valueOf(likeCount+1));
        commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
        commentHolder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
    }

    /**
     * Shows the author underline and hides the all-comments one, then swaps bold and color between
     * the two tab labels. It changes only the header's look; tabIndex is not updated here.
     */
    private void selectAuthorTab(final HeadViewHolder headViewHolder) {
        headViewHolder.viewAuthorSelected.setVisibility(View.VISIBLE);
        headViewHolder.viewAllSelected.setVisibility(View.GONE);

        headViewHolder.tvFeedAuthor.setTextColor(selectedColor);
        headViewHolder.tvFeedAuthor.setTypeface(null, Typeface.BOLD);
        headViewHolder.tvFeedAll.setTextColor(unselectedColor);
        headViewHolder.tvFeedAll.setTypeface(null, Typeface.NORMAL);
    }

    private void selectAllTab(final HeadViewHolder headViewHolder) {
        headViewHolder.viewAllSelected.setVisibility(View.VISIBLE);
        headViewHolder.viewAuthorSelected.setVisibility(View.GONE);

        headViewHolder.tvFeedAll.setTextColor(selectedColor);
        headViewHolder.tvFeedAll.setTypeface(null, Typeface.BOLD);
        headViewHolder.tvFeedAuthor.setTextColor(unselectedColor);
        headViewHolder.tvFeedAuthor.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Each call replaces all four animators, so a previous header's arrow stops being driven by
     * them. The expand pair rotates 0 to 180 degrees and the collapse pair -180 to 0, so both end
     * at the same angle whichever way they start.
     */
    public void initArrowAnimators(ImageView arrowImageView) {
        arrowExpandAnim = ObjectAnimator.ofFloat(arrowImageView, "rotation", new float[]{0.0F, 180F});
        arrowExpandAnim.setDuration(250);
        arrowExpandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        // Starting at -180 degrees, which looks the same as 180, lets the collapse turn the arrow
        // back upright in the same direction the expand turned it.
        arrowCollapseAnim = ObjectAnimator.ofFloat(arrowImageView, "rotation", new float[]{-180F, 0.0F});
        arrowCollapseAnim.setDuration(250);
        arrowCollapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

        // The two zero-duration copies jump straight to the end angle; they are used when the
        // header rebinds to restore the sort state.
        arrowExpandInstant = ObjectAnimator.ofFloat(arrowImageView, "rotation", new float[]{0F, 180F});
        arrowExpandInstant.setDuration(0);
        arrowExpandInstant.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        arrowCollapseInstant = ObjectAnimator.ofFloat(arrowImageView, "rotation", new float[]{-180F, 0F});
        arrowCollapseInstant.setDuration(0);
        arrowCollapseInstant.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
    }

    /**
     * One row is added for the header. An empty list still gives two rows, the header and a
     * placeholder, so a list of 4 gives 5 and an empty list gives 2.
     */
    @Override
    public int getItemCount() {
        int commentSize = comments.size();
        if (commentSize > 0){
            return commentSize + 1;
        }else{
            return 2;
        }
    }

    /**
     * Swaps in the new list and redraws every row. Ads, tab and sort state are kept.
     */
    public void setComments(List<LifeComment> comments){
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested here, so new ads appear only on the next bind or data change.
     */
    public void setAds(List<LifeFeedDetailResult.Ads> adList){
        this.adList = adList;
    }

    /**
     * Behaves like the one-argument setComments; the tab shown comes from setTabIndex.
     */
    public void setComments(List<LifeComment> comments, int tabIndex){
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<LifeComment> getComments(){
        return this.comments;
    }

    /**
     * Floors 1 and 2 use their own strings. Any other number is placed before the general floor
     * suffix, so 5 becomes "5" followed by that suffix.
     */
    private String formatFloorLabel(int floorNumber) {
        if (floorNumber == 1) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        }
        if (floorNumber == 2) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        }
        return floorNumber + ResourceUtil.getStr(R.string.ab_group_comment_floor);
    }


    /**
     * Holds the views of one comment row, including the hidden ad block that only the third row
     * may show. Its fields are filled when the holder is created.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_avatar_sex)
        ImageView ivAvatarSex;
        @BindView(R.id.tv_username)
        WeloveTextView tvUsername;
        @BindView(R.id.iv_life_identify_icon)
        ImageView ivLifeIdentifyIcon;
        @BindView(R.id.iv_life_practice_moderator_icon)
        ImageView ivLifePracticeModeratorIcon;
        @BindView(R.id.iv_life_floor_icon)  //楼主标识
        ImageView ivLifeFloorIcon;
        @BindView(R.id.ll_name_icon)
        LinearLayout llNameIcon;
        @BindView(R.id.tv_floor_name) //楼层
        TextView tvFloorName;
        @BindView(R.id.tv_display_time) //评论时间
        TextView tvDisplayTime;
        @BindView(R.id.rl_life_floor_name_layout)
        LinearLayout rlLifeFloorNameLayout;
        @BindView(R.id.rl_avatar_name_time)
        RelativeLayout rlAvatarNameTime;
        @BindView(R.id.tv_comment_good_count) //点赞总数
        TextView tvCommentGoodCount;
        @BindView(R.id.iv_comment_good)
        ImageView ivCommentGood;
        @BindView(R.id.tv_comment_content)
        WeloveTextView tvCommentContent;
        @BindView(R.id.iv_life_comment_ad_image)
        ImageView ivLifeCommentAdImage;
        @BindView(R.id.tv_comment_reply_one)
        WeloveTextView tvCommentReplyOne;
        @BindView(R.id.tv_comment_reply_two)
        WeloveTextView tvCommentReplyTwo;
        @BindView(R.id.tv_more_reply)
        TextView tvMoreReply;
        @BindView(R.id.ll_origin_comment_layout) //追评布局
        LinearLayout llOriginCommentLayout;
        @BindView(R.id.ll_reply_btn)  //回复按钮
        LinearLayout llReplyBtn;
        @BindView(R.id.ll_feed_comment)
        LinearLayout llFeedComment;
        @BindView(R.id.view_divider)
        View viewDivider;  //分割线

        /** 在帖子第三层广告UI */
        @BindView(R.id.iv_ad_avatar)
        ImageView ivAdAvatar;
        @BindView(R.id.tv_ad_name)
        WeloveTextView tvAdName;
        @BindView(R.id.rl_ad_name)
        RelativeLayout rlAdName;
        @BindView(R.id.tv_ad_content)
        WeloveTextView tvAdContent;
        @BindView(R.id.iv_ad)
        ImageView ivAd;
        @BindView(R.id.rl_ad)
        LinearLayout rlAd;
        @BindView(R.id.view_divider_2)
        View viewDivider2;



        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            // Fills every @BindView field from the inflated row, so the layout must contain each
            // id listed above.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the header's two tabs with their underlines, plus the sort label and arrow. The
     * adapter rebinds these only at position 0.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rl_life_comment_head)
        RelativeLayout rlLifeCommentHead;
        @BindView(R.id.tv_feed_all)
        TextView tvFeedAll;
        @BindView(R.id.view_all_selected)
        View viewAllSelected;
        @BindView(R.id.tv_feed_author)
        TextView tvFeedAuthor;
        @BindView(R.id.view_author_selected)
        View viewAuthorSelected;
        @BindView(R.id.life_feed_item_arrows)
        ImageView lifeFeedItemArrows;
        @BindView(R.id.tv_choose_sort)
        TextView tvChooseSort;
        @BindView(R.id.ll_choose_sort)
        LinearLayout llChooseSort;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The empty-list placeholder needs no views bound; its layout is shown as inflated.
     */
    class NothingViewHolder extends RecyclerView.ViewHolder{

        public NothingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Read only when the header binds, so the caller must refresh the header for a change to show.
     */
    public void setTabIndex(int tabIndex){
        this.tabIndex = tabIndex;
    }

    /**
     * Like setTabIndex, it takes effect on the next header bind; later sort taps then start from
     * this mode.
     */
    public void setSortMode(int sortMode){
        this.sortMode = sortMode;
    }


}
