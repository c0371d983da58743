/*
 * Shows a pull-to-refresh, load-more list of reply notifications and lets the user reply to,
 * delete, or read the rules for any entry. One list, messages, is shared with the adapter: the
 * first page and each refresh fill it, each load-more appends to it, and each confirmed delete
 * removes from it. Every change is then pushed to the adapter with setMessages. Requests are built
 * as LifeNotificationReplyReq or LifeDelMsgReq with an anonymous ApiSubscriber and run through
 * RequestManager. Error codes from 1501 through 1599 also go to an ErrorChain bound to the host
 * activity. Each (RequestContext) cast of getActivity() means the host activity must implement
 * RequestContext, or a ClassCastException is thrown when a request is built.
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
import com.talvotro.welove.life.newlife.adapter.NewLifeNotificationAdapter;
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
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeNotiListFragment extends BaseFragment implements NewLifeNotiActionListener {

    private static final String TAG = "NewLifeNotiListFragment";

    /**
     * Built in createView around the same messages list object, so changes to messages and
     * setMessages calls both act on that one list.
     */
    private NewLifeNotificationAdapter adapter;
    /**
     * Ordered as the server returns pages; its last element's time is the cursor for the next
     * load-more request.
     */
    private List<LifeNotificationReplyResult.Messages> messages;
    /**
     * Only the most recent delete dialog is kept; each confirmDelete call replaces it.
     */
    private SimpleConfirmDialogFragment confirmDialog;

    /**
     * Set by ButterKnife.bind in createView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.rv_reply_noti_list)
    WeloveXRecyclerView rvReplyNotiList;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row each time the fragment resumes, for example when returning from the
        // comment or rules screen. It needs adapter, which is built in createView.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d(TAG, "initViews");

        View view = inflater.inflate(R.layout.new_life_group_reply_noti_list_fragment, container, false);
        // Binding fills rvReplyNotiList, so every use of the list view below must come after this
        // line.
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvReplyNotiList.getContext());
        rvReplyNotiList.setLayoutManager(linearLayoutManager);
        rvReplyNotiList.setLoadingMoreEnabled(true);
        rvReplyNotiList.setPullRefreshEnabled(true);
        rvReplyNotiList.setLoadingMoreProgressStyle(7);
        // Both callbacks send the same notification request (type 2) and differ only in the time
        // cursor and in how the result is merged into messages.
        rvReplyNotiList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleReply((LifeNotificationReplyResult) response);
                    }

                    public void handleReply(LifeNotificationReplyResult result) {
                        List<LifeNotificationReplyResult.Messages> incomingMessages = result.getMessages();
                        // A refresh replaces rather than appends: with 20 rows loaded and 5
                        // returned, messages ends with those 5.
                        messages.clear();
                        messages.addAll(incomingMessages);
                        adapter.setMessages(messages);
                        // Ends the pull animation only on success; onError ends it with
                        // refreshError instead.
                        rvReplyNotiList.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base onError runs first, then the refresh spinner is stopped in its
                        // error state. Only ApiException codes in 1501 to 1599 get the extra
                        // ErrorChain handling; other failures stop here.
                        rvReplyNotiList.refreshError();
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                                ErrorChain errorChain = new ErrorChain();
                                ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeNotiListFragment.this.getActivity());
                                ErrorMessage errorMessage = new ErrorMessage("");
                                errorChain.setContext(errorContext);
                                errorContext.setMessage(errorMessage);
                                errorChain.handle(e);
                            }
                        }
                    }
                }, (RequestContext) getActivity());
                // Time 0 asks for the newest page, the same request loadFirstPage sends.
                req.setTime(0);
                req.setType(2);
                RequestManager.getInstance().execute(req);
            }

            @Override
            public void onLoadMore() {
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleReply((LifeNotificationReplyResult) response);
                    }

                    public void handleReply(LifeNotificationReplyResult result) {
                        List<LifeNotificationReplyResult.Messages> incomingMessages = result.getMessages();
                        // Unlike refresh, the loading footer is ended before the rows are added;
                        // new rows go after the existing ones.
                        rvReplyNotiList.loadMoreComplete();
                        messages.addAll(incomingMessages);
                        adapter.setMessages(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rvReplyNotiList.loadMoreError();
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                                ErrorChain errorChain = new ErrorChain();
                                ActivityErrorContext errorContext = new ActivityErrorContext(NewLifeNotiListFragment.this.getActivity());
                                ErrorMessage errorMessage = new ErrorMessage("");
                                errorChain.setContext(errorContext);
                                errorContext.setMessage(errorMessage);
                                errorChain.handle(e);
                            }
                        }
                    }
                }, (RequestContext) getActivity());
                // The cursor is the time of the last loaded message; if the last row has time T,
                // the next page is requested from T. This reads messages at call time, so rows
                // removed by a delete change the cursor.
                req.setTime(messages.get(messages.size() - 1).getTime());
                req.setType(2);
                RequestManager.getInstance().execute(req);
            }
        });


        // The list is created after the loading listener is attached. Its callbacks only run
        // later, when a request completes, so they see this list.
        messages = new ArrayList<>();
        // The fragment passes itself as the NewLifeNotiActionListener, so row actions call
        // openPostComment, openRulesPage and confirmDelete below.
        adapter = new NewLifeNotificationAdapter(getActivity(), messages, this);
        rvReplyNotiList.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {

        WeloveLog.d(TAG, "initData");
        // Relies on createView having already set up messages and adapter, since the reply handler
        // writes to both.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Unlike onRefresh, this drives the fragment's content, empty and error states rather than
        // the list's pull spinner.
        LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object response) {
                handleReply((LifeNotificationReplyResult) response);
            }

            public void handleReply(LifeNotificationReplyResult result) {
                // Adds results without clearing messages first. A non-empty page shows content
                // before the adapter is updated; an empty page shows the empty state and leaves
                // the list as it is.
                if (result.getMessages().size() > 0) {
                    messages.addAll(result.getMessages());
                    showContent();
                    adapter.setMessages(messages);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // showError replaces the content with the error view; reloadData re-runs this
                // method.
                showError();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(errorContext);
                        errorContext.setMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }
            }
        }, (RequestContext) getActivity());
        // Same first-page request as onRefresh: time 0 and type 2.
        req.setTime(0);
        req.setType(2);
        RequestManager.getInstance().execute(req);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; rvReplyNotiList must not be used after the view is
        // destroyed.
        unbinder.unbind();
    }

    /**
     * 发布评论回复
     *
     * @param msg 之前的消息
     */
    @Override
    public void openPostComment(LifeNotificationReplyResult.Messages msg) {
        // The cast requires the host to be NewLifeReplyNotificationActivity; it is used only as
        // the Intent's context.
        NewLifeReplyNotificationActivity activity = ((NewLifeReplyNotificationActivity) getActivity());
        Intent intent = new Intent(activity, NewLifePostCommentActivity.class);
        intent.putExtra("INTENT_KEY_FEED_ID", msg.getFeedId());
        // The comment screen gets the 500 limit, the comment (itemId) and the reply (refId) it answers.
        intent.putExtra("INTENT_KEY_MAX_COUNT", 500);

        /// commentId
        intent.putExtra("INTENT_KEY_COMMENT_ID", msg.getItemId());
        intent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", msg.getRefId());
        // Calls getTab() on the message with no check, so every message passed here must carry a
        // tab.
        intent.putExtra("INTENT_KEY_TAB_ID",msg.getTab().getTabId());

        // Request code 1; onActivityResult ignores any result, and onResume redraws the list on
        // return.
        startActivityForResult(intent, 1);
    }

    /**
     * 社区规则页面
     *
     * @param msg 之前的消息
     */
    @Override
    public void openRulesPage(LifeNotificationReplyResult.Messages msg) {

        NewLifeReplyNotificationActivity activity = (NewLifeReplyNotificationActivity) getActivity();
        // When FastClickUtil reports a repeat click for key 111, nothing opens, so rapid taps
        // start one web page.
        if (!FastClickUtil.notFastClick(111)) {
            return;
        }
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        intent.putExtra("TITLE", ResourceUtil.getStr(R.string.new_life_read_before_post));
        intent.putExtra("WEB_URL", "https://www.couples-app.example/static/vue/life_describle/index.html#/");
        startActivity(intent);
    }

    @Override
    public void confirmDelete(LifeNotificationReplyResult.Messages msg, int position) {
        // Each call builds a new dialog whose listener captures this msg and position.
        confirmDialog = new SimpleConfirmDialogFragment();
        confirmDialog.setConfirmText(getResources().getString(R.string.str_delete));
        confirmDialog.setCancelText(getResources().getString(R.string.str_cancel));
        String confirmMessage = ResourceUtil.getStr(R.string.ab_life_delete_message);
        confirmDialog.setContent(confirmMessage);

        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {

            @Override
            public void onConfirm(Object o, int i) {
                // The position is captured when the dialog opens; the delete removes msg itself,
                // so a list that changed before confirm does not matter.
                deleteMessage(msg, position);
            }

            @Override
            public void onCancel(Object o, int i) {

            }
        });

        // Shown with an empty tag; cancelling only closes it, and the message is kept.
        confirmDialog.show(getFragmentManager(), "");
    }

    /**
     * @param msg 之前的消息
     */
    private void deleteMessage(LifeNotificationReplyResult.Messages msg, int position) {
        // Deletes one message by id; a success response shows the delete_success toast after the
        // list update.
        LifeDelMsgReq req = new LifeDelMsgReq(new ApiSubscriber() {

            @Override
            public void onNext(Object response) {
                handleResponse((ApiResponse) response);
            }

            public void handleResponse(ApiResponse response) {
                // The message's row is removed only after the server confirms the delete. If the
                // delete fails, the row stays in the list.
                messages.remove(msg);
                adapter.setMessages(messages);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is removed and no toast is shown; only codes 1501 to 1599 go
                // through the ErrorChain.
                super.onError(e);
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext errorContext = new ActivityErrorContext(getActivity());
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(errorContext);
                        errorContext.setMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }
            }
        }, (RequestContext) getActivity());

        // The id is sent as a string, so a msgId of 42 is sent as "42".
        req.setMsgIds(String.valueOf(msg.getMsgId()));
        RequestManager.getInstance().execute(req);
    }

    @Override
    protected void reloadData() {
        // Re-requests the first page through the same path as initData, switching from the error
        // state back to content or empty.
        loadFirstPage();
    }
}
