/*
 * Shows one feed comment as a header above a pageable list of its replies, lets the user post
 * replies with an emoji keyboard, and offers delete, report and admin actions on a long-pressed
 * reply. onCreate reads the feed, tab, comment and admin codes from the launching Intent.
 * First-page loads go through replyListListener, which replaces the shared replies list, while
 * load-more appends pages fetched after the last reply id. replyToId and selectedReplyId carry the
 * target from a tap or long press to the later send or dialog callback. On back, the reply list is
 * written into the comment and returned to the caller with its position.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.listener.NewLifeCommentListener;
import com.talvotro.welove.life.newlife.adapter.NewLifeCommentAdapter;
import com.talvotro.welove.life.newlife.model.IdListHolder;
import com.talvotro.welove.life.newlife.dialog.LifeCommentActionDialog;
import com.talvotro.welove.life.newlife.dialog.NewLifeFeedAdminDialog;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.rxapi.newLife.request.LifeActionAdminReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyListReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedReplyListResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.text.WeloveTextView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to three sources: the delete confirm dialog (onConfirm and onCancel), the reply adapter
 * (onReply and onReplyLongClick) and the admin dialog (report, delete and forbid actions). They
 * are tied together through the replyToId and selectedReplyId fields below.
 */
public class NewLifeCommentActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener, NewLifeCommentListener, NewLifeFeedAdminDialog.AdminActionListener {

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_comment_reply_list)
    WeloveXRecyclerView rvCommentReplyList;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    @BindView(R.id.iv_to_top)
    ImageView ivToTop;

    /**
     * Comment shown in the header. It arrives as a Serializable extra, its reply count is adjusted
     * locally after sends and deletes, and it is handed back to the caller on back.
     */
    private LifeComment comment;
    /**
     * Index of the comment in the caller's list, echoed back unchanged in the result Intent.
     */
    private int commentPosition;
    private long feedId;
    /**
     * Author of the feed; a header comment whose user id equals this gets the floor icon.
     */
    private long feedUserId;
    /**
     * Sent with reply posts and admin actions, but not with reply list loads.
     */
    private int tabId;
    private NewLifeCommentAdapter commentAdapter;
    /**
     * Backing list for the adapter. Refresh clears and refills it, load-more appends to it and a
     * confirmed user delete filters it. Its last element's reply id is the cursor for the next
     * page.
     */
    private List<Replies> replies = new ArrayList<>();
    /**
     * Reply target sent with each post: 0 targets the header comment, any other value is the id of
     * a reply the user tapped. It is reset to 0 after a successful send.
     */
    private long replyToId = 0;
    /**
     * Kept so onCancel can dismiss the same dialog that onReport showed.
     */
    private SimpleConfirmDialogFragment confirmDialog;
    /**
     * Id of the last long-pressed reply, read later by the dialog callbacks that delete, report or
     * forbid. It stays set until the next long press.
     */
    private long selectedReplyId;

    /**
     * Intent extra keys; callers must put their values under these names. onBackPressed reuses
     * EXTRA_COMMENT and EXTRA_COMMENT_POSITION for the result.
     */
    public static String EXTRA_FEED_ID = "feedId";
    public static String EXTRA_TAB_ID = "tabId";
    public static String EXTRA_FEED_USER_ID = "feedUserId";
    public static String EXTRA_TOOLBAR_NAME = "toolbarName";
    public static String EXTRA_COMMENT = "comment";
    public static String EXTRA_COMMENT_POSITION = "commentPosition";
    public static String EXTRA_ADMIN_LIST = "adminList";

    /**
     * Action codes passed to the admin dialog on each long press; null when the extra is absent or
     * of another type.
     */
    private IdListHolder adminListHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_life_comment);
        ButterKnife.bind(this);
        // Missing numeric extras fall back to 0. The comment extra has no fallback, and later code
        // reads it directly, so it must be present.
        Intent intent = getIntent();
        feedId = intent.getLongExtra(EXTRA_FEED_ID, 0);
        tabId = intent.getIntExtra(EXTRA_TAB_ID, 0);
        feedUserId = intent.getLongExtra(EXTRA_FEED_USER_ID, 0);
        commentPosition = intent.getIntExtra(EXTRA_COMMENT_POSITION, 0);
        comment = (LifeComment) intent.getSerializableExtra(EXTRA_COMMENT);
        Serializable extra = intent.getSerializableExtra(EXTRA_ADMIN_LIST);
        // instanceof already rejects null, so the extra is stored only when it really is an
        // IdListHolder.
        if(extra != null && extra instanceof IdListHolder) {
            adminListHolder = (IdListHolder) extra;
        }
        String toolbarName = intent.getStringExtra(EXTRA_TOOLBAR_NAME);
        initToolbar(toolbarName);
        // adminDialog is created at declaration, so it exists here before any long press can show
        // it.
        adminDialog.setListener(this);
        // replyListListener uses commentAdapter, which initRecyclerView creates, so the result of
        // this request must not be delivered before that call has returned.
        loadReplies();
        initRecyclerView();
        initInputBar();
        initToTopButton();
    }

    @Override
    public void onBackPressed() {
        // Pulls the adapter's current replies into the comment so that replies added or removed
        // here travel back with the result.
        comment.setReplies(commentAdapter.getReplies());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMMENT,comment);
        intent.putExtra(EXTRA_COMMENT_POSITION, commentPosition);
        // RESULT_OK is set on every back press, whether or not anything changed.
        setResult(RESULT_OK,intent);
        finish();
        // Runs after finish so the slide-out-to-bottom transition applies to this closing screen.
        exitWithAnimation();
    }

    private void loadReplies() {
        // Requests the first page (no from id) for this feed and comment; replyListListener then
        // replaces the list. It is also called after a send and after an admin delete.
        LifeFeedReplyListReq req = new LifeFeedReplyListReq(replyListListener, this);
        req.setFeedId(feedId);
        req.setCommentId(comment.getCommentId());
        RequestManager.getInstance().execute(req);
    }

    private void initToolbar(String  name) {
        // The title and the back click are wired only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(name);
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private ChatEditText chatEditText;
    private TextView sendButton;
    private PageSetAdapter emoticonPageAdapter;

    /**
     * Wires the send button, turns off the IME action key and routes emoticon clicks to
     * emoticonListener.
     */
    private void initInputBar() {
        ekBar = findViewById(R.id.ek_bar);
        chatEditText = ekBar.findViewById(R.id.et_chat);
        sendButton = (TextView) ekBar.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验是否绑定手机号码；
                if (WeloveStringUtil.isEmpty(SessionManager.getInstance().getPhoneNumber())) {
                    // When the session has no phone number, a prompt is shown instead of sending,
                    // and confirming it opens BindPhoneActivity sliding in from the bottom. The
                    // typed text is kept.
                    SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
                    simplePromptDialogFragment.setContent(NewLifeCommentActivity.this.getString(R.string.verify_text1)
                            + NewLifeCommentActivity.this.getString(R.string.verify_text2));
                    simplePromptDialogFragment.setTitle("提示");
                    simplePromptDialogFragment.setConfirmText("去绑定");
                    simplePromptDialogFragment.setListener(new SimplePromptDialogFragment.PromptConfirmListener() {
                        @Override
                        public void onConfirm(Object object, int requestCode) {
                            Intent i = new Intent(NewLifeCommentActivity.this, BindPhoneActivity.class);
                            NewLifeCommentActivity.this.startActivity(i);
                            NewLifeCommentActivity.this.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
                        }
                    });
                    simplePromptDialogFragment.showDialog(getSupportFragmentManager());
                } else {
                    // canSendReply is cleared before the request and set back in both
                    // sendReplyListener callbacks, so taps while a post is in flight do nothing.
                    if (canSendReply) {
                        Editable text = chatEditText.getText();
                        // Length counts the chars in the Editable: 500 is accepted, while 501
                        // shows the too-long message and sends nothing.
                        if (text.length() > 500) {
                            ResourceUtil.showMsg(R.string.new_life_comment_too_long);
                            return;
                        }
                        canSendReply = false;
                        // Shows the posting dialog and starts the 10-second timer that changes its
                        // message.
                        showSendingLoading();
                        LifeFeedReplyReq req = new LifeFeedReplyReq(sendReplyListener, NewLifeCommentActivity.this);
                        req.setFeedId(feedId);
                        req.setContent(text.toString());
                        // 0 targets the header comment; a value set by onReply targets that reply
                        // instead.
                        req.setReplyTo(replyToId);
                        req.setTabId(tabId);
                        req.setCommentId(comment.getCommentId());
                        RequestManager.getInstance().execute(req);
                    }
                }
            }
        });
        chatEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        chatEditText.setVisibility(View.VISIBLE);
        emoticonPageAdapter = new PageSetAdapter();
        ekBar.initEmotionView(emoticonListener);

    }

    /**
     * Runs 10 seconds after a send starts and swaps the loading dialog's text for the
     * still-in-progress string; it does not close the dialog. Because the class is static and
     * holds only a WeakReference, the Handler queue does not keep the activity alive. A collected
     * activity or a missing dialog makes it do nothing.
     */
    static class LoadingDismissTask implements Runnable {

        private WeakReference<NewLifeCommentActivity> activityRef;

        public LoadingDismissTask(NewLifeCommentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NewLifeCommentActivity activity = activityRef.get();
            if (activity != null && activity.getLoadingDialog() != null) {
                activity.getLoadingDialog().setMessage(ResourceUtil.getStr(R.string.ab_still_in_progress));
            }
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * Posting target for LoadingDismissTask; it runs the task on the thread that created the
     * activity.
     */
    private final Handler loadingHandler = new Handler();

    private void showSendingLoading () {
        // The dialog is built on the first send and reused for every later one.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing));
        loadingDialog.show();

        // Clearing first restarts the timer. For example, two sends 4 seconds apart leave one
        // task, due 10 seconds after the second send rather than the first.
        loadingHandler.removeCallbacksAndMessages(null);
        loadingHandler.postDelayed(new LoadingDismissTask(this), 1000 * 10);
    }

    /**
     * Removes the pending message change before closing, so the task cannot relabel the dialog
     * after the request has answered.
     */
    private void dismissLoading () {
        loadingHandler.removeCallbacksAndMessages(null);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is cancelable, so the user can close it with back. Nothing here cancels the
     * request, and canSendReply stays false until the request answers.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing))
                .setCancelable(true)
                .build();
    }

    /**
     * Read by LoadingDismissTask; null until the first send.
     */
    public LoadingDialog getLoadingDialog () {
        return loadingDialog;
    }

    /**
     * Builds the header from the passed comment, sets up refresh and load-more, attaches the
     * adapter over the shared replies list and drives the to-top button from scroll events.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvCommentReplyList.getContext());
        rvCommentReplyList.setLayoutManager(linearLayoutManager);
        rvCommentReplyList.setPullRefreshEnabled(true);
        rvCommentReplyList.setLoadingMoreEnabled(true);
        LifeComment photoComment = comment;

        // The comment row layout is reused as the header. Its reply button, divider, like views
        // and quoted-comment block are hidden below.
        View commentView = LayoutInflater.from(this).inflate(R.layout.new_life_comment_item_layout, null);
        View dividerView = commentView.findViewById(R.id.view_divider);
        WeloveTextView userNameTv = commentView.findViewById(R.id.tv_username);
        TextView tvFloorName = commentView.findViewById(R.id.tv_floor_name);
        TextView displayTime = commentView.findViewById(R.id.tv_display_time);
        ImageView moderatorIcon = commentView.findViewById(R.id.iv_life_practice_moderator_icon);
        ImageView floorIcon = commentView.findViewById(R.id.iv_life_floor_icon);
        ImageView headIv = commentView.findViewById(R.id.iv_avatar);
        ImageView sexIcon = commentView.findViewById(R.id.iv_avatar_sex);
        WeloveTextView contentTv =  commentView.findViewById(R.id.tv_comment_content);

        LinearLayout originCommentLayout = commentView.findViewById(R.id.ll_origin_comment_layout);
        TextView goodNumberTv = commentView.findViewById(R.id.tv_comment_good_count);
        ImageView goodIv = commentView.findViewById(R.id.iv_comment_good);
        LinearLayout replyBtn = commentView.findViewById(R.id.ll_reply_btn);

        // 只有当楼主才显示楼主标志；
        if (photoComment.getUserId() == feedUserId) {
            // Shown only when the comment author's id equals feedUserId; any other author hides
            // the icon.
            floorIcon.setVisibility(View.VISIBLE);
        }
        else {
            floorIcon.setVisibility(View.GONE);
        }
        // 设置管理员标志；
        switch (photoComment.getRole()){
            // Role 1 shows the super manager drawable, roles 2 and 3 the moderator drawable, and
            // role 0 hides the icon. Any other value leaves the icon as the layout inflated it.
            case 1:
                moderatorIcon.setVisibility(View.VISIBLE);
                moderatorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                break;

            case 2:
                moderatorIcon.setVisibility(View.VISIBLE);
                moderatorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                break;

            case 3:
                moderatorIcon.setVisibility(View.VISIBLE);
                moderatorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                break;

            case 0:
                moderatorIcon.setVisibility(View.GONE);
        }

        replyBtn.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        goodIv.setVisibility(View.GONE);
        goodNumberTv.setVisibility(View.GONE);
        goodNumberTv.setText(String.valueOf(photoComment.getLikeCnt()));
        originCommentLayout.setVisibility(View.GONE);

        // Uses getFloorText; for example, pos 7 gives "7" followed by the floor suffix string.
        tvFloorName.setText(getFloorText(photoComment.getPos()));
        // Only the first content element's text is shown, so the content list must hold at least
        // one element.
        String commonContent = photoComment.getContent().get(0).getTxt();

        contentTv.setText(commonContent);
        userNameTv.setText(photoComment.getName());
        AvatarLoader.getInstance()
                .load(photoComment.getHead()).setSex(photoComment.getSex()).setPlaceholder(R.color.background_primary).into(headIv);
        // The comment time is formatted in the device's client time zone.
        displayTime.setText(DateUtil.formatENTime(photoComment.getTime(), TimeZoneUtil.getClientTimeZone()));
        // Sex 0 picks the female drawable, and every other value picks the male one.
        if (photoComment.getSex() == 0) {
            sexIcon.setImageResource(R.drawable.ab_life_talent_item_female);
        }
        else {
            sexIcon.setImageResource(R.drawable.ab_life_talent_item_male);
        }

        rvCommentReplyList.addHeaderView(commentView);

        rvCommentReplyList.setLoadingMoreProgressStyle(7);
        rvCommentReplyList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page through replyListListener, which replaces
                // the list.
                LifeFeedReplyListReq req = new LifeFeedReplyListReq(replyListListener, NewLifeCommentActivity.this);
                req.setFeedId(feedId);
                req.setCommentId(comment.getCommentId());
                RequestManager.getInstance().execute(req);
            }

            @Override
            public void onLoadMore() {
                // With no replies there is no cursor, so the list is marked as having no more
                // instead of sending a request.
                if (replies.size() > 0) {
                    LifeFeedReplyListReq req = new LifeFeedReplyListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onReplyListResult((LifeFeedReplyListResult)o);
                        }

                        public void onReplyListResult(LifeFeedReplyListResult result) {
                            // Appends the next page. An empty page adds nothing, and the next
                            // load-more asks again from the same last id.
                            replies.addAll(result.getReplies());
                            rvCommentReplyList.loadMoreComplete();
                            commentAdapter.setReplies(replies);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Ends the load-more state on every error, before any error handling
                            // runs.
                            rvCommentReplyList.loadMoreComplete();
                            super.onError(e);
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                // Only codes 1501 through 1599 go to an ErrorChain with an empty
                                // message. Code 1500, codes above 1599 and non-API errors get only
                                // the handling in super.onError.
                                if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                                    ErrorChain errorChain = new ErrorChain();
                                    ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                                    ErrorMessage errorMessage = new ErrorMessage("");
                                    errorChain.setContext(context);
                                    context.setErrorMessage(errorMessage);
                                    errorChain.handle(e);
                                }
                            }
                        }
                    }, NewLifeCommentActivity.this);
                    req.setFeedId(feedId);
                    req.setCommentId(comment.getCommentId());
                    // Cursor paging asks for replies after the last one held; for example, if the
                    // list ends with reply id 9041, fromId is 9041.
                    req.setFromId(replies.get(replies.size() - 1).getReplyId());
                    RequestManager.getInstance().execute(req);
                }
                else {
                    rvCommentReplyList.setNoMore();
                }
            }
        });

        // The adapter receives this activity as both context and reply listener, and the shared
        // replies list as its data.
        commentAdapter = new NewLifeCommentAdapter(this, replies, this);
        rvCommentReplyList.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        rvCommentReplyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the to-top button is shown away from the top and hidden at
                // the top. The visibility checks keep the fade animations from restarting on every
                // event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvCommentReplyList.isOnTop()) {
                        //is on top
                        if (ivToTop.getVisibility() == View.VISIBLE) {
                            hideToTopButton();
                        }
                    } else {
                        if (ivToTop.getVisibility() == View.GONE) {
                            showToTopButton();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the button as soon as the list reaches the top during a scroll, without
                // waiting for the scroll to go idle.
                if (rvCommentReplyList.isOnTop()) {
                    if (ivToTop.getVisibility() == View.VISIBLE) {
                        hideToTopButton();
                    }
                }
            }
        });

    }

    /**
     * Handles the first-page loads from onCreate, refresh, a successful send and an admin delete.
     */
    ApiSubscriber replyListListener = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onReplyListResult((LifeFeedReplyListResult)o);
        }

        public void onReplyListResult(LifeFeedReplyListResult result) {
            // Clearing before adding makes each first-page load replace the list rather than
            // append to it.
            replies.clear();
            rvCommentReplyList.refreshComplete();
            replies.addAll(result.getReplies());
            commentAdapter.setReplies(replies);
        }

        @Override
        public void onError(Throwable e) {
            // refreshError runs on every failure, so the pull-to-refresh header always leaves its
            // loading state.
            rvCommentReplyList.refreshError();
            super.onError(e);
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                    // Code 1502 skips the error chain and instead closes the screen with a
                    // not-found message. Other codes from 1501 to 1599 go to the chain.
                    if (apiException.getCode() != 1502) {
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }

                if (apiException.getCode() == 1502) {
                    // The screen closes here without the result that onBackPressed would set.
                    finish();
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.new_life_comment_not_found));
                }
            }
        }
    };

    /**
     * Tapping the button hides it and jumps to position 0.
     */
    private void initToTopButton() {
        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToTopButton();
                scrollToPosition(0);
            }
        });
    }

    private void showToTopButton() {
        ivToTop.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_in_anim);
        ivToTop.startAnimation(animation);
    }

    private void hideToTopButton() {
        ivToTop.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_out_anim);
        ivToTop.startAnimation(animation);
    }

    private void scrollToPosition(int pos) {
        rvCommentReplyList.scrollToPosition(pos);
        // The jump is made without smooth scrolling, then every row is rebound.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Positions 1 and 2 map to their own strings. Any other value, including 0 or a negative,
     * becomes the number followed by the generic floor suffix; for example, 3 gives "3" plus that
     * suffix.
     */
    private String getFloorText(int position) {
        String floorName = "";
        if(position==1){
            floorName = ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        }else if(position==2){
            floorName = ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        }else{
            floorName = position+ResourceUtil.getStr(R.string.ab_group_comment_floor);
        }

        return floorName;
    }

    private void insertEmoticon (String emoji) {
        // Emoji text goes through EmojiParser before insertion; kaomoji skip this step.
        emoji = EmojiParser.parseEmoji(emoji);
        insertText(emoji);
    }

    private void insertText(String text) {
        // getSelectionEnd is -1 when the field has no selection, and clamping to 0 inserts at the
        // start. The cursor is then moved past the inserted text.
        int start = chatEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        Editable editable = chatEditText.getText();
        editable.insert(start, text);
        chatEditText.setSelection(start + text.length());
    }

    /**
     * Inserts at the selection end without moving the cursor afterwards; used for kaomoji.
     */
    private void insertTextAtCursor(String text) {
        int start = chatEditText.getSelectionEnd();
        Editable editable = chatEditText.getText();
        editable.insert(start, text);
    }

    private void deleteEmoticon() {
        XhsEmoticonsKeyBoard.delClick(chatEditText);
    }

    /**
     * Routes emoticon keyboard clicks. The delete key removes text for the emoji and kaomoji
     * types, and other clicks insert the clicked item's text. Action types other than these two
     * are ignored.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                // A null item is ignored for inserts, but the delete key above is handled whatever
                // the item is.
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmoticon(content);

                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                        ((EmoticonEntity) o).getContent();
                    }
                    insertTextAtCursor(content);

                }
            }
        }
    };

    /**
     * Guard against double sends: false from the moment a post is requested until
     * sendReplyListener answers with success or error.
     */
    private boolean canSendReply = true;
    /**
     * 发送回复的
     */
    ApiSubscriber sendReplyListener = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onCommentReplyResult((LifeFeedCommentReplyResult)o);
        }

        public void onCommentReplyResult(LifeFeedCommentReplyResult result) {
            // Closes the posting dialog and cancels its pending message change, then lets the user
            // send again.
            dismissLoading();
            canSendReply = true;
            ResourceUtil.showMsg(R.string.str_send_succeed);
            int currentReplySize = commentAdapter.getItemCount();
            // The next post goes to the header comment again unless the user taps another reply.
            replyToId = 0;
            // The count changes only locally; the caller sees it through the comment returned on
            // back.
            comment.setReplyCnt(comment.getReplyCnt()+1);
            ekBar.setSendSucceed(true);
            chatEditText.setText("");
            ekBar.reset();
            // Reloads the first page only when the adapter holds fewer than 20 items. For example,
            // 12 items trigger a reload, while 20 or more leave the list as it is until a refresh.
            if (currentReplySize < 20) {
                loadReplies();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Resets sending and closes the dialog before error handling, so the user can retry.
            canSendReply = true;
            dismissLoading();
            super.onError(e);
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException)e;
                // Codes 1501 through 1599 go to the error chain, and any other ApiException shows
                // the generic send-failed message. Non-API errors get only super.onError.
                if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                    ErrorChain errorChain = new ErrorChain();
                    ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                    ErrorMessage errorMessage = new ErrorMessage("");
                    errorChain.setContext(context);
                    context.setErrorMessage(errorMessage);
                    errorChain.handle(e);
                }
                else {
                    ResourceUtil.showMsg(R.string.str_send_faild);
                }
            }
        }
    };

    /**
     * isFeedMode was set by onReplyLongClick. True, for another user's reply, opens the report
     * dialog for selectedReplyId; false, for the user's own reply, asks to confirm deleting it.
     */
    @Override
    public void onReport(Object fragment) {
        if(NewLifeFeedAdminDialog.isFeedMode){
            LifeCommentActionDialog lifeCommentActionDialog = new LifeCommentActionDialog();
            lifeCommentActionDialog.setFeedId(feedId);
            lifeCommentActionDialog.setItemId(selectedReplyId);
            lifeCommentActionDialog.show(getSupportFragmentManager(), "");
            // isDeleteAction is a static flag shared by every LifeCommentActionDialog, so it holds
            // whichever value was set last, here or in the other branch.
            LifeCommentActionDialog.isDeleteAction = false;
        }else{
            confirmDialog = new SimpleConfirmDialogFragment();
            confirmDialog.setContent(ResourceUtil.getStr(R.string.group_feed_delete_confrim));
            confirmDialog.setListener(this);
            // 201 is the only request code that onConfirm and onCancel act on.
            confirmDialog.setRequestCode(201);
            confirmDialog.show(getSupportFragmentManager(),"");
            LifeCommentActionDialog.isDeleteAction = true;
        }
    }

    /**
     * Admin delete of the selected reply, sent as DELETE_COMMENT with the tab id. On success the
     * first page is reloaded rather than the row being removed locally.
     */
    @Override
    public void onDelete(Object fragment, int id) {
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((ApiResponse)o);
            }

            public void onResult(ApiResponse response) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
                loadReplies();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof ApiException){
                   ApiException apiException = (ApiException)e;
                    if(apiException.getCode()> 1500&&apiException.getCode()<=1599){
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }
            }
        }, NewLifeCommentActivity.this);
        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setAction(LifeActionAdminReq.DELETE_COMMENT);
        req.setItemId(selectedReplyId);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void onBrilliant(Object fragment) {

    }

    @Override
    public void onRecommend(Object fragment) {

    }

    /**
     * Same admin request as onDelete but with the DELETE_COMMENT_THREE action. Success only shows
     * a message; the list is not reloaded.
     */
    @Override
    public void onForbidTemporarily(Object fragment, int sid) {
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((ApiResponse)o);
            }

            public void onResult(ApiResponse response) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof ApiException){
                    ApiException apiException = (ApiException)e;
                    if(apiException.getCode()> 1500&&apiException.getCode()<=1599){
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }
            }
        }, NewLifeCommentActivity.this);
        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setAction(LifeActionAdminReq.DELETE_COMMENT_THREE);
        req.setItemId(selectedReplyId);
        RequestManager.getInstance().execute(req);
    }

    /**
     * Same as onForbidTemporarily but with the DELETE_COMMENT_FOREVER action.
     */
    @Override
    public void onForbidForever(Object fragment, int sid) {
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((ApiResponse)o);
            }

            public void onResult(ApiResponse response) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof ApiException){
                    ApiException apiException = (ApiException)e;
                    if(apiException.getCode()> 1500&&apiException.getCode()<=1599){
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                        ErrorMessage errorMessage = new ErrorMessage("");
                        errorChain.setContext(context);
                        context.setErrorMessage(errorMessage);
                        errorChain.handle(e);
                    }
                }
            }
        }, NewLifeCommentActivity.this);
        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setAction(LifeActionAdminReq.DELETE_COMMENT_FOREVER);
        req.setItemId(selectedReplyId);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void onLock(Object fragment) {

    }

    @Override
    public void onTurnAway(Object fragment) {

    }

    @Override
    public void onSticky(Object fragment) {

    }

    /**
     * Tapping a reply makes it the target of the next post and opens the soft keyboard on the chat
     * field.
     */
    @Override
    public void onReply(Replies reply) {
        replyToId = reply.getReplyId();
        EmoticonsKeyboardUtils.openSoftKeyboard(chatEditText);
    }

    // 长按回复时的管理弹框
    NewLifeFeedAdminDialog adminDialog = new NewLifeFeedAdminDialog();
    /**
     * Records the long-pressed reply and opens the admin dialog with the action codes from the
     * launching Intent, so adminListHolder must be set. isDetailMode is reset, and isFeedMode
     * records whether the reply belongs to another user, which onReport reads later.
     */
    @Override
    public void onReplyLongClick(Replies reply, int position) {
        //点击回复的评论时候，长按弹窗；
        NewLifeFeedAdminDialog.isDetailMode = false;
        if(reply.getUserId()==SessionManager.getInstance().getUserId()){//是本人的评论
            NewLifeFeedAdminDialog.isFeedMode = false;
        }else{
            NewLifeFeedAdminDialog.isFeedMode = true;
        }
        selectedReplyId = reply.getReplyId();
        adminDialog.setActionCodes(adminListHolder.getIds());//由帖子那里传递过来的
        adminDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onConfirm(Object fragment, int requestCode) {
        if(requestCode==201){
            // User delete through LifeFeedActionReq, sent without the tab id. Unlike the admin
            // delete, it updates the list locally.
            LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    onResult((ApiResponse)o);
                }

                public void onResult(ApiResponse response) {
                    // Decrements the count the caller gets back on exit.
                    comment.setReplyCnt(comment.getReplyCnt() - 1);
                    // Iterator.remove avoids the ConcurrentModificationException that removing
                    // through the list inside a for-each would throw. Every reply with the id is
                    // removed, not just the first.
                    Iterator<Replies> iterator = replies.iterator();
                    while (iterator.hasNext()) {
                        if(iterator.next().getReplyId() == selectedReplyId){
                            iterator.remove();
                        }
                    }
                    // Rebinds every row after the removal.
                    commentAdapter.notifyDataSetChanged();
                    ResourceUtil.showMsg(R.string.delete_success);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if(e instanceof ApiException){
                        ApiException apiException = (ApiException)e;
                        if(apiException.getCode()> 1500&&apiException.getCode()<=1599){
                            ErrorChain errorChain = new ErrorChain();
                            ActivityErrorContext context = new ActivityErrorContext(NewLifeCommentActivity.this);
                            ErrorMessage errorMessage = new ErrorMessage("");
                            errorChain.setContext(context);
                            context.setErrorMessage(errorMessage);
                            errorChain.handle(e);
                        }
                    }
                }
            }, NewLifeCommentActivity.this);
            req.setFeedId(feedId);
            req.setAction(LifeFeedActionReq.DELETE_COMMENT);
            req.setItemId(selectedReplyId);
            RequestManager.getInstance().execute(req);
        }
    }

    @Override
    public void onCancel(Object fragment, int requestCode) {
        // Only the delete confirmation with code 201 is closed here.
        if(requestCode==201){
            confirmDialog.dismiss();
        }
    }

    private void exitWithAnimation() {
        // 0 means no enter animation for the screen that comes back, while this one leaves sliding
        // out to the bottom.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }
}
