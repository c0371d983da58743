/*
 * Shows a list of report reasons for a life post and sends the chosen reason with the post's id.
 * The post id is set before showing and is kept across recreation through the saved state. A toast
 * tells the user whether the request succeeded.
 */
package com.talvotro.welove.life.v3.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Reports someone else's life (v3) post: the user picks a reason, which goes to
 * /v4/life/feed/report with the post's id.
 */
public class DeleteFeedDialog extends DialogFragment {

    /**
     * The post being reported. It must be set through setFeedId before the dialog first shows,
     * because nothing else fills it.
     */
    private long feedId;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateDialog can restore it after the framework recreates the fragment,
        // when setFeedId is not called again.
        outState.putLong("feed_id", feedId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getLong("feed_id");
        }
        final String[] reasons = getResources().getStringArray(R.array.group_report_reasons);
        // Taken once here, so the click handler, which runs as the dialog closes, has a context
        // without calling getActivity again.
        final Context context = getActivity().getApplicationContext();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.group_report_title)
                .setItems(reasons, (d, which) -> report(context, reasons[which]))
                .create();
    }

    private void report(Context context, String reason) {
        ReportSend send = new ReportSend();
        send.feedId = feedId;
        send.reason = reason;
        // There is no retry: success and failure each only show a message.
        ApiClient.getInstance(context).send(send, BaseReceive.class, new ApiClient.HttpCallback() {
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

    /** The report: the post and the reason. */
    public static class ReportSend extends ApiRequest {
        /**
         * Both fields are filled by report just before sending.
         */
        long feedId;
        String reason;

        public ReportSend() {
            super("/v4/life/feed/report");
        }

        public long getFeedId() { return feedId; }
        public String getReason() { return reason; }
    }
}
