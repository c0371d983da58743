/*
 * Shows the report reasons in an AlertDialog. Choosing one builds a ReportSend from the dialog's
 * two ids and the chosen reason, sends it through ApiClient, and shows a short message on success
 * or on failure. setFeedId and setCommentId must be called before the dialog is shown. Both ids
 * survive recreation through the saved-instance Bundle.
 */
package com.talvotro.welove.group.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Reports a group post (comment id 0) or one of its comments: the user picks a reason, which goes
 * to /v4/life/group/report.
 */
public class CommentDialog extends DialogFragment {

    private long feedId;
    private long commentId;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment rebuilt after a configuration change gets no setter calls, so the ids are
        // read back from the Bundle that onSaveInstanceState wrote. The keys there must match
        // these.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getLong("feedId");
            commentId = savedInstanceState.getLong("commentId");
        }
        // The reason sent is the label the user tapped, reasons[which], so the server receives
        // that text rather than an index.
        final String[] reasons = getResources().getStringArray(R.array.group_report_reasons);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.group_report_title)
                .setItems(reasons, (d, which) -> report(reasons[which]))
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("feedId", feedId);
        outState.putLong("commentId", commentId);
    }

    private void report(String reason) {
        ReportSend send = new ReportSend();
        send.feedId = feedId;
        send.commentId = commentId;
        send.reason = reason;
        // Both outcomes only show a message. The tapped item has already closed the dialog, and
        // nothing is retried.
        ApiClient.getInstance(getActivity()).send(send, BaseReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                ResourceUtil.showMsg(R.string.group_report_done);
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                ResourceUtil.showMsg(R.string.group_feed_operation_failed);
            }
        });
    }

    /** The report's fields. */
    public static class ReportSend extends ApiRequest {
        long feedId;
        long commentId;
        String reason;

        /**
         * The path is fixed here, unlike the Group*Send classes, which take it as a constructor
         * argument.
         */
        public ReportSend() {
            super("/v4/life/group/report");
        }

        public long getFeedId() { return feedId; }
        public long getCommentId() { return commentId; }
        public String getReason() { return reason; }
    }
}
