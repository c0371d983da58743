/*
 * Shows the replies to a post as a list, one row per reply, and every row is built from the same
 * reply layout. Each row renders the sender name, an optional "回复 target" part and the content as
 * one styled text, with only the sender name coloured, followed by the formatted reply time. Taps
 * on a row go to the supplied listener with the reply, and long presses go to it with the reply
 * and its position. The adapter reads the caller's list directly, and setReplies swaps that list
 * and redraws every row.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.life.newlife.NewLifeCommentActivity;
import com.talvotro.welove.life.newlife.listener.NewLifeCommentListener;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: the list given to the constructor or to setReplies is the one that
     * getItemCount and onBindViewHolder read, so any change made to it from outside needs a notify
     * call afterwards.
     */
    List<Replies> replies;
    private AdManager adManager;
    private NewLifeCommentListener commentListener;
    private NewLifeCommentActivity activity;


    public NewLifeCommentAdapter(NewLifeCommentActivity activity, List<Replies> replies, NewLifeCommentListener commentListener) {
        this.activity = activity;
        this.replies = replies;
        this.commentListener = commentListener;
        adManager = new AdManager(activity);
    }

    /**
     * There is only one row type, so every position reports 0 and onCreateViewHolder builds the
     * same reply holder whatever viewType it gets.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent);
    }


    private ReplyViewHolder createReplyViewHolder(ViewGroup parent) {
        return new ReplyViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_reply_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Replies reply = replies.get(position);
        if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
            // Only the first row shows the top divider. The else branch is needed because a
            // recycled holder may still have a visible divider from position 0.
            if (position == 0) {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topDivider.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListener.onReplyClick(reply);
                }
            });
            // Returning false leaves the long press unconsumed by this listener after the position
            // has been passed on.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    commentListener.onReplyLongClick(reply,position);
                    return false;
                }
            });
            // A non-null but empty to-name is shown like a reply with no to-name.
            if (reply.getToName() != null && !reply.getToName().isEmpty()) {
                if (!reply.getToName().isEmpty()) {
                    // With sender Ann, target Bob and content "hi", the text becomes "Ann 回复 Bob :
                    // hi". The span below covers indices 0 to 3, so only "Ann" is coloured.
                    String username = reply.getName() + " 回复 " + reply.getToName()+ " : ";
                    String replyContent = reply.getContent();
                    SpannableStringBuilder sb = new SpannableStringBuilder(username + replyContent);
                    // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the span take
                    // the colour, while text inserted at its end does not. The span therefore
                    // never spreads into the separator or the content.
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#c1a580")), 0, reply.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tvUsernameContent.setText(sb);
                }
            } else {
                // Without a target the prefix is just "name : ", so the same span from 0 to the
                // name length again colours only the sender.
                String username = reply.getName() + " : ";
                String replyContent = reply.getContent();
                SpannableStringBuilder sb = new SpannableStringBuilder(username + replyContent);
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#c1a580")), 0, reply.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.tvUsernameContent.setText(sb);
            }
            String time = DateUtil.formatENTime(reply.getTime(), TimeZoneUtil.getClientTimeZone());
            viewHolder.tvTime.setText(time);
        }

    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Replaces the list reference instead of merging into it. Every row is then redrawn, because
     * the adapter knows nothing about which items changed.
     */
    public void setReplies(List<Replies> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    public List<Replies> getReplies() {
        return replies;
    }


    /**
     * Its views are bound by ButterKnife from the inflated reply layout when the holder is
     * constructed, so they are ready before the first bind.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_username_content)
        WeloveTextView tvUsernameContent;
        @BindView(R.id.top_divider)
        View topDivider;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_texts)
        RelativeLayout rlTexts;
        @BindView(R.id.bottom_divider)
        View bottomDivider;

        public ReplyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
