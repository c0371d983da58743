/*
 * Shows reply notifications in a RecyclerView: each row gets an avatar, name, time, text and title
 * from one message, and its taps go to the action listener. onBindViewHolder fills the texts and
 * then calls bindActions, which a subclass can override to change the taps. The message list is
 * held by reference and replaced through setData, which redraws the whole list.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.life.newlife.listener.NewLifeNotiActionListener;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;
import java.util.List;

/**
 * The rows of the reply notifications (new_life_notification_reply_item): who answered (head,
 * name), when, what they wrote and the feed it is about (title). A tap opens the feed, "reply" answers it, a long press offers to delete it.
 */
public class NewLifeNotificationReplyAdapter extends RecyclerView.Adapter<NewLifeNotificationReplyAdapter.MessageHolder> {

    protected final Context context;
    protected final NewLifeNotiActionListener listener;
    /**
     * Not copied: the caller's list is used directly, so changes to it appear after the next
     * notify call.
     */
    protected List<LifeNotificationReplyResult.Messages> messages;

    public NewLifeNotificationReplyAdapter(Context context, List<LifeNotificationReplyResult.Messages> messages, NewLifeNotiActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    /** Shows the list (the page's own list, changed in place). */
    public void setData(List<LifeNotificationReplyResult.Messages> messages) {
        this.messages = messages;
        // Redraws every row, because no per-item change is computed.
        notifyDataSetChanged();
    }

    public void setMessages(List<LifeNotificationReplyResult.Messages> messages) {
        setData(messages);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_notification_reply_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        // Throws if position is out of range. A null list yields a count of 0 from getItemCount,
        // so RecyclerView does not bind in that case.
        final LifeNotificationReplyResult.Messages msg = messages.get(position);
        // findViewById returns null when the inflated layout lacks the id, so head and name are
        // treated as optional.
        if (holder.ivHead != null) {
            AvatarLoader.getInstance().load(msg.getHead()).gender(msg.getSex()).into(holder.ivHead);
        }
        if (holder.tvName != null) {
            holder.tvName.setText(msg.getName());
        }
        // The value is passed to new Date, so it is read as epoch milliseconds. It is then
        // formatted in the client's time zone.
        holder.tvTime.setText(DateUtil.formatCHTime(new Date(msg.getTime()), TimeZoneUtil.getClientTimeZone()));
        holder.tvContent.setText(msg.getContent());
        holder.tvTitle.setText(msg.getTitle());
        // Taps are wired after the texts on every bind, which replaces the listeners left on a
        // recycled row.
        bindActions(holder, msg);
    }

    /** The taps of a row; a notice row overrides them. */
    protected void bindActions(final MessageHolder holder, final LifeNotificationReplyResult.Messages msg) {
        // Visibility is reset on each bind, because rows are recycled and an override may hide the
        // view.
        holder.tvReply.setVisibility(View.VISIBLE);
        holder.tvReply.setOnClickListener(v -> listener.openPostComment(msg));
        holder.itemView.setOnClickListener(v -> listener.openFeed(msg));
        holder.itemView.setOnLongClickListener(v -> {
            // indexOf returns the first equal message, so with duplicates the earlier index is
            // reported. It returns -1 if the message has left the list.
            listener.confirmDelete(msg, messages.indexOf(msg));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    /** The views of a message row. */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView ivHead;
        final TextView tvName;
        final TextView tvTime;
        final TextView tvContent;
        final TextView tvTitle;
        final TextView tvReply;
        /**
         * Null when the layout has no such id. bindActions here does not read it; the notice
         * adapter reads it after a null check.
         */
        final TextView tvRules;

        MessageHolder(View view) {
            super(view);
            ivHead = view.findViewById(R.id.iv_noti_head);
            tvName = view.findViewById(R.id.tv_noti_name);
            tvTime = view.findViewById(R.id.tv_noti_time);
            tvContent = view.findViewById(R.id.tv_noti_content);
            tvTitle = view.findViewById(R.id.tv_noti_title);
            tvReply = view.findViewById(R.id.tv_noti_reply);
            tvRules = view.findViewById(R.id.tv_noti_rules);
        }
    }
}
