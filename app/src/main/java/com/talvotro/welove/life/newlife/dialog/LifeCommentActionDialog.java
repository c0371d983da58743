/*
 * A report-or-delete sheet for one comment or reply. onCreateDialog builds either a single delete
 * row or the list of report reasons, and the chosen row sends one request through RequestManager.
 * feedId and itemId must be set before the dialog is shown, and they are kept in the saved state
 * so a recreated dialog still targets the same item. Both request paths share a subscriber whose
 * onNext shows a success message.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

/**
 * The action sheet on someone's comment or reply of a feed: pick a reason to report it
 * (v5/bbs/report/post with the feed, the item as comment id and the reason). While
 * {@link #isDeleteAction} is set it offers deleting one's own item instead.
 */
public class LifeCommentActionDialog extends DialogFragment {

    /** Static: the opening page sets it for the sheet it shows next. */
    public static boolean isDeleteAction = false;

    /**
     * Ids of the feed and of the comment or reply being acted on. Both are 0 until their setters
     * are called.
     */
    private long feedId;
    private long itemId;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ids are saved under fixed keys that onCreateDialog reads back after the dialog is
        // recreated.
        outState.putLong("feedId", feedId);
        outState.putLong("itemId", itemId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved ids replace the current ones. The second argument keeps the
        // current value if a key is absent.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getLong("feedId", feedId);
            itemId = savedInstanceState.getLong("itemId", itemId);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // isDeleteAction is read only while the dialog is built, so changing it later does not
        // alter a sheet already open.
        if (isDeleteAction) {
            builder.setItems(new CharSequence[]{getString(R.string.life4_action_delete)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete();
                        }
                    });
        } else {
            builder.setTitle(R.string.life4_report_title);
            // The reasons array is final so the click handler can pick the tapped entry by its
            // index, which. The reason's text, not its index, is what gets sent.
            final String[] reasons = getResources().getStringArray(R.array.life4_report_reasons);
            builder.setItems(reasons, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(reasons[which]);
                }
            });
        }
        // The cancel button has no listener; the AlertDialog dismisses itself when its negative
        // button is pressed.
        builder.setNegativeButton(R.string.life4_action_cancel, null);
        return builder.create();
    }

    private ApiSubscriber resultSubscriber() {
        return new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
            }
        };
    }

    private void report(final String reason) {
        // The ids are copied into finals when a reason is tapped, so the request uses the values
        // current at that moment even if the fields change before the observable is built.
        final long reportFeedId = feedId;
        final long reportItemId = itemId;
        ApiRequest req = new ApiRequest(resultSubscriber(), getActivity()) {
            @Override
            public Observable getObservable() {
                return ServiceManager.getInstance().create(NewLifeService.class)
                        .reportPost(reportFeedId, reportItemId, reason);
            }
        };
        RequestManager.getInstance().execute(req);
    }

    private void delete() {
        // The activity is passed as the request context only when it implements RequestContext;
        // otherwise null is passed.
        LifeFeedActionReq req = new LifeFeedActionReq(resultSubscriber(),
                getActivity() instanceof RequestContext ? (RequestContext) getActivity() : null);
        req.setFeedId(feedId);
        req.setAction(LifeFeedActionReq.DELETE_COMMENT);
        req.setItemId(itemId);
        RequestManager.getInstance().execute(req);
    }
}
