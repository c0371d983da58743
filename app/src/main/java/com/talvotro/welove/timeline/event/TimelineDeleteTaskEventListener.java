/*
 * Deletes a local feed task after the user confirms. On click it shows a confirmation dialog. On
 * confirm it deletes the task by id through the fragment's feed service, removes the row at the
 * captured position from the adapter data, and refreshes the list. Cancel does nothing.
 */
package com.talvotro.welove.timeline.event;

import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.ConfirmDialog.ConfirmDialogListener;
import com.talvotro.welove.timeline.TimelineFragment;

public class TimelineDeleteTaskEventListener implements View.OnClickListener{

    private TimelineFragment timelineFragment;
    private int taskId;
    private int position;

    public TimelineDeleteTaskEventListener(TimelineFragment timelineFragment, int taskId, int position){
        this.timelineFragment = timelineFragment;
        this.taskId = taskId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        ConfirmDialog deleteDialog = new ConfirmDialog(timelineFragment.getResources().getString(R.string.str_feed_delete_dialog_title));
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm(Object data, int position) {
                timelineFragment.getTimelineFeedService().delete(taskId);
                // The outer class is named explicitly because the callback's own position
                // parameter shadows the captured row index.
                timelineFragment.getFeedAdapterData().removeItem(TimelineDeleteTaskEventListener.this.position);
                timelineFragment.getFeedAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancel(Object data, int position) {
            }
        });
        deleteDialog.show(timelineFragment.getFragmentManager());
    }
}
