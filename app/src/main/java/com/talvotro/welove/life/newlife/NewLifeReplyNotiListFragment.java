/*
 * Shows reply notifications in a list with pull-to-refresh and load-more, and lets the user open
 * an entry's post or feed or delete it. One messages list is shared by the adapter and every
 * request callback. The first load and each refresh request from time 0, load-more asks for the
 * page after the last loaded entry's time, and a confirmed delete removes one entry once the
 * server answers. Every request sends error codes 1501 to 1599 through an error chain bound to the
 * host activity. Row actions arrive from the adapter through the listener interface, and opening a
 * post or feed casts the host to NewLifeReplyNotificationActivity.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.listener.NewLifeNotiActionListener;
import com.talvotro.welove.life.newlife.adapter.NewLifeNotificationReplyAdapter;
import com.talvotro.welove.rxapi.newLife.request.LifeDelMsgReq;
import com.talvotro.welove.rxapi.newLife.request.LifeNotificationReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's action listener, so row taps for reply, open feed and delete come back to
 * the methods below.
 */
public class NewLifeReplyNotiListFragment extends BaseFragment implements NewLifeNotiActionListener {

    /**
     * Assigned when the view is bound in createView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_reply_noti_list)
    WeloveXRecyclerView rvReplyNotiList;

    private NewLifeNotificationReplyAdapter adapter;
    /**
     * Created in createView and handed to the adapter; every callback changes this same instance
     * in place instead of replacing it, so the field and the adapter keep pointing at one list.
     */
    private List<LifeNotificationReplyResult.Messages> messages;

