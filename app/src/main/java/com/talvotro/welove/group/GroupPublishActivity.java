/*
 * Screen for composing a group post, with a title field, a content field and an emoticon panel
 * that inserts bracketed numeric codes such as "[12]". Every edit to either field is saved at once
 * through CommentDraftManager, keyed by user id and the category taken from the intent. When the
 * done item is chosen, the saved draft is checked, not the on-screen fields, so the watchers must
 * have run before a publish. A valid draft is sent with ApiRequest using request code 100.
 * PublishRequestListener then clears the draft, stores the returned feed id and finishes with
 * RESULT_OK.
 */
package com.talvotro.welove.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.group.api.model.receive.GroupItemPublishReceive;
import com.talvotro.welove.group.draft.CommentDraftManager;
import com.talvotro.welove.life.v3.publish.LifePublishTexts;
import com.talvotro.welove.pair.EmotionUtil;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.timeline.input.TimelineEmotionPanel;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 小组发表界面实现类
 */
public class GroupPublishActivity extends ScreenLockActivity implements TimelineEmotionPanel.EmoticonListener {


    /**
     * 是否已经显示过弹框
     */
    private boolean emptyTitleTipShown = false;

    /**
     * Tapping it hides the soft keyboard and toggles the emotion panel (see
     * EmojiButtonClickListener).
     */
    private RelativeLayout emojiButton;     //emoji表情按钮

    /**
     * 表情图标正则表达式
     */
    private Pattern emoticonPattern = Pattern.compile("\\[[0-9]+\\]");

    /**
     * One instance is shared by both fields, so moving focus between title and content also closes
     * an open panel.
     */
    private EmotionFocusListener emotionFocusListener = new EmotionFocusListener();     //输入框焦点变化回调

    private TimelineEmotionPanel emotionPanel;              //表情控件
    private EmojiButtonClickListener emojiButtonListener = new EmojiButtonClickListener();     //emoji按钮点击回调
    private View bottomBar;         //下方工具条

    /**
     * Emoticon insert and delete act on this field whenever contentEdit does not have focus.
     */
    private EditText titleEdit;             //默认的标题输入框
    private EditText contentEdit;           //内容输入框
    /**
     * One listener is reused for every publish attempt; it only reacts to event code 100.
     */
    private PublishRequestListener publishListener = new PublishRequestListener();      //异步请求回调

    /**
     * Built lazily by showLoading on first use and reused afterwards.
     */
    private LoadingDialog loadingDialog;        //加载状态弹框
    private Toolbar toolbar;
    /**
     * Shows 2000 minus countChars of the content; the value goes negative and turns red once the
     * limit is passed.
     */
    private TextView restCountView;

    /**
     * 发表内容类别
     */
    private int category;

