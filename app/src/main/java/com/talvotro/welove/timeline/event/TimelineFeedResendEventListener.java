/*
 * Resends a failed timeline feed task after the user confirms. If the fragment's chat input panel
 * is open, the click only closes it and no dialog appears. Otherwise a confirmation dialog is
 * shown. On confirm, the feed service resends the task by its id and the fragment refreshes its
 * task list so the new send state is shown.
 */
package com.talvotro.welove.timeline.event;

import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.ConfirmDialog.ConfirmDialogListener;
import com.talvotro.welove.timeline.TimelineFragment;

/**
 * Timeline Feed重发的时候的事件
 */
public class TimelineFeedResendEventListener implements View.OnClickListener {
    private TimelineFragment timelineFragment;
    private int taskId;
    private String clientId;

    public TimelineFeedResendEventListener(TimelineFragment timelineFragment, int taskId, String clientId){
        this.timelineFragment = timelineFragment;
        this.taskId = taskId;
        this.clientId = clientId;
    }

    @Override
    public void onClick(View v) {
        // A true result means the panel was open and has just been hidden, so this click is used
        // up by that.
        if (timelineFragment.tryHideChatInputPanel()) {
            return;
        }

        ConfirmDialog resendDialog = new ConfirmDialog(timelineFragment.getResources().getString(R.string.str_resend_msg_context));
        resendDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm(Object data, int position) {
                timelineFragment.getTimelineFeedService().resend(taskId);
                // The list is refreshed after the resend call so the task's updated state is
                // shown.
                timelineFragment.refreshTaskList();
            }

            @Override
            public void onCancel(Object data, int position) {
            }
        });
        resendDialog.show(timelineFragment.getFragmentManager());
    }
}
