/*
 * Composes a comment or a reply on a feed item. onCreate reads the feed, tab, comment and reply
 * ids from the intent and restores the signed-in user's draft. When replying to a user, it
 * replaces the text with a highlighted "@name" prefix whose length is kept in replyStartIndex.
 * Text watchers save the draft on every change, keep content as the text after that prefix, and
 * update a remaining-character counter; emoticon input is inserted at the cursor. Sending
 * validates content, blocks repeat sends through publishable, and issues either a new-comment or a
 * reply request whose callbacks clear the draft and close the screen or re-enable sending.
 */
package com.talvotro.welove.views.activity.postComment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentPublishReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishCommentsResult;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NewLifePostCommentActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener,
        EmotionPanel4PostComment.EmotionPanelListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    @BindView(R.id.comment_text)
    ChatEditText commentText;

    @BindView(R.id.comment_text_count)
    TextView commentTextCount;

    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;

    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * False from the moment a request is issued until a callback finishes or fails, so repeated
     * taps on the send button cannot submit twice.
     */
    private boolean publishable = true;

    private LoadingDialog loadingDialog;

    /**
     * Length of the reply prefix, taken from the cursor position right after setSpannedText;
     * extractContent and the delete handlers treat everything before it as the prefix.
     */
    private int replyStartIndex;
    /**
     * Text after the reply prefix, refreshed by the count watcher; it is first set when that
     * watcher is registered.
     */
    private String content;
    /**
     * Nonzero while the reply prefix is present; deleting the prefix sets it to 0, which makes
     * extractContent return the whole text.
     */
    private long replyCommentId;
    private long commentId;
    private String replyUsername;

    private long feedId;
    private int tabId;

    private View.OnKeyListener keyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because ButterKnife.bind fills the view fields. readIntentExtras
        // must precede initCommentInput, which needs replyCommentId and replyUsername. The count
        // watcher is registered last, after the prefix has been written.
        initView();
        readIntentExtras();
        initCommentInput();
        initEmoticonBar();
        setupInput();
    }

    private void initView(){
        setContentView(R.layout.post_comment_layout);
        ButterKnife.bind(this);
        // The title, back and send handlers are only wired when the layout contains a toolbar.
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_post_comment_title);
            rlBack.setOnClickListener(this::onBackClick);
            tvRight.setText(R.string.ab_post_comment_complete);
            tvRight.setOnClickListener(this::onSendClick);
        }
    }

    private void onBackClick(View v){
        onBackPressed();
    }

    private void onSendClick(View v) {
        // Content is checked only while no request is in flight; a blocked tap does nothing and
        // shows no message.
        if (this.publishable) {
            if (validateContent(content)) {
                publishComment(this.feedId, content, this.replyCommentId, this.commentId);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ab_post_comment_menu, menu);
        // The done group is forced visible each time the menu is created.
        menu.setGroupVisible(R.id.ab_post_comment_done_menu_group, true);
        return true;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing ids default to 0, which publishComment treats as no comment and no reply target;
        // a missing maximum falls back to 500 characters.
        this.feedId = intent.getLongExtra("INTENT_KEY_FEED_ID", 0);
        this.tabId = intent.getIntExtra("INTENT_KEY_TAB_ID", 0);
        this.replyCommentId = intent.getLongExtra("INTENT_KEY_REPLY_COMMENT_ID", 0);
        this.replyUsername = intent.getStringExtra("INTENT_KEY_REPLY_USERNAME");
        this.maxCount = intent.getIntExtra("INTENT_KEY_MAX_COUNT", 500);
        this.commentId = intent.getLongExtra("INTENT_KEY_COMMENT_ID", 0);
    }

    private void initCommentInput() {
        commentText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // The draft is restored before the reply prefix is written, so when replying,
        // setSpannedText replaces the restored text and the draft watcher already registered by
        // restoreDraft saves that prefix as the new draft.
        restoreDraft();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        commentTextCount.setTypeface(font);
        // Example: for replyUsername "Ann" and a one-character colon the prefix is 5 characters,
        // the cursor moves to 5, and replyStartIndex becomes 5.
        if (this.replyCommentId != 0 && this.replyUsername != null) {
            SpannableString spanStr = new SpannableString("@" + this.replyUsername + ResourceUtil.getStr(R.string.chinese_colon));
            int startIndex = 0;
            int endIndex = spanStr.length();
            // AbsoluteSizeSpan with dip set to true sizes the prefix at 15 dp, independent of the
            // edit text's own text size.
            spanStr.setSpan(new AbsoluteSizeSpan(15, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpannedText(spanStr);
            this.replyStartIndex = commentText.getSelectionStart();
        }

        // When delete is pressed with the cursor one position before the end of the prefix, this
        // keeps the text from that position on and leaves reply mode. With a 5-character prefix it
        // triggers at cursor 4 and keeps text from index 4. That delete is consumed; other keys
        // act as usual.
        this.keyListener = (v, keyCode, event) -> {
            if ((replyCommentId) != 0) {
                if (commentText.getSelectionStart() == (replyStartIndex - 1) && keyCode == KeyEvent.KEYCODE_DEL) {
                    String text = commentText.getText().toString();
                    setCommentText(text.substring(replyStartIndex - 1));
                    replyCommentId = 0;
                    return true;
                }
            }
            return false;
        };

        commentText.setOnKeyListener(keyListener);
    }

    private void initEmoticonBar() {
        // The emoticon bar is attached to this activity's comment field, and the bar's own input
        // and send button are hidden so text only goes into commentText.
        ekBar.setEdit(commentText);
        ChatEditText chatEditText = ekBar.findViewById(R.id.et_chat);
        TextView textView = ekBar.findViewById(R.id.btn_send);
        textView.setVisibility(View.GONE);
        chatEditText.setVisibility(View.INVISIBLE);
        ekBar.initEmotionView(emoticonClickListener);
    }

    private void setupInput() {
        watchTextCount();
        content = extractContent(commentText.getText());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private int maxCount;

    @Override
    public void onBackPressed() {
        // Back first closes an open emoticon panel; only a later back press leaves the screen.
        if (ekBar.isPanelOpen()) {
            ekBar.OnSoftClose();
        } else {
            // With no content the draft is cleared and the screen closes without asking;
            // otherwise the user must confirm abandoning the text.
            if (WeloveStringUtil.isEmpty(this.content)) {
                clearDraft();
                finish();
                exitAnimation();
            } else {
                confirmAbandon();
            }
        }
    }

    private void insertEmoji(String emojiName) {
        String emoji = EmojiParser.toEmoji(emojiName);
        insertAtCursor(emoji);
    }

    private void insertText(String content) {
        // Unlike insertAtCursor, this inserts at the raw selection end without clamping it or
        // moving the cursor afterward.
        int index = commentText.getSelectionEnd();
        Editable editable = commentText.getText();

        editable.insert(index, content);
    }

    private void deleteEmoticon() {
        XhsEmoticonsKeyBoard.delClick(commentText);
    }

    private void onEmoticonClick(Object o, int actionType, boolean isDelBtn){
        // The emoji and kaomoji delete buttons both go through the same delClick handling on
        // commentText.
        if (isDelBtn) {
            if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                deleteEmoticon();
            } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                deleteEmoticon();
            }
        } else {
            if (o == null) {
                return;
            }
            // Emoji arrive as EmojiBean names that insertEmoji converts, while kaomoji arrive as
            // EmoticonEntity text inserted as is.
            if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                String values = null;
                if (o instanceof EmojiBean) {
                    values = ((EmojiBean) o).emoji;
                }
                insertEmoji(values);
            } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                String values = null;
                if (o instanceof EmoticonEntity) {
                    values = ((EmoticonEntity) o).getContent();
                }
                insertText(values);
            }
        }
    }

    private void restoreDraft() {
        // Drafts are keyed by the current user id, so each signed-in user sees only their own
        // draft.
        String draftContent = com.talvotro.welove.life.newlife.NewLifeDraftStore.getInstance().getCommentDraft(SessionManager.getInstance().getUserId());
        commentText.setText(draftContent);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text, reply prefix included, is written on every change.
                com.talvotro.welove.life.newlife.NewLifeDraftStore.getInstance().saveCommentDraft(SessionManager.getInstance().getUserId(), s.toString());
            }
        });
    }

    private void watchTextCount() {
        // Below API level 11 the field is made focusable and given focus explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
        }

        commentText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                content = extractContent(s);
                int count = 0;
                if (content != null) {
                    count = content.length();
                }
                // Example: with maxCount 500 and 510 characters after the prefix, leftCount is -10
                // and the counter turns red; at 0 or above it uses the normal color.
                int leftCount = maxCount - count;
                if (leftCount < 0) {
                    commentTextCount.setTextColor(Color.rgb(0xff, 0, 0));
                } else {
                    commentTextCount.setTextColor(ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                }
                commentTextCount.setText(String.valueOf(leftCount));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private String extractContent(Editable s) {
        if (s.toString() == null) {
            return null;
        }
        String c = s.toString();
        // Example: with replyStartIndex 5, "@Ann：hi" yields "hi"; text shorter than the prefix, or
        // any text outside reply mode, is returned whole.
        if ((this.replyCommentId) != 0 && c != null && c.length() >= this.replyStartIndex) {
            return c.substring(this.replyStartIndex);
        }

        return c;
    }

    public boolean validateContent(String content) {
        // Content that WeloveStringUtil.isEmpty judges empty, and content longer than maxCount,
        // each show a prompt under its own fragment tag and return false; anything else passes.
        if (WeloveStringUtil.isEmpty(content)) {
            SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
            promptDialog.setContent(this.getResources().getText(R.string.str_wish_no_content));
            promptDialog.show(getSupportFragmentManager(), "contentIsNull");
            return false;
        } else if ((content != null && content.length() > this.maxCount)) {
            SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
            promptDialog.setContent(this.getResources().getText(R.string.str_wish_content_out_litmit));
            promptDialog.show(getSupportFragmentManager(), "contentTooLong");
            return false;
        } else {
            return true;
        }
    }

    private void confirmAbandon() {
        SimpleConfirmDialogFragment confirm = new SimpleConfirmDialogFragment();
        final String content = this.getResources().getString(R.string.str_timeline_abandon_confirm);
        confirm.setContent(content);
        // Only confirming clears the draft, sets RESULT_CANCELED and closes the screen; cancelling
        // leaves the text in place.
        confirm.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onCancel(Object tag, int which) {
            }

            @Override
            public void onConfirm(Object tag, int which) {
                clearDraft();
                NewLifePostCommentActivity.this.setResult(RESULT_CANCELED);
                finish();
                exitAnimation();
            }
        });
        confirm.showDialog(getSupportFragmentManager());
    }

    public void setCommentText(String text) {
        commentText.setText(text);
        // The cursor moves to the end so further typing appends after the new text.
        commentText.setSelection(text.length());
    }

    public void setSpannedText(SpannableString spanStr) {
        commentText.setText(spanStr);
        commentText.setSelection(spanStr.length());
    }

    /**
     * Bridges the emoticon bar's click callback to onEmoticonClick.
     */
    private EmoticonClickListener emoticonClickListener = (o, actionType, isDelBtn) -> onEmoticonClick(o, actionType, isDelBtn);

    @Override
    public void onClickEmotion(View view) {
        // The tapped view's tag is cast to a String emoji name, which EmojiParser turns into the
        // inserted text.
        String s = (String) view.getTag();
        String emoji = EmojiParser.toEmoji(s);
        insertAtCursor(emoji);
    }

    // Drops the reply prefix when the cursor sits right after it, else deletes the emoji before the cursor.
    @Override
    public void onDeleteEmotion(View view) {
        // This check is at replyStartIndex itself, one position later than the key listener's
        // check.
        if ((this.replyCommentId) != 0 && commentText.getSelectionStart() == this.replyStartIndex) {
            String text = commentText.getText().toString();
            setCommentText(text.substring(this.replyStartIndex));
            this.replyCommentId = 0;
        } else {
            // deleteEmoji returns new cursor positions mapped to new text. Each entry rewrites the
            // field, reapplies the name highlight while the reply prefix is present, and places the
            // cursor at the returned position.
            Map<Integer, String> map = EmojiParser.deleteEmoji(commentText.getText().toString(), commentText.getSelectionEnd());
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                if (this.replyCommentId != 0 && this.replyUsername != null) {
                    commentText.setText(buildHighlight(entry.getValue(), this.replyUsername), TextView.BufferType.SPANNABLE);
                } else {
                    commentText.setText(entry.getValue());
                }

                commentText.setSelection(entry.getKey());
            }
        }
    }

    @Override
    public void onEmoticonTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        }
    }

    private SpannableString buildHighlight(String text, String toHighlight) {
        SpannableString spanStr = new SpannableString(text);
        int startIndex = 0;
        // Example: for toHighlight "Ann" the span ends at 5, covering "@", the name and one
        // following character, which matches a prefix whose colon is a single character.
        int endIndex = toHighlight.length() + 2;
        spanStr.setSpan(new AbsoluteSizeSpan(15, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    private void insertAtCursor(String twitterContent) {
        // getSelectionEnd gives -1 when the field has no selection, so the start is clamped to 0
        // and the text goes at the beginning.
        int start = commentText.getSelectionEnd();

        if (start < 0) {
            start = 0;
        }

        Editable editable = commentText.getText();
        editable.insert(start, twitterContent);

        // The cursor ends right after the inserted text.
        commentText.setSelection(start + twitterContent.length());
    }

    private void publishComment(long feedId, String content, long replyTo, long commentId) {
        showLoading();
        // Sending is disabled before the request runs and stays disabled until a callback resets
        // it or closes the screen.
        this.publishable = false;

        // Only when both ids are 0 is this a new comment; otherwise a reply request carries both
        // ids. If the prefix was deleted, replyTo is 0, but a nonzero commentId still selects the
        // reply request.
        if (replyTo == 0 && commentId == 0) {
            LifeFeedCommentPublishReq req = new LifeFeedCommentPublishReq(commentCallback, this);
            req.setFeedId(feedId);
            req.setContent(content);
            req.setTabId(tabId);

            RequestManager.getInstance().execute(req);
        } else {
            LifeFeedReplyReq req = new LifeFeedReplyReq(replyCallback, this);
            req.setFeedId(feedId);
            req.setContent(content);
            req.setTabId(tabId);
            req.setCommentId(commentId);
            req.setReplyTo(replyTo);

            RequestManager.getInstance().execute(req);
        }
    }

    /**
     * On success the new-comment request clears the draft, reports RESULT_OK and closes the
     * screen. On failure it re-enables sending and passes the error to ActivityErrorContext first,
     * then to ErrorMessage with the publish-failed text.
     */
    ApiSubscriber commentCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onPublishSuccess((LifeFeedPublishCommentsResult) o);
        }

        public void onPublishSuccess(LifeFeedPublishCommentsResult result) {
            clearDraft();
            hideLoading();
            NewLifePostCommentActivity.this.setResult(RESULT_OK);
            finish();
            exitAnimation();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            publishable = true;
            hideLoading();
            ErrorChain chain = new ErrorChain();
            ActivityErrorContext errorContext = new ActivityErrorContext(NewLifePostCommentActivity.this);
            ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.new_life_publish_failed));
            chain.setContext(errorContext);
            errorContext.setNextHandler(errorMessage);
            chain.handleError(e);
        }
    };

    /**
     * On success the reply request clears the draft and closes the screen; on failure it only
     * re-enables sending and hides the loading dialog.
     */
    ApiSubscriber replyCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onReplySuccess((LifeFeedCommentReplyResult) o);
        }

        public void onReplySuccess(LifeFeedCommentReplyResult result) {
            clearDraft();
            publishable = true;
            hideLoading();
            finish();
            exitAnimation();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            publishable = true;
            hideLoading();
        }
    };

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    private final Handler loadingHandler = new Handler();

    private void showLoading() {
        // The dialog is built on first use and reused for later sends.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing));
        loadingDialog.showLoading();
        // After 10 seconds the dialog message changes to a still-in-progress text, if the dialog
        // exists by then.
        loadingHandler.removeCallbacksAndMessages(null);
        loadingHandler.postDelayed(new ProgressReminder(this), 10000);
    }

    private void hideLoading() {
        loadingHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Holds the activity weakly so a pending delayed run does not keep a finished activity
     * reachable; if the activity has been collected, run does nothing.
     */
    static class ProgressReminder implements Runnable {

        private WeakReference<NewLifePostCommentActivity> activityRef;

        public ProgressReminder(NewLifePostCommentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NewLifePostCommentActivity activity = activityRef.get();
            if (activity != null && activity.getLoadingDialog() != null) {
                activity.getLoadingDialog().setMessage(ResourceUtil.getStr(R.string.ab_still_in_progress));
            }
        }
    }

    private void createLoadingDialog() {
        // The user can cancel the dialog, but dismissing it does not change publishable, which
        // only the callbacks reset.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing)).setCancelable(true).build();
    }

    private void exitAnimation() {
        // Passing 0 as the enter animation leaves the incoming screen unanimated while this one
        // slides out to the bottom; the call follows finish so it applies to this exit.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    private void clearDraft() {
        // Clearing writes an empty string as the user's draft instead of removing the entry.
        com.talvotro.welove.life.newlife.NewLifeDraftStore.getInstance().saveCommentDraft(SessionManager.getInstance().getUserId(), "");
    }

    /**
     * The abandon dialog installs its own anonymous listener, so it never invokes these
     * activity-level callbacks, and they do nothing.
     */
    @Override
    public void onCancel(Object tag, int which) {

    }

    @Override
    public void onConfirm(Object tag, int which) {
    }
}
