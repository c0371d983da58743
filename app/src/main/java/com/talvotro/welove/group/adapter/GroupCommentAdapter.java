/*
 * Shows a post's screen from a single comments list. An entry with view type 1 is drawn as the
 * post's header, filled from the separate feed, and every other entry is drawn as a comment.
 * getItemCount counts the header entry with the comments, so the header only shows if the caller
 * keeps such an entry in the list. Tapping a comment builds the menu in showActions and passes the
 * choice, with the comment's ids and bound position, to the listener. setFeed replaces the post
 * that the header and the delete check read.
 */
package com.talvotro.welove.group.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.group.api.model.GroupComment;
import com.talvotro.welove.group.api.model.GroupFeed;
import com.talvotro.welove.group.dialog.CommentActionHost;
import com.talvotro.welove.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a group post's screen: at index 0 the post itself (title, author, text, counts),
 * then its comments. Tapping a comment offers reply, report, and delete (for one's own comment
 * or on one's own post), handed to the listener.
 */
public class GroupCommentAdapter extends RecyclerView.Adapter<GroupCommentAdapter.Holder> {

    private final Context context;
    private GroupFeed feed;
    private final List<GroupComment> comments;
    private final CommentActionHost.CommentActionListener listener;

    public GroupCommentAdapter(Context context, GroupFeed feed, List<GroupComment> comments,
                               CommentActionHost.CommentActionListener listener) {
        this.context = context;
        this.feed = feed;
        this.comments = comments;
        this.listener = listener;
    }

    public void setFeed(GroupFeed feed) {
        this.feed = feed;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any view type other than 1 is treated as a comment row, so unknown values fall back to
        // the comment layout.
        return comments.get(position).getViewType() == 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.group_article_header_item : R.layout.group_comment_item;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (getItemViewType(position) == 1) {
            // With no feed yet, the header keeps whatever texts its view already had.
            if (feed != null) {
                holder.first.setText(feed.getTitle());
                holder.second.setText(feed.getContent());
                holder.third.setText(context.getString(R.string.group_article_info, feed.getUserName(),
                        feed.getLikeCount(), feed.getCommentCount()));
            }
            return;
        }
        final GroupComment comment = comments.get(position);
        // A pinned comment (top 1) has its author's name wrapped in the group_comment_top text;
        // others show the plain name.
        holder.first.setText(comment.getTop() == 1
                ? context.getString(R.string.group_comment_top, comment.getUserName()) : comment.getUserName());
        // A null reply name marks a plain comment; otherwise the text is shown as a reply to that
        // user.
        holder.second.setText(comment.getReplyUserName() == null ? comment.getText()
                : context.getString(R.string.group_comment_reply_text, comment.getReplyUserName(), comment.getText()));
        holder.itemView.setOnClickListener(v -> showActions(comment, position));
    }

    private void showActions(final GroupComment comment, final int position) {
        long me = UserSession.getInstance().getUserId();
        // Delete is offered to the comment's author and to the post's author; user id comparisons
        // are exact, with no other role checked.
        final boolean canDelete = comment.getUserId() == me || (feed != null && feed.getUserId() == me);
        List<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.group_comment_reply));
        labels.add(context.getString(R.string.group_menu_report));
        if (canDelete) {
            labels.add(context.getString(R.string.group_menu_delete));
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    // The indices follow the order the labels were added: 0 reply, 1 report, and 2
                    // delete, which exists only when canDelete is true, so the last branch is
                    // reached only then.
                    if (which == 0) {
                        listener.onReplyComment(comment.getCommentId(), position);
                    } else if (which == 1) {
                        // With no feed known, the report is sent with feed id 0.
                        listener.onReportComment(feed == null ? 0 : feed.getFeedId(), comment.getCommentId());
                    } else {
                        listener.onDeleteComment(comment.getCommentId(), comment.getSequence(), position);
                    }
                })
                .show();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView first;
        final TextView second;
        /**
         * Read only on header rows, for the author and counts line.
         */
        final TextView third;

        Holder(View view) {
            super(view);
            first = view.findViewById(R.id.group_row_first);
            second = view.findViewById(R.id.group_row_second);
            third = view.findViewById(R.id.group_row_third);
        }
    }
}
