/*
 * Feeds a ListView with one row per comment from the shared list, reusing recycled rows. The
 * caller must set authorId for author marking. Ad rows (type 1) show their ad text and drop any
 * click handler left from reuse, while other rows rebuild their name, text and click handler on
 * every bind.
 */
package com.talvotro.welove.life.v3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.api.model.LifeFeedCommentV3;

import java.util.List;

/**
 * The comments of a life (v3) post: author (marked when it is the post's author), the text with
 * the comment it replies to, or a game ad (comment type 1); a tap on a comment replies to it.
 */
public class LifeCommentAdapter extends BaseAdapter {

    /** Hears a reply to a comment. */
    public interface CommentActionListener {
        void onReplyComment(long feedId, long replyCommentId, String replyUsername);
    }

    private final Context context;
    private final List<LifeFeedCommentV3> comments;
    private final CommentActionListener listener;
    /**
     * 0 until set, and 0 turns author marking off, so no comment is marked before the post's
     * author is known.
     */
    private long authorId;
    private int commentAdminStatus;

    public LifeCommentAdapter(Context context, FragmentManager fragmentManager, List<LifeFeedCommentV3> comments,
                              CommentActionListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setCommentAdminStatus(int commentAdminStatus) {
        this.commentAdminStatus = commentAdminStatus;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The comment id serves as the row id.
        return comments.get(position).getCommentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each branch below resets every field it shows, so no
        // text from an earlier comment remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ab_life_detail_comment_item, parent, false);
        final LifeFeedCommentV3 comment = comments.get(position);
        TextView name = (TextView) row.findViewById(R.id.ab_life_comment_item_name);
        TextView text = (TextView) row.findViewById(R.id.ab_life_comment_item_text);
        if (comment.getCommentType() == 1) {
            name.setText(comment.getAdName());
            text.setText(comment.getAdText());
            // Clearing the click listener matters because this row may be recycled from a comment
            // row that had one.
            row.setOnClickListener(null);
            return row;
        }
        // A comment counts as the author's when its user id equals authorId and authorId is not 0;
        // for example, authorId 42 with userId 42 gives the author-marked name.
        name.setText(comment.getUserId() == authorId && authorId != 0
                ? context.getString(R.string.ab_life_comment_item_author, comment.getUserName()) : comment.getUserName());
        // The reply prefix needs both the reply flag equal to 1 and a non-null reply user name;
        // otherwise the plain text is shown.
        if (comment.getReplyExist() == 1 && comment.getReplyUserName() != null) {
            text.setText(context.getString(R.string.ab_life_comment_item_reply, comment.getReplyUserName(), comment.getText()));
        } else {
            text.setText(comment.getText());
        }
        // A tap replies to this comment, passing its own user name as the name replied to.
        // listener must be non-null, since it is called without a check.
        row.setOnClickListener(v -> listener.onReplyComment(comment.getFeedId(), comment.getCommentId(), comment.getUserName()));
        return row;
    }
}
