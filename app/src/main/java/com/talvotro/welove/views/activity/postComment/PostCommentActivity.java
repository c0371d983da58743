/*
 * Lets the user write a comment on a feed item, either plain or as a reply, and posts it to one of
 * two endpoints chosen by the business type. onCreate reads the intent extras, and
 * initCommentInput then sets up the draft, the reply prefix, the input bar and the key listener,
 * after which the counter watcher is added. That watcher keeps the content field current, and
 * validation, back, home and submission all read it. A submission shows a loading dialog whose
 * message changes after 10 s. Success sets result 1001 or 1002 and finishes; failure passes the
 * error through a chain of error handlers and keeps the screen open.
 */
package com.talvotro.welove.views.activity.postComment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.group.api.model.receive.GroupCommentAddReceive;
import com.talvotro.welove.group.api.model.send.GroupCommentAddSendV2;
import com.talvotro.welove.group.draft.CommentDraftManager;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.ErrorAlertHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.life.v3.api.model.receive.LifeCommentAddReceive;
import com.talvotro.welove.life.v3.api.model.send.LifeCommentAddSendV2;
import com.talvotro.welove.pair.EmotionUtil;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the EmotionListener for the input bar's emotion panel, so emotion clicks and deletes
 * land in onClickEmotion and onDeleteEmotion. Its ConfirmListener methods are empty, because
 * confirmAbandon gives its dialog a separate listener.
 */
public class PostCommentActivity extends ScreenLockActivity implements ConfirmDialog.ConfirmListener,EmotionPanel4PostComment.EmotionListener {

    private EditText commentEditText;
    private TextView countText;
    private InputBar4PostComment inputBar;

    // 1: group comment, 2: life comment
    private int businessType;
    /**
     * Defaults to 0 when the extra is missing and is sent as is.
     */
    private long feedId;
    /**
     * A nonzero value means reply mode. It is reset to 0 when the user deletes the prefix, which
     * stops extractContent from stripping the prefix and leaves the reply id off the request.
     */
    private long replyCommentId;
    private int maxCount;
    /**
     * Field text without the reply prefix. It is set once at the end of onCreate and again after
     * every edit.
     */
    private String content;
    private String replyUsername;
    /**
     * Stays 0 unless a prefix was inserted, in which case substring(0) in extractContent keeps the
     * whole text.
     */
    private int replyPrefixEnd;

    private View.OnKeyListener keyListener;
    private LoadingDialog loadingDialog;

