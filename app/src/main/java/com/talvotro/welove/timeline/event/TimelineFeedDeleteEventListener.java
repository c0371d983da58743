/*
 * Deletes a posted timeline feed on the server after the user confirms, with a loading dialog
 * shown while the request runs. The feed id is read from the adapter data at the captured position
 * when the user confirms. The result callback either removes the row and reports success, or
 * passes the error to TimeLineDataManager.handleError. Both paths close the loading dialog.
 */
package com.talvotro.welove.timeline.event;

import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.ConfirmDialog.ConfirmDialogListener;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;

import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * timeline feed的删除
 */
public class TimelineFeedDeleteEventListener implements View.OnClickListener{

    private TimelineFragment timelineFragment;
    private int position;
    /**
     * This is held in a field so that either branch of the asynchronous callback can close it.
     */
    private LoadingDialog loadingDialog;

    public TimelineFeedDeleteEventListener(TimelineFragment timelineFragment, int position){
        this.timelineFragment = timelineFragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        ConfirmDialog deleteDialog = new ConfirmDialog(timelineFragment.getResources().getString(R.string.str_feed_delete_dialog_title));
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm(Object data, int position) {
                // The id is read at confirm time from the row at the index captured when the
                // listener was built.
                long feedId = timelineFragment.getFeedAdapterData().getItem(TimelineFeedDeleteEventListener.this.position).getFeedId();
                TimeLineDataManager timeLineDataManager = new TimeLineDataManager(timelineFragment.getActivity());
                timeLineDataManager.deleteTimeLineFeed(feedId, new TimeLineDataManager.TimeLineDataFlushListener<DeleteFeedReceive>() {
                    @Override
                    public void receive(int what, DeleteFeedReceive responseObj) {
                        // 1 means success
                        if(what == 1){
                            // Removal goes through the adapter itself, and the count is checked
                            // only afterwards. For example, deleting the last remaining feed
                            // brings the count to 0, which shows the empty-list background.
                            timelineFragment.getFeedAdapter().removeItem(TimelineFeedDeleteEventListener.this.position);
                            dismissLoadingDialog();
                            if(timelineFragment.getFeedAdapterData().getCount() == 0){
                                timelineFragment.showListDefaultBackground();
                            }
                            ResourceUtil.showMsg(R.string.delete_success);
                        }else{
                            TimeLineDataManager.handleError(what, responseObj, R.string.delete_failed, timelineFragment.getActivity(), "deleteTimeLineFeed");
                            dismissLoadingDialog();
                        }
                    }
                });

                loadingDialog = LoadingDialog.show(timelineFragment.getActivity(), ResourceUtil.getStr(R.string.str_delete_loading), true);
            }

            @Override
            public void onCancel(Object data, int position) {
            }
        });
        deleteDialog.show(timelineFragment.getFragmentManager());
    }

    /**
     * The null check and the reset to null make a second call do nothing.
     */
    private void dismissLoadingDialog(){
        if(loadingDialog != null){
            LoadingDialog.dismiss(loadingDialog);
        }
        loadingDialog = null;
    }
}