    /**
     * Replaced by a fresh dialog on each confirmDelete call.
     */
    private SimpleConfirmDialogFragment confirmDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, for example from the post-comment screen started for a
        // result; it needs the adapter built in createView.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d("ReplyNotiListFragment", "initViews");
        View view = inflater.inflate(R.layout.new_life_group_reply_noti_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvReplyNotiList.getContext());
        rvReplyNotiList.setLayoutManager(layoutManager);
        rvReplyNotiList.setLoadingMoreEnabled(true);
        rvReplyNotiList.setPullRefreshEnabled(true);
        rvReplyNotiList.setLoadingMoreProgressStyle(7);
        // The two gesture callbacks differ only in how they fill the list and which indicator they
        // stop.
        rvReplyNotiList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber<LifeNotificationReplyResult>() {
                    @Override
                    public void onNext(LifeNotificationReplyResult lifeNotificationReplyResult) {
                        handleResult(lifeNotificationReplyResult);
                    }

                    // Clears and refills the shared list rather than swapping it, so the adapter's
                    // reference stays valid; refreshComplete stops the pull indicator.
                    public void handleResult(LifeNotificationReplyResult lifeNotificationReplyResult) {
                        List<LifeNotificationReplyResult.Messages> tempMessages = lifeNotificationReplyResult.getMessages();
                        messages.clear();
                        messages.addAll(tempMessages);
                        rvReplyNotiList.refreshComplete();
                        adapter.setData(messages);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Stops whichever loading indicator is showing, whether the request failed
                        // with an ApiException or not.
                        rvReplyNotiList.finishLoading();
                        if (t instanceof ApiException){
                            ApiException apiException = (ApiException)t;
                            // error codes 1501-1599 go through the error handler chain
                            if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                                // Builds the handler order ErrorChain, then ActivityErrorContext
                                // for the current activity, then ErrorMessage with empty text;
                                // handle starts at the head and passes along that order.
                                ErrorChain errorChain = new ErrorChain();
                                ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                                ErrorMessage errorMessage = new ErrorMessage("");
                                errorChain.setNext(errorContext);
                                errorContext.setNext(errorMessage);
                                errorChain.handle(t);
                            }
                        }
                    }
                }, (RequestContext) getActivity());
                // Time 0 asks for the newest page, the same as the first load; type 1 is sent on
                // every list request here.
                req.setTime(0);
                req.setType(1);
                RequestManager.getInstance().execute(req);
            }

            @Override
            public void onLoadMore() {
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber<LifeNotificationReplyResult>() {
                    @Override
                    public void onNext(LifeNotificationReplyResult lifeNotificationReplyResult) {
                        handleResult(lifeNotificationReplyResult);
                    }

                    // Appends the next page after the existing rows without clearing, then stops
                    // the load-more indicator.
                    public void handleResult(LifeNotificationReplyResult lifeNotificationReplyResult) {
                        List<LifeNotificationReplyResult.Messages> tempMessages = lifeNotificationReplyResult.getMessages();
                        rvReplyNotiList.loadMoreComplete();
                        messages.addAll(tempMessages);
                        adapter.setData(messages);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        rvReplyNotiList.finishLoading();
                        if (t instanceof ApiException){
                            ApiException apiException = (ApiException)t;
                            // error codes 1501-1599 go through the error handler chain
                            if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                                ErrorChain errorChain = new ErrorChain();
                                ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                                ErrorMessage errorMessage = new ErrorMessage("");
                                errorChain.setNext(errorContext);
                                errorContext.setNext(errorMessage);
                                errorChain.handle(t);
                            }
                        }
                    }
                }, (RequestContext) getActivity());
                // The cursor is the time of the last loaded row: if that row's time is T, the
                // request asks for the page that follows T, so the rows already shown are not
                // fetched again.
                req.setTime(messages.get(messages.size() - 1).getTime());
                req.setType(1);
                RequestManager.getInstance().execute(req);
            }
        });

        // Built after the listener is set; the listener only reads messages and adapter when a
        // gesture fires, which is after this method returns.
        messages = new ArrayList<>();
        adapter = new NewLifeNotificationReplyAdapter(getActivity(), messages, this);
        rvReplyNotiList.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {
        WeloveLog.d("ReplyNotiListFragment", "initData");
        loadFirstPage();
    }

    /**
     * Adds results to the list without clearing it first; a non-empty page shows the content view
     * and an empty page shows the empty view.
     */
    private void loadFirstPage() {
        LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber<LifeNotificationReplyResult>() {
            @Override
            public void onNext(LifeNotificationReplyResult lifeNotificationReplyResult) {
                handleResult(lifeNotificationReplyResult);
            }

            public void handleResult(LifeNotificationReplyResult lifeNotificationReplyResult) {
                if (lifeNotificationReplyResult.getMessages().size() > 0){
                    messages.addAll(lifeNotificationReplyResult.getMessages());
                    adapter.setData(messages);
                    showContentView();
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The error view is shown for any failure, before the error-code check decides
                // whether the chain also runs.
                showErrorView();
                if (t instanceof ApiException){
                    ApiException apiException = (ApiException)t;
                    // error codes 1501-1599 go through the error handler chain
                    if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setNext(errorContext);
                        errorContext.setNext(errorMessage);
                        errorChain.handle(t);
                    }
                }
            }
        }, (RequestContext) getActivity());
        req.setTime(0);
        req.setType(1);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the recycler view is no longer referenced after the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void openPostComment(LifeNotificationReplyResult.Messages messages) {
        Intent intent = new Intent((NewLifeReplyNotificationActivity)getActivity(), NewLifePostCommentActivity.class);
        if(messages.getType() == 1) {
            intent.putExtra("INTENT_KEY_COMMENT_ID", messages.getItemId());
        } else if (messages.getType() == 2) {
            intent.putExtra("INTENT_KEY_COMMENT_ID", messages.getItemId()).putExtra("INTENT_KEY_REPLY_COMMENT_ID", messages.getRefId());
        } else if (messages.getType() == 3) {
            intent.putExtra("INTENT_KEY_COMMENT_ID", messages.getItemId()).putExtra("INTENT_KEY_REPLY_COMMENT_ID", messages.getRefId());
        }

        if(messages.getTab() != null) {
            intent.putExtra("INTENT_KEY_TAB_ID", messages.getTab().getTabId());
        }
        intent.putExtra("INTENT_KEY_FEED_ID", messages.getFeedId());
        intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
        startActivityForResult(intent, 1);
    }

    @Override
    public void openFeed(LifeNotificationReplyResult.Messages messages) {
        // The cast requires this fragment to be hosted by NewLifeReplyNotificationActivity; the
        // tab list passed on may be null if that activity got no tabs extra.
        NewLifeReplyNotificationActivity activity = (NewLifeReplyNotificationActivity)getActivity();
        Intent intent = new Intent(activity, NewLifeFeedActivity.class);
        intent.putExtra("feedId", messages.getFeedId());
        if(messages.getTab() != null) {
            intent.putExtra("tabId", messages.getTab().getTabId());
        }
        intent.putExtra("tabs", activity.getTabList());
        startActivity(intent);
    }

    @Override
    public void confirmDelete(final LifeNotificationReplyResult.Messages messages, final int position) {
        // The captured message and position are held by the listener below until the user answers.
        confirmDialog = new SimpleConfirmDialogFragment();
        confirmDialog.setConfirmText(getResources().getString(R.string.str_delete));
        confirmDialog.setCancelText(getResources().getString(R.string.str_cancel));
        String deleteText = ResourceUtil.getStr(R.string.ab_life_delete_message);
        confirmDialog.setContent(deleteText);
        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object userData, int dialogId) {
                // The message and position are captured when the dialog opens. The deletion
                // removes that message, even if the list changes before confirmation.
                deleteMessage(messages, position);
            }

            @Override
            public void onCancel(Object userData, int dialogId) {

            }
        });
        confirmDialog.show(getFragmentManager(), "");
    }

    /**
     * Sends a single message id, turned into a string, as the msgIds value.
     */
    private void deleteMessage(final LifeNotificationReplyResult.Messages messages, final int position) {
        LifeDelMsgReq req = new LifeDelMsgReq(new ApiSubscriber<ApiResponse>() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                handleResult(apiResponse);
            }

            public void handleResult(ApiResponse apiResponse) {
                // Removes the captured message itself rather than its position, so a refresh or
                // load-more that finishes in between cannot shift which row is removed.
                NewLifeReplyNotiListFragment.this.messages.remove(messages);
                adapter.setData(NewLifeReplyNotiListFragment.this.messages);
                // The success message is shown only after the list and adapter are updated.
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException){
                    ApiException apiException = (ApiException)t;
                    // error codes 1501-1599 go through the error handler chain
                    if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setNext(errorContext);
                        errorContext.setNext(errorMessage);
                        errorChain.handle(t);
                    }
                }
            }
        }, (RequestContext) getActivity());
        // The id comes from the captured message, so the server deletes the row the user
        // confirmed.
        req.setMsgIds(String.valueOf(messages.getMsgId()));
        RequestManager.getInstance().execute(req);
    }

    @Override
    protected void loadData() {
        loadFirstPage();
    }
}
