/*
 * Shows a list of LifeComment rows in a RecyclerView and sends like and unlike requests for them.
 * Every row uses one holder type. Binding fills in the author, role badge, floor label, time, like
 * state and up to two reply previews. Tapping the thumb sends GOOD or CANCEL_GOOD for the comment,
 * based on its model's isLike. On success the model is updated, and the views too if the row still
 * shows that comment. Call setUserAndFeedIds before rows are bound or clicked, because the floor
 * icon check and every request read those ids.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.life.newlife.NewLifeHotCommentsActivity;
import com.talvotro.welove.life.newlife.listener.CommentActionListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeHotCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is the adapter's data source by reference. setComments replaces it and getComments
     * hands back the same reference.
     */
    List<LifeComment> comments;
    private AdManager adManager;
    private NewLifeHotCommentsActivity activity;
    private int replyLimit = 3;
    private CommentActionListener listener;
    private long userId;
    private long feedId;
    /**
     * isLike values used by this adapter: likeState (0) means not liked, and selectedState (1)
     * means liked.
     */
    private int likeState = 0;
    private int pendingState = 0;
    private int selectedState = 1;
    private int defaultLikeState = 0;
    /**
     * Resolved once when the adapter is created and reused for liked counts in onBindViewHolder.
     */
    private int pinkColor = ResourceUtil.getColor(R.color.text_pink_primary);
    private int primaryTextColor = ResourceUtil.getColor(R.color.text_primary);

    /**
     * The AdManager is built from the activity at construction.
     */
    public NewLifeHotCommentAdapter(NewLifeHotCommentsActivity activity, List<LifeComment> comments, CommentActionListener listener) {
        this.activity = activity;
        this.comments = comments;
        this.listener = listener;
        adManager = new AdManager(this.activity);
    }


    /**
     * viewType is ignored because getItemViewType always returns 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent);
    }

    private CommentViewHolder createCommentViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Position indexes straight into comments, so the list must not change without a matching
		// notify call.
		LifeComment comment = comments.get(position);
		// The row remembers the comment it shows, for a like's answer to find it.
		viewHolder.itemView.setTag(comment);
		if(viewHolder instanceof CommentViewHolder) {//静态显示的评论
                // Roles 1, 2 and 3 show a badge (2 and 3 share the moderator drawable). Role 0
                // hides it. Any other role leaves whatever a recycled row last showed.
                int role = comment.getRole();
                switch (role) {
                    case 0:
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                        break;
                    case 2:
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                        break;
                    case 3:
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                        ((CommentViewHolder) viewHolder).ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                        break;
                }
            // The floor icon marks comments whose author id equals the userId from
            // setUserAndFeedIds. Before that call userId is 0.
            if (comment.getUserId() == userId) {
                ((CommentViewHolder) viewHolder).ivLifeFloorIcon.setVisibility(View.VISIBLE);
            } else {
                ((CommentViewHolder) viewHolder).ivLifeFloorIcon.setVisibility(View.GONE);
            }

                ((CommentViewHolder) viewHolder).tvFloorName.setText(getFloorText(comment.getPos()));
			((CommentViewHolder) viewHolder).tvCommentContent.setText(comment.getContent().get(0).getTxt());

            
            ((CommentViewHolder) viewHolder).llReplyBtn.setVisibility(View.GONE);

            //用户名
            ((CommentViewHolder) viewHolder).tvUsername.setText(comment.getName());

            //头像
            AvatarLoader.getInstance().load(comment.getHead())
                    .sex(comment.getSex())
                    .placeholder(R.color.background_primary)
                    .into(((CommentViewHolder) viewHolder).ivAvatar);
            
            ((CommentViewHolder) viewHolder).tvDisplayTime.setText(DateUtil.formatENTime(comment.getTime(), TimeZoneUtil.getClientTimeZone()));

            // Sex 0 takes the female drawable, and any other value takes the male one.
            if(comment.getSex() == 0) {
                ((CommentViewHolder) viewHolder).ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_female);
            } else {
                ((CommentViewHolder) viewHolder).ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_male);
            }

            // Only isLike equal to likeState (0) gets the plain icon and grey count. Any other
            // value is drawn as liked in pink.
            if(comment.getIsLike() == likeState) {
                ((CommentViewHolder) viewHolder).ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
                ((CommentViewHolder) viewHolder).tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
            } else {
                ((CommentViewHolder) viewHolder).ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
                ((CommentViewHolder) viewHolder).tvCommentGoodCount.setTextColor(pinkColor);
            }

            ((CommentViewHolder) viewHolder).tvCommentGoodCount.setText(String.valueOf(comment.getLikeCnt()));
            ((CommentViewHolder) viewHolder).ivCommentGood.setOnClickListener(new View.OnClickListener() {
                // Clicks are disabled at once so a second tap cannot send a duplicate request
                // while one is in flight.
                @Override
                public void onClick(View v) {

                    ((CommentViewHolder) viewHolder).ivCommentGood.setClickable(false);

                    // The action comes from the model's isLike at click time, not from the icon
                    // shown.
                    if(comment.getIsLike() == likeState) {

                        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                ApiResponse entity = (ApiResponse)o;
                                handleSuccess(entity);
                            }

                            // On success the new count is worked out from the shown text, not from
                            // the model.
                            public void handleSuccess(ApiResponse entity) {
                                // Recycled rows may by now show another comment. Only when the tag
                                // still matches are the views updated and clicks re-enabled.
                                if (isBoundTo(viewHolder, comment)) {
                                    // Example: the row shows "4", so likeComment writes 5 to both
                                    // the view and the model.
                                    int count = Integer.parseInt(((CommentViewHolder) viewHolder).tvCommentGoodCount.getText().toString());
                                    likeComment(count, comment, (CommentViewHolder) viewHolder);
                                    ((CommentViewHolder) viewHolder).ivCommentGood.setClickable(true);
                                } else {
                                    // The row was recycled, so only the model is updated, and the
                                    // liked state appears when the comment is bound again.
                                    comment.setIsLike(selectedState);
                                    comment.setLikeCnt(comment.getLikeCnt() + 1);
                                }
                            }

                            // Re-enables the icon so the user can retry, then passes the error to
                            // ApiSubscriber's own handling.
                            @Override
                            public void onError(Throwable e) {
                                ((CommentViewHolder) viewHolder).ivCommentGood.setClickable(true);
                                super.onError(e);
                            }
                        }, activity);

                        // feedId comes from setUserAndFeedIds, and the comment id picks which
                        // comment the action targets.
                        req.setFeedId(feedId);
                        req.setAction(LifeFeedActionReq.GOOD);
                        req.setCommentId(comment.getCommentId());

                        RequestManager.getInstance().execute(req);
                    } else {

                        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                ApiResponse entity = (ApiResponse)o;
                                handleSuccess(entity);
                            }

                            // Mirror of the like path. Example: a shown "5" becomes 4 through
                            // unlikeComment.
                            public void handleSuccess(ApiResponse entity) {
                                if (isBoundTo(viewHolder, comment)) {
                                    int count = Integer.parseInt(((CommentViewHolder) viewHolder).tvCommentGoodCount.getText().toString());
                                    unlikeComment(count, comment, (CommentViewHolder) viewHolder);
                                    ((CommentViewHolder) viewHolder).ivCommentGood.setClickable(true);
                                } else {
                                    // Model-only update for a recycled row, in the same way as the
                                    // like path.
                                    comment.setIsLike(likeState);
                                    comment.setLikeCnt(comment.getLikeCnt() - 1);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ((CommentViewHolder) viewHolder).ivCommentGood.setClickable(true);
                                super.onError(e);
                            }
                        }, activity);

                        req.setFeedId(feedId);
                        // CANCEL_GOOD asks the server to remove this user's like.
                        req.setAction(LifeFeedActionReq.CANCEL_GOOD);
                        req.setCommentId(comment.getCommentId());

                        RequestManager.getInstance().execute(req);
                    }

                }
            });

            // When replies is null, the reply block is hidden.
            if (comment.getReplies() != null) {
                // An empty list hides the reply block, the same as a null list.
                if (comment.getReplies().size() < 1) {
                    ((CommentViewHolder) viewHolder).llOriginCommentLayout.setVisibility(View.GONE);
                } else {
                    ((CommentViewHolder) viewHolder).llOriginCommentLayout.setVisibility(View.VISIBLE);
                    // The first reply always fills the first preview line.
                    bindReplyText(comment, ((CommentViewHolder) viewHolder).tvCommentReplyOne, 0);
                    // A second preview line is shown only when the list holds at least two
                    // replies. Further replies are only counted by checkMoreReply.
                    if (comment.getReplies().size() >= 2) {
                        ((CommentViewHolder) viewHolder).tvCommentReplyTwo.setVisibility(View.VISIBLE);
                        bindReplyText(comment, ((CommentViewHolder) viewHolder).tvCommentReplyTwo, 1);
                    } else {
                        ((CommentViewHolder) viewHolder).tvCommentReplyTwo.setVisibility(View.GONE);
                    }
                    // The "more" link depends on replyCnt, not on the size of the list returned
                    // with the comment.
                    checkMoreReply(comment, ((CommentViewHolder) viewHolder).tvMoreReply);
                }
            } else {
                ((CommentViewHolder) viewHolder).llOriginCommentLayout.setVisibility(View.GONE);
            }


            ((CommentViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                // position is the value captured when the row was bound, so it goes stale if the
                // list shifts without a rebind.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(comment, position);
                    }
                }
            });

            ((CommentViewHolder) viewHolder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the click handler, this one has no null check, so a listener must be
                    // supplied.
                    listener.onCommentLongClick(comment, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Builds "name, separator, toName : content" when toName is non-empty, and "name : content"
     * otherwise. In both forms the name, from index 0 to its length, gets the color span. For
     * example the name "Ann" colors characters 0 to 3.
     */
    private void bindReplyText(LifeComment comment, WeloveTextView tvCommentText, int index) {


        if(!TextUtils.isEmpty(comment.getReplies().get(index).getToName())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " \u56de\u590d " + comment.getReplies().get(index).getToName() + " : " + comment.getReplies().get(index).getContent());
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#c1a580"));
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start takes the color and text
            // appended after the name does not.
            builder.setSpan(blackSpan, 0, comment.getReplies().get(index).getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCommentText.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " : " + comment.getReplies().get(index).getContent());
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#c1a580"));
            builder.setSpan(blackSpan, 0, comment.getReplies().get(index).getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCommentText.setText(builder);
        }
    }

    /**
     * Neither id triggers a refresh, so rows bound earlier keep their floor icon until they are
     * bound again.
     */
    public void setUserAndFeedIds(long userId, long feedId) {
        this.userId = userId;
        this.feedId = feedId;
    }

    /** Whether the row still shows the comment (the list's header rows shift adapter positions). */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, LifeComment comment) {
        // Compares identity with the tag set in onBindViewHolder, so an equal but different
        // LifeComment does not match.
        return holder.itemView.getTag() == comment;
    }

    /**
     * Sets the model to "not liked" and decrements the shown count and the model's likeCnt.
     */
    private void unlikeComment(int count, LifeComment comment, CommentViewHolder commentViewHolder) {
                // The count comes from the row's text, not from the model, so the model is kept in
                // line with what was shown.
                comment.setIsLike(likeState);
                comment.setLikeCnt(count - 1);
                commentViewHolder.tvCommentGoodCount.setText(String.valueOf(count - 1));

                // Uses the same grey and drawable that onBindViewHolder uses for a comment that is
                // not liked.
                commentViewHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
                commentViewHolder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
    }

    /**
     * Sets the model to liked and increments the shown count and the model's likeCnt by one.
     */
    private void likeComment(int count, LifeComment comment, CommentViewHolder commentViewHolder) {
        // Example: count 9 leaves both the model and the view at 10 and isLike at 1.
        comment.setIsLike(selectedState);
        comment.setLikeCnt(count + 1);
        commentViewHolder.tvCommentGoodCount.setText(String.valueOf(count + 1));

        // The pink matches pinkColor, which onBindViewHolder uses for liked rows.
        commentViewHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
        commentViewHolder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row against the new list.
     */
    public void setComments(List<LifeComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<LifeComment> getComments() {
        return this.comments;
    }


    /**
     * Its fields are filled by the generated binding class when ButterKnife.bind runs.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_feed_comment)
        LinearLayout llFeedComment;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_avatar_sex)
        ImageView ivAvatarSex;
        @BindView(R.id.iv_life_identify_icon)
        ImageView ivLifeIdentifyIcon;
        @BindView(R.id.tv_username)
        WeloveTextView tvUsername;
        @BindView(R.id.iv_life_practice_moderator_icon)
        ImageView ivLifePracticeModeratorIcon;
        @BindView(R.id.iv_life_floor_icon)
        ImageView ivLifeFloorIcon;
        @BindView(R.id.ll_name_icon)
        LinearLayout llNameIcon;
        @BindView(R.id.tv_floor_name)
        TextView tvFloorName;
        @BindView(R.id.tv_display_time)
        TextView tvDisplayTime;
        @BindView(R.id.rl_life_floor_name_layout)
        LinearLayout rlLifeFloorNameLayout;
        @BindView(R.id.rl_avatar_name_time)
        RelativeLayout rlAvatarNameTime;
        @BindView(R.id.tv_comment_good_count)
        TextView tvCommentGoodCount;
        @BindView(R.id.iv_comment_good)
        ImageView ivCommentGood;
        @BindView(R.id.tv_comment_content)
        WeloveTextView tvCommentContent;
        @BindView(R.id.iv_life_comment_ad_image)
        ImageView ivLifeCommentAdImage;
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindView(R.id.tv_comment_reply_one)
        WeloveTextView tvCommentReplyOne;
        @BindView(R.id.tv_comment_reply_two)
        WeloveTextView tvCommentReplyTwo;
        @BindView(R.id.tv_more_reply)
        TextView tvMoreReply;
        @BindView(R.id.ll_origin_comment_layout)
        LinearLayout llOriginCommentLayout;
        @BindView(R.id.ll_reply_btn)
        LinearLayout llReplyBtn;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so every view field is set before onBindViewHolder
            // touches it.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * There is only one row type, which matches onCreateViewHolder ignoring viewType.
     */
    @Override
    public int getItemViewType(int position) {
        int TalentCommentType = 0;
        return TalentCommentType;
    }

    private void checkMoreReply(LifeComment comment, TextView tvMoreReply) {

        // Up to two replies fit in the preview lines, so the link appears only past two. For
        // example, replyCnt 5 formats the string with 5 and a count of 2 hides it.
        if(comment.getReplyCnt() > 2) {
            String str = ResourceUtil.getFormatStr(R.string.new_life_all_reply_count, comment.getReplyCnt());
            tvMoreReply.setText(str);
            tvMoreReply.setVisibility(View.VISIBLE);
        } else {
            tvMoreReply.setVisibility(View.GONE);
        }
    }


    /**
     * Positions 1 and 2 get their own strings. Every other value, 0 and negatives included, is the
     * number joined to a shared suffix, as in 7 followed by the suffix.
     */
    private String getFloorText(int pos) {
        String str = "";
        if(pos == 1) {
            str = ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        } else if(pos == 2) {
            str = ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        } else {
            str = pos + ResourceUtil.getStr(R.string.ab_group_comment_floor);
        }
        return str;
    }
}
