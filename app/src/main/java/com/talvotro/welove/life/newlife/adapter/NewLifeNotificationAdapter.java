package com.talvotro.welove.life.newlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvotro.welove.R;

import com.talvotro.welove.life.newlife.listener.NewLifeNotiActionListener;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;

import java.util.List;

/**
 * The rows of the board's notices (new_life_notification_item: the system's messages about the
 * user's posts, with a title, time and text): "rules" opens the board's rules, "reply" answers the
 * comment the notice is about, a long press offers to delete it.
 */
public class NewLifeNotificationAdapter extends NewLifeNotificationReplyAdapter {

    public NewLifeNotificationAdapter(Context context, List<LifeNotificationReplyResult.Messages> messages, NewLifeNotiActionListener listener) {
        super(context, messages, listener);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_notification_item, parent, false));
    }

    @Override
    protected void bindActions(final MessageHolder holder, final LifeNotificationReplyResult.Messages msg) {
        holder.tvReply.setVisibility(msg.getItemId() > 0 && msg.getTab() != null ? View.VISIBLE : View.GONE);
        holder.tvReply.setOnClickListener(v -> listener.openPostComment(msg));
        if (holder.tvRules != null) {
            holder.tvRules.setOnClickListener(v -> listener.openRulesPage(msg));
        }
        holder.itemView.setOnLongClickListener(v -> {
            listener.confirmDelete(msg, messages.indexOf(msg));
            return true;
        });
    }
}