    /**
     * The category defaults to 0 when the intent lacks "group_category"; with 0, validation still
     * runs but no request is ever sent (see onOptionsItemSelected).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_group_publish_layout);

        category = getIntent().getIntExtra("group_category",0);

        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.ab_group_publish_title);

        setNeedNightMode(true);

        restCountView= (TextView) findViewById(R.id.ab_group_publish_content_rest_count);

        bottomBar = findViewById(R.id.ab_group_publish_bottom_bar_include);
        emotionPanel = (TimelineEmotionPanel) bottomBar.findViewById(R.id.ab_group_publish_emotion_panel);
        // The panel calls back into onClick, onDelete and onEmoticonDeleteTouch of this activity.
        emotionPanel.setQqListener(this);

        emojiButton = (RelativeLayout) bottomBar.findViewById(R.id.ab_group_publish_emoji_btn);

        titleEdit = (EditText) findViewById(R.id.ab_group_publish_title);
        titleEdit.setOnFocusChangeListener(emotionFocusListener);

        contentEdit = (EditText) findViewById(R.id.ab_group_publish_content);
        contentEdit.setOnFocusChangeListener(emotionFocusListener);

        emojiButton.setOnClickListener(emojiButtonListener);

        // The watchers are attached before the draft-restore dialog below, so restoring text
        // through setText passes through them and re-saves the draft.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removes every ImageSpan before each change, so the field holds plain text in
                // which emoticons stay as codes like "[12]".
                if (charSequence instanceof SpannableStringBuilder) {
                    SpannableStringBuilder builder = (SpannableStringBuilder) charSequence;

                    ImageSpan[] spans = builder.getSpans(0, charSequence.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            builder.removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With the codes removed, a title made only of emoticons such as "[3][5]" is
                // empty; the tip is shown at most once for the life of this activity.
                String puretext = editable.toString().replaceAll("\\[[0-9]+\\]", "");
                if (puretext == null || puretext.equalsIgnoreCase("")) {
                    if (!emptyTitleTipShown) {
                        ResourceUtil.showMsg(R.string.ab_group_publish_title_no_char_error_tip);
                        emptyTitleTipShown = true;
                    }
                }

                // Saves the full text, codes included, on every change; this saved copy is what
                // publishing validates.
                CommentDraftManager.getInstance().saveTitle(UserSession.getInstance().getUserId(),editable.toString(),category);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence instanceof SpannableStringBuilder) {
                    SpannableStringBuilder builder = (SpannableStringBuilder) charSequence;

                    ImageSpan[] spans = builder.getSpans(0, charSequence.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            builder.removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the field writes empty content to the draft, so publishing sees it as
                // empty.
                if(!"".equalsIgnoreCase(editable.toString())){
                    CommentDraftManager.getInstance().saveContent(UserSession.getInstance().getUserId(),editable.toString(),category);
                } else {
                    CommentDraftManager.getInstance().saveContent(UserSession.getInstance().getUserId(),"",category);
                }

                // Example: "ab[1]" counts as 3 characters (two letters plus one emoticon), so 1997
                // is shown.
                int countLeft = (2000 - countChars(editable.toString()));
                if (countLeft < 0) {
                    restCountView.setTextColor(ResourceUtil.getColor(R.color.ab_common_red));
                } else {
                    restCountView.setTextColor(ResourceUtil.getColor(R.color.ab_life_group_count_color));
                }
                restCountView.setText(String.valueOf(countLeft));
            }
        });

        // The dialog is offered when either saved value is non-null, even if it is an empty
        // string.
        final String title = CommentDraftManager.getInstance().getTitle(UserSession.getInstance().getUserId(),category);
        final String content = CommentDraftManager.getInstance().getContent(UserSession.getInstance().getUserId(),category);

        if(content != null || title != null){
            // Confirming fills only the non-empty parts; cancelling deletes the saved draft for
            // this user and category.
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setContentText(ResourceUtil.getStr(R.string.ab_group_publish_title_cache));
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Object o, int target) {
                    if(!WeloveStringUtil.isEmpty(title)){
                        titleEdit.setText(title);
                        // Puts the cursor at the end of the restored title.
                        Selection.setSelection(titleEdit.getText(), title.length());
                    }
                    if(!WeloveStringUtil.isEmpty(content)){
                        contentEdit.setText(content);
                    }
                }

                @Override
                public void onCancel(Object o, int target) {
                    CommentDraftManager.getInstance().clearDraft(UserSession.getInstance().getUserId(),category);
                }
            });
            dialog.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ab_group_menu, menu);
        // Makes the done item visible; its selection is handled in onOptionsItemSelected.
        menu.setGroupVisible(R.id.ab_life_done_menu_group, true);
        return true;
    }

    /**
     * Uses the layout toolbar as the action bar when present, and only sets the back indicator if
     * an action bar exists.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ab_life_done_menu) {

            boolean publish = false;

            // Reads the title from the draft store rather than from titleEdit.
            final String title = CommentDraftManager.getInstance().getTitle(UserSession.getInstance().getUserId(),category);
            // Codes 1 and 4 both show the too-short tip; publishing continues only on 5.
            int resultTitle = getTitleStatus(title);
            switch (resultTitle) {
                case 1:
                    ResourceUtil.showMsg(R.string.ab_group_publish_title_too_short);
                    break;
                case 2:
                    ResourceUtil.showMsg(R.string.ab_group_publish_title_no_char_error_tip);
                    break;
                case 3:
                    ResourceUtil.showMsg(R.string.ab_group_publish_title_too_long);
                    break;
                case 5:
                    publish = true;
                    break;
                case 4:
                    ResourceUtil.showMsg(R.string.ab_group_publish_title_too_short);
                    break;
            }

            // Content is checked only after the title has passed; a content status of 5 sets pass.
            String content = null;
            boolean pass = false;
            if (publish) {
                content = CommentDraftManager.getInstance().getContent(UserSession.getInstance().getUserId(),category);
                int resultContent = getContentStatus(content);
                if (1 == resultContent) {
                    ResourceUtil.showMsg(R.string.ab_group_publish_content_empty_error_tip);
                } else if (2 == resultContent) {
                    ResourceUtil.showMsg(R.string.ab_group_publish_content_too_long_tip);
                } else {
                    pass = true;
                }
            }
            // A category of 0 or less stops here silently, with no message to the user.
            if (pass && category>0) {
                showLoading();
                ApiRequest request = new ApiRequest();
                request.setListener(publishListener);
                // This is the same value the listener compares eventCode against.
                request.setRequestCode(100);
                request.publishGroupItem(this,title,content,category);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Going up leaves the draft saved; the tip is shown only when either field still holds
            // text.
            if(!WeloveStringUtil.isEmpty(contentEdit.getText().toString()) || !WeloveStringUtil.isEmpty(titleEdit.getText().toString())){
                ResourceUtil.showMsg(R.string.ab_group_publish_title_cache_tip);
            }
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回键事件的监听
     */
    @Override
    public void onBackPressed() {

        // The first back press only closes an open panel; the next one leaves the screen.
        if (emotionPanel.isPanelShowing()) {
            emotionPanel.hidePanel();
        } else {
            if(!WeloveStringUtil.isEmpty(contentEdit.getText().toString()) || !WeloveStringUtil.isEmpty(titleEdit.getText().toString())){
                ResourceUtil.showMsg(R.string.ab_group_publish_title_cache_tip);
            }
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }


    /**
     * 向发表内容输入框中插入文字内容
     *
     * @param text
     */
    private void insertText(String text) {
        EditText editText = titleEdit;

        if(contentEdit.hasFocus()){
            editText = contentEdit;
        }

        // getSelectionEnd is negative when the field has no cursor, so it is clamped to 0 and the
        // code is inserted at the start.
        int pos = editText.getSelectionEnd();
        pos = pos < 0 ? 0 : pos;

        Editable edit = editText.getText();
        edit.insert(pos, text);
        editText.setSelection(pos + text.length());
    }

    @Override
    public void onClick(View view) {
        // The tapped view's tag holds the emoticon key, which EmotionUtil turns into the inserted
        // code.
        String emoticonString = (String) view.getTag();
        insertText(EmotionUtil.getEmotionCode(emoticonString));
    }

    @Override
    public void onDelete(View view) {
        EditText editText = titleEdit;

        if(contentEdit.hasFocus()){
            editText = contentEdit;
        }

        // Each returned entry maps the new cursor position to the full replacement text; setText
        // fires the watchers, so the draft follows the deletion.
        Map<Integer,String> resultSet = EmotionUtil.deleteEmotionBefore(editText.getText().toString(),editText.getSelectionEnd());

        for(Map.Entry<Integer,String> entry:resultSet.entrySet()){
            editText.setText(entry.getValue());
            editText.setSelection(entry.getKey());
        }
    }

    @Override
    public void onEmoticonDeleteTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        }
    }

    /**
     * 判断标题是否合法
     *
     * @return 1表示标题未填写，2表示没有文字，3表示标题长度过长，4表示标题过短，5表示合法
     */
    private int getTitleStatus(final String title) {
        // Checks run in order: empty, no characters outside emoticon codes, fewer than 6 counted
        // characters, more than 25. Example: "[1]abc" counts 4 and gives 4; "abcdef" counts 6 and
        // gives 5. Because countChars is never below the length without codes, the countChars test
        // alone decides whether a title is too long.
        int result = 0;

        if (title == null || "".equalsIgnoreCase(title)) {
            result = 1;
        } else {
            String puretext = title.replaceAll("\\[[0-9]+\\]", "");
            if (puretext.equalsIgnoreCase("")) {
                result = 2;
            } else if (countChars(title) < 6) {
                result = 4;
            } else if (puretext.length() > 25 || countChars(title) > 25) {
                result = 3;
            } else {
                result = 5;
            }
        }

        return result;
    }

    /**
     * 判断内容是否合法
     *
     * @return 1表示内容未填写，2表示内容长度过长，5表示合法
     */
    private int getContentStatus(final String content) {
        // The limit here uses the raw string length, so "[12]" counts as 4 characters, while the
        // on-screen counter counts it as 1.
        int result = 0;

        if (content == null || "".equalsIgnoreCase(content)) {
            result = 1;
        } else {
            if (content.length() > 2000) {
                result = 2;
            } else {
                result = 5;
            }
        }

        return result;
    }

    /**
     * 对表情进行计算，并加入图片的计数
     *
     * @param str
     * @return
     */
    private int countChars(String str) {
        // Each "[digits]" code counts as one character and all other text counts per char.
        // Example: "hi[12][3]" gives 2 matches plus 2 letters, so 4.
        int count = 0;
        Matcher matcher = emoticonPattern.matcher(str);
        while (matcher.find()) {
            count++;
        }
        count += str.replaceAll("\\[[0-9]+\\]", "").length();
        return count;
    }


    /**
     * 创建加载菊花弹框
     */
    private void createLoadingDialog() {
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        loadingDialog = new LoadingDialog.Builder(this).setMessage(ResourceUtil.getStr(R.string.ab_life_group_publish_item_loading)).setCancelable(true).build();
    }

    /**
     * 展示加载菊花弹框
     */
    private void showLoading() {
        // Creates the dialog on first use, then shows the same instance each time.
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.showDialog();
    }

    /**
     * 隐藏加载菊花弹框
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * 异步请求监听
     */
    private class PublishRequestListener implements RequestListener {
        @Override
        public void onRequestSucceed(BaseReceive baseReceive, int eventCode, Object obj) {
            // The dialog is hidden on every callback, before the event code is checked.
            hideLoading();

            if (100 == eventCode) {
                Map<String, String> params = new HashMap<String, String>();
                // Logs an analytics event tagged with the post category.
                params.put("param_life_publish_category", String.valueOf(category));
                FlurryAgent.logEvent("event_life_publish", params);

                // The draft is cleared first, then the feed id from the response is stored under
                // the same user and category; the cast expects a GroupItemPublishReceive.
                CommentDraftManager.getInstance().clearDraft(UserSession.getInstance().getUserId(),category);

                long feedId = ((GroupItemPublishReceive)baseReceive).getFeedId();

                CommentDraftManager.getInstance().saveFeedId(UserSession.getInstance().getUserId(),category,feedId);

                // RESULT_OK tells the calling screen that a post was created.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        @Override
        public void onRequestFailed(BaseReceive baseReceive, int eventCode, Object obj) {
            hideLoading();

            if (100 == eventCode) {
                // The message is chosen in order: text mapped from the result code, then the
                // server's error message, then a generic failure text when there is no response.
                if (baseReceive != null) {
                    String msg = LifePublishTexts.getInstance().getResultMessage(baseReceive.getResult());
                    if (!WeloveStringUtil.isEmpty(msg)) {
                        ResourceUtil.showMsg(msg);
                    } else {
                        ResourceUtil.showMsg(baseReceive.getErrorMsg());
                    }
                } else {
                    ResourceUtil.showMsg(R.string.ab_group_publish_failed);
                }
            }
        }

        @Override
        public void onNetworkUnavailable(int errorCode, int eventCode, Object obj) {
            hideLoading();

            if (100 == eventCode) {
                // The screen stays open, so the user can retry with the saved draft.
                ResourceUtil.showMsg(R.string.ab_group_publish_network_exception);
            }
        }

        /**
         * Upload progress is not shown.
         */
        @Override
        public void onUploading(int len, int total, int eventCode, Object progress, Object obj) {

        }
    }


    /**
     * EmotionPanel是否显示的控制
     */
    private class EmotionFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean b) {

            // Runs on both focus gain and focus loss of either field.
            if (emotionPanel.isPanelShowing()) {
                emotionPanel.hidePanel();
            }
        }
    }

    /**
     * emoji表情按钮的回调
     */
    private class EmojiButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ab_group_publish_emoji_btn:
                    // The keyboard is hidden on every tap, before the panel is shown or hidden, so
                    // the two are never opened by the same tap.
                    InputMethodManager imm = (InputMethodManager) titleEdit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The receiver has no handler and its runnable does nothing, so the hide
                        // result has no visible effect.
                        DelayedResultReceiver resultReceiver = new DelayedResultReceiver(null, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        imm.hideSoftInputFromWindow(bottomBar.getWindowToken(), 0, resultReceiver);
                    }
                    if (emotionPanel.isPanelShowing()) {
                        emotionPanel.hidePanel();
                    } else {
                        emotionPanel.showPanel();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Forwards the input method's result to a callback posted on bottomBar 20 ms later. With a
     * null handler, onReceiveResult runs on the thread that sent the result, and posting moves the
     * callback to the view's UI thread.
     */
    protected class DelayedResultReceiver extends ResultReceiver {

        private Runnable callback;

        public DelayedResultReceiver(Handler handler,Runnable callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (callback != null) {
                // A null callback is skipped, so nothing is posted.
                bottomBar.postDelayed(callback,20);
            }
        }
    }
}