    /**
     * Applied to the input bar's button row through setButtonsBarVisibility.
     */
    private int barVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_comment_layout);

        initToolbar();

        final Intent intent = getIntent();
        // An unknown business type of -1 makes the done action validate but submit nothing.
        businessType = intent.getIntExtra("INTENT_KEY_BUSINESS", -1);
        feedId = intent.getLongExtra("INTENT_KEY_FEED_ID", 0L);
        replyCommentId = intent.getLongExtra("INTENT_KEY_REPLY_COMMENT_ID", 0L);
        replyUsername = intent.getStringExtra("INTENT_KEY_REPLY_USERNAME");
        // The limit defaults to 500 characters, counted without any reply prefix.
        maxCount = intent.getIntExtra("INTENT_KEY_MAX_COUNT", 500);
        barVisibility = intent.getIntExtra("INTENT_KEY_BAR_VISIBILITY", View.VISIBLE);

        // Must follow reading the extras, because the draft binding and the reply prefix both
        // depend on businessType, replyCommentId and replyUsername.
        initCommentInput();
        initInputListeners();
        // countText is written only by the counter watcher, so it keeps its layout text until the
        // first edit.
        content = extractContent(commentEditText.getText());
    }

    /**
     * The toolbar becomes the action bar only if the layout has one, but the back indicator goes
     * on whatever support action bar exists.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null){
            toolbar.setTitle(R.string.ab_post_comment_title);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Left empty, so results delivered to this activity are not handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_post_comment_menu, menu);

        // The done group is shown every time the menu is created, whatever the field holds.
        menu.setGroupVisible(R.id.ab_post_comment_done_menu_group, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue = false;

        if (item.getItemId() == R.id.ab_post_comment_done_menu) {
            // content holds the text without the reply prefix, so an empty field fails
            // validation.
            if(validateContent(content)){
                // The reply id passed is the current field, so it is 0 once the prefix has been
                // deleted.
                if(businessType == 1){
                    this.submitGroupComment(feedId, content, replyCommentId);
                } else if(businessType == 2){
                    this.submitLifeComment(feedId, content, replyCommentId);
                }
            }

            retValue = true;
        } else if (item.getItemId() == android.R.id.home) {
            // Leaving through the home button does not clear the group draft, unlike back.
            if (WeloveStringUtil.isEmpty(content)) {
                finish();
                playExitTransition();
            } else {
                confirmAbandon();
            }
        }

        // The done action reports handled even when validation fails.
        retValue = retValue || super.onOptionsItemSelected(item);
        return retValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard or emotion panel, then leaves at once when the field
        // is empty, and otherwise asks for confirmation.
        if(inputBar.isPanelShowing()){
            // INVISIBLE keeps the bar's space, and hideInputBar sets its panel state to -1. A
            // second back press is needed to leave.
            inputBar.hideInputBar(View.INVISIBLE);
        } else if (WeloveStringUtil.isEmpty(content)) {
            clearGroupDraft();
            finish();
            playExitTransition();
        } else {
            confirmAbandon();
        }
    }

    /**
     * The prefix is added only when both the reply id is nonzero and a username was passed.
     */
    private void initCommentInput(){
        commentEditText = (EditText) findViewById(R.id.comment_text);
        // The draft text is set before the counter watcher is added, so content is read once the
        // listeners are in place.
        bindDraft();

        countText = (TextView) findViewById(R.id.comment_text_count);
        Typeface font = Typeface.createFromAsset( getAssets(), "fonts/Roboto-Light.ttf" );
        countText.setTypeface(font);

        if(replyCommentId != 0L && replyUsername != null){
            // The prefix "@name" plus colon is styled as the reply target. replyPrefixEnd is the
            // cursor position after it, which is its length.
            SpannableString ss = new SpannableString("@" + replyUsername + ResourceUtil.getStr(R.string.chinese_colon));
            // The final true makes the size of 15 count in dip.
            ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This replaces any draft text bindDraft loaded. For group comments the draft watcher
            // then stores the prefix text as the draft.
            setStyledCommentText(ss);
            replyPrefixEnd = commentEditText.getSelectionStart();
        }

        inputBar = (InputBar4PostComment) findViewById(R.id.comment_input_bar);
        // The bar needs this field so its keyboard mode has a view to call showSoftInput on.
        inputBar.setEditText(commentEditText);

        inputBar.setEmotionQQListener(this);
        inputBar.setButtonsBarVisibility(barVisibility);

        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(replyCommentId != 0L){
                    // Deleting with the cursor just inside the prefix keeps only the text from
                    // replyPrefixEnd - 1 on and turns the post into a plain comment. That delete
                    // is consumed; other keys act as usual.
                    if(commentEditText.getSelectionStart() == replyPrefixEnd - 1 && keyCode == KeyEvent.KEYCODE_DEL){
                        Editable editable = commentEditText.getText();
                        setCommentText(editable.toString().substring(replyPrefixEnd - 1));
                        replyCommentId = 0L;
                        return true;
                    }
                }

                return false;
            }
        };
        commentEditText.setOnKeyListener(keyListener);
    }

    /**
     * Drafts are keyed by the session's user id.
     */
    private void bindDraft() {
        if(businessType == 1){
            // Only group comments keep a draft, stored per user and rewritten on every edit.
            commentEditText.setText(CommentDraftManager.getInstance().getDraft(UserSession.getInstance().getUserId()));
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This also fires on programmatic setText calls such as prefix insertion,
                    // emotion edits and clearing, so each of those rewrites the draft as well.
                    CommentDraftManager.getInstance().saveDraft(UserSession.getInstance().getUserId(), s.toString());
                }
            });
        }
    }

    private void initInputListeners() {
        initTextCounter();
    }

    private void initTextCounter() {

        // Below API 11 the field is given focus explicitly; on newer levels focus is left to the
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
        }

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshed here on every change, which is how the done, back and home handlers
                // see the latest text.
                content = extractContent(s);
                // Example: with maxCount 500 and 503 characters, remain is -3 and the count turns
                // red.
                int length = content !=null?content.length():0;

                // Counts only the text after the prefix, matching the length check in
                // validateContent.
                int remain = maxCount - length;

                if(remain < 0){
                    countText.setTextColor(Color.rgb(255, 0, 0));
                }else{
                    countText.setTextColor(ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                }

                countText.setText(String.valueOf(remain));
            }
        });
    }

    private String extractContent(Editable editable){
        String content;
        if(editable.toString() == null){
            content = null;
        } else {
            content = editable.toString();
            // The reply prefix is cut off only when the text still has at least replyPrefixEnd
            // characters. A shorter text is kept whole.
            if(this.replyCommentId != 0L && content != null && content.length() >= replyPrefixEnd){
                content = content.substring(replyPrefixEnd);
            }
        }

        return content;
    }

    /**
     * 判定发帖内容是否合法
     * @return  true:合法
     */
    public boolean validateContent(String content) {
        boolean isValidate = false;
        if (WeloveStringUtil.isEmpty(content)) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setMessage(this.getResources().getText(R.string.str_wish_no_content));
            messageDialog.show(getSupportFragmentManager(), "contentIsNull");
        } else if (content != null && content.length() > maxCount) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setMessage(this.getResources().getText(R.string.str_wish_content_out_litmit));
            messageDialog.show(getSupportFragmentManager(), "contentTooLong");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * 询问放弃
     */
    private void confirmAbandon() {
        // Unlike the paths that leave an empty field, confirming here also sets RESULT_CANCELED
        // explicitly before finishing.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        String hintMessage = getResources().getString(R.string.str_timeline_abandon_confirm);
        confirmDialog.setMessage(hintMessage);

        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Object obj, int what) {
                // Abandoning clears the group draft; life comments keep none.
                clearGroupDraft();
                PostCommentActivity.this.setResult(Activity.RESULT_CANCELED);
                PostCommentActivity.this.finish();
                playExitTransition();
            }

            @Override
            public void onCancel(Object obj, int what) {
            }
        });
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * A plain String carries no spans, so any reply styling is dropped. The cursor moves to the
     * end.
     */
    public void setCommentText(String text){
        commentEditText.setText(text);
        commentEditText.setSelection(text.length());
    }

    public void setStyledCommentText(SpannableString text){
        commentEditText.setText(text);
        commentEditText.setSelection(text.length());
    }

    /**
     * Not used by the abandon dialog, which has its own listener.
     */
    @Override
    public void onConfirm(Object obj, int what) {
    }

    @Override
    public void onCancel(Object obj, int what) {

    }

    @Override
    public void onClickEmotion(View v) {
        // The tag must be a String, because any other type makes this cast throw
        // ClassCastException.
        String tag = (String) v.getTag();

        insertAtCursor(EmotionUtil.convertTagToText(tag));
    }

    @Override
    public void onDeleteEmotion(View v) {

        // Only this exact cursor position removes the prefix. Elsewhere, delete falls through to
        // removing an emotion.
        if(replyCommentId != 0L){
            // With the cursor right after the prefix, delete removes the whole prefix and ends
            // reply mode.
            if(commentEditText.getSelectionStart() == replyPrefixEnd){
                setCommentText(commentEditText.getText().toString().substring(replyPrefixEnd));
                replyCommentId = 0L;
                return;
            }
        }
        // Each result entry maps a new cursor position to the text with one emotion removed.
        // Reapplying the reply styling assumes the prefix is still at the start.
        Map<Integer, String> result = EmotionUtil.findEmotionsBeforeCursor(commentEditText.getText().toString(), commentEditText.getSelectionEnd());
        // Each entry rewrites the whole field and cursor, so when there are several entries only
        // the last one iterated remains. A result with no entries changes nothing.
        for (Map.Entry<Integer, String> entry : result.entrySet()) {
            if(replyCommentId != 0L && replyUsername != null){
                // Reapplies the size and color spans to the first name length plus 2 characters of
                // the new text.
                commentEditText.setText(buildReplyPrefix(entry.getValue(), replyUsername), TextView.BufferType.SPANNABLE);
            } else {
                commentEditText.setText(entry.getValue());
            }
            // The key is the cursor position for the text with the emotion removed.
            commentEditText.setSelection(entry.getKey());
        }
    }

    @Override
    public void onDeleteTouch(View v, MotionEvent event) {
        // Sets the delete icon on press and on release. Other actions such as move or cancel leave
        // it unchanged, and v must be an ImageView or the cast throws.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        }
    }

    /**
     * Styles the start of the given text rather than building a prefix. For "amy" the spans cover
     * characters 0 to 5, so the text must be at least that long or setSpan throws
     * IndexOutOfBoundsException.
     */
    private SpannableString buildReplyPrefix(String content, String replyUsername){
        SpannableString ss = new SpannableString(content);

        // The span covers "@", the name and one colon character, which is the name length plus 2.
        ss.setSpan(new AbsoluteSizeSpan(15, true), 0, replyUsername.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), 0, replyUsername.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private void insertAtCursor(String text) {
        int start = commentEditText.getSelectionEnd();
        // getSelectionEnd is -1 when there is no selection, so text is then inserted at the start.
        if(start < 0)
            start = 0;
        commentEditText.getText().insert(start, text);
        // Places the cursor after the inserted text. Example: start 3 and a four-character text
        // give position 7.
        commentEditText.setSelection(start+text.length());
    }

    /**
     * The reply id is added only when it is positive, so 0 sends a plain comment.
     */
    private void submitGroupComment(final long feedId, String content, long replyCommentId){
        showLoading();

        GroupCommentAddSendV2 sendModel = new GroupCommentAddSendV2("/v4/life/group/comment/add");
        sendModel.setFeedId(feedId);
        sendModel.setText(content);
        // Zero means no reply target, including after the prefix was deleted.
        if(replyCommentId > 0){
            sendModel.setReplyCommentId(replyCommentId);
        }

        ApiClient.getInstance(this).send(sendModel, GroupCommentAddReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                // The cast relies on the send call being given GroupCommentAddReceive as the
                // receive class.
                final GroupCommentAddReceive commentAddReceive = (GroupCommentAddReceive)receive;

                Map<String, String> map = new HashMap<>();
                map.put("param_group_comment_feed_id", String.valueOf(feedId));
                // Logs an analytics event with the feed id as its only parameter.
                FlurryAgent.logEvent("event_group_comment", map);
                
                Intent reVal = new Intent();
                reVal.putExtra("commentTime", commentAddReceive.getComment().getTime());
                // Result 1001 tells the caller a group comment was added and carries its time.
                // Life comments use 1002.
                PostCommentActivity.this.setResult(1001, reVal);

                // Only a group success clears the draft. A life success keeps none.
                clearGroupDraft();

                // Dismisses the dialog and cancels the 10 s timer before finishing.
                hideLoading();

                PostCommentActivity.this.finish();
                playExitTransition();
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                // The activity stays open with its text, so the user can press done again.
                hideLoading();

                ErrorHandler errorHandler = new ErrorHandler();
                // The three handlers are chained so that the generic handler goes through the
                // activity handler to an alert that shows the comment-failed message.
                ActivityErrorHandler activityErrorHandler = new ActivityErrorHandler(PostCommentActivity.this);
                ErrorAlertHandler errorAlertHandler = new ErrorAlertHandler();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.ab_life_detail_v2_comment_failed));
                errorHandler.setActivityHandler(activityErrorHandler);
                activityErrorHandler.setAlertHandler(errorAlertHandler);
                errorAlertHandler.setErrorMessage(errorMessage);

                errorHandler.handle(error);
            }
        });
    }

    /**
     * Follows the group flow, but returns the feed id, the reply id from the response and the new
     * comment object, and clears no draft.
     */
    private void submitLifeComment(final long feedId, String content, long replyCommentId){
        showLoading();

        LifeCommentAddSendV2 sendModel = new LifeCommentAddSendV2("/v4/life/comment/add");
        sendModel.setFeedId(feedId);
        sendModel.setText(content);
        if(replyCommentId > 0){
            sendModel.setReplyCommentId(replyCommentId);
        }

        ApiClient.getInstance(this).send(sendModel, LifeCommentAddReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                final LifeCommentAddReceive lifeCommentAddReceive = (LifeCommentAddReceive)receive;

                Map<String, String> map = new HashMap<>();
                map.put("param_life_comment_feed_id", String.valueOf(feedId));
                FlurryAgent.logEvent("event_life_comment", map);

                Intent reVal = new Intent();
                reVal.putExtra("feedId", feedId);
                // Taken from the response, not from the local field.
                reVal.putExtra("replyCommentId", lifeCommentAddReceive.getReplyCommentId());
                reVal.putExtra("lifeComment", lifeCommentAddReceive.getComment());
                PostCommentActivity.this.setResult(1002, reVal);

                hideLoading();

                PostCommentActivity.this.finish();
                playExitTransition();
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                hideLoading();

                ErrorHandler errorHandler = new ErrorHandler();
                ActivityErrorHandler activityErrorHandler = new ActivityErrorHandler(PostCommentActivity.this);
                ErrorAlertHandler errorAlertHandler = new ErrorAlertHandler();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.ab_life_detail_v2_comment_failed));
                errorHandler.setActivityHandler(activityErrorHandler);
                activityErrorHandler.setAlertHandler(errorAlertHandler);
                errorAlertHandler.setErrorMessage(errorMessage);

                errorHandler.handle(error);
            }
        });
    }

    /**
     * Read by TimeoutRunnable to change the message while a request is pending.
     */
    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * timer runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * The message is reset on every call because the timeout may have replaced it during an
     * earlier send.
     */
    private void showLoading(){
        if(loadingDialog == null){
            createLoadingDialog();
        }

        loadingDialog.setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing));
        loadingDialog.show();

        // After 10 s the dialog message changes to still-in-progress; an earlier send's timer is
        // cancelled first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TimeoutRunnable(this), 10000L);
    }

    private void hideLoading(){
        // Cancelling first keeps a pending timer from changing the message after the dialog
        // closes.
        handler.removeCallbacksAndMessages(null);
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancelable, so the user can close the dialog while the request continues; its callbacks
     * still run and may finish the activity.
     */
    private void createLoadingDialog(){
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing))
                .setCancelable(true)
                .build();
    }

    /**
     * Called right after finish, so the closing screen slides out toward the bottom. A 0 enter
     * animation means the screen underneath appears without one.
     */
    private void playExitTransition(){
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    /**
     * Clears by saving an empty string for the current user, and only for group comments.
     */
    private void clearGroupDraft(){
        if(businessType == 1){
            CommentDraftManager.getInstance().saveDraft(UserSession.getInstance().getUserId(), "");
        }
    }

    /**
     * Static with a weak reference so a pending timer does not hold a finished activity.
     */
    static class TimeoutRunnable implements Runnable{

        /**
         * Weak, so this runnable does not keep the activity reachable.
         */
        private WeakReference<PostCommentActivity> activityRef;

        public TimeoutRunnable(PostCommentActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Does nothing once the activity has been collected.
            PostCommentActivity host = activityRef.get();
            if(host != null) {
                LoadingDialog loadingDialog = host.getLoadingDialog();
                if(loadingDialog != null){
                    loadingDialog.setMessage(ResourceUtil.getStr(R.string.ab_still_in_progress));
                }
            }
        }
    }
}
