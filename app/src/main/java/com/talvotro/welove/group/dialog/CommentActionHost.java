package com.talvotro.welove.group.dialog;

/** The screen that a group post's comment rows hand their actions to. */
public class CommentActionHost {

    /** What the user chose on a comment (position: its index in the screen's list). */
    public interface CommentActionListener {
        void onReplyComment(long commentId, int position);

        void onReportComment(long feedId, long commentId);

        void onDeleteComment(long commentId, long sequence, int position);
    }
}
