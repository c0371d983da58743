/*
 * Shows the feeds that have new comments and lets the user reply to them through an emoji-capable
 * input bar. onCreate builds the toolbar, then the emoticon keyboard (which supplies
 * chatEditText), then the list, in that order because initComponents hands chatEditText to the
 * adapter and registers this activity as the keyboard's text-done listener. The first load fills
 * the adapter and adds a footer button, and each press of that button appends one older page and
 * advances earlyPage. onTextDone posts a reply and appends it locally, and the back key reports
 * through resultCode whether the initial load succeeded.
 */
package com.talvotro.welove.timeline.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.pair.EmoticonParser;
import com.talvotro.welove.push.badge.BadgeRequestManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

public class TimelineNewestCommentsActivity extends ScreenLockBaseActivity implements XhsEmoticonsKeyBoardNew.TimelineReplayTextDoneListener{

    private ListView commentList;
    /**
     * Adapter index of the feed that onTextDone posts the reply to and appends the new comment
     * under.
     */
    private int selectedPosition;

    /** The feed a reply goes to: the row whose comment or comment button was tapped. */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    private RelativeLayout footerView;
    /**
     * Set in onDestroy so that a load result arriving after the activity is gone is ignored
     * instead of touching its views.
     */
    private boolean destroyed;
    private TimelineNewestCommentsAdapter commentsAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Result handed back on the back key: 0 (RESULT_CANCELED) until the first load succeeds, then
     * -1 (RESULT_OK).
     */
    private int resultCode = 0;

    /**
     * Count of earlier-comment pages loaded so far; the next request starts at earlyPage *
     * pageSize + 1.
     */
    private int earlyPage = 0;

    private XhsEmoticonsKeyBoardNew emoticonKeyboard;
    private PageSetAdapter pageSetAdapter;

    /**
     * Input field inside the emoticon keyboard, shared with the adapter and with the emoticon
     * insert helpers below.
     */
    private ChatEditText chatEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_newest_comments);

        // The keyboard must exist before initComponents, which wires its listeners and passes
        // chatEditText to the adapter.
        initToolbar();
        initEmoticonKeyboard();
        initComponents();

        destroyed = false;
    }

    @Override
    public void onDestroy() {
        earlyPage = 0;
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The Up arrow only finishes; unlike onBackPressed it sets no result, so the caller gets
        // the default RESULT_CANCELED here.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_timeline_newest_comments_title);
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initComponents() {
        // The footer has to be built before the load callback can add it to the list.
        createFooterView();
        commentList = (ListView) this.findViewById(R.id.timeline_item_list);
        commentList.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any press on the list closes the input bar; returning false leaves the event to
                // the list, so scrolling and row clicks still work.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    emoticonKeyboard.reset();
                }
                return false;
            }
        });

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastScrollState = SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Resets only when a scroll starts from rest: IDLE to TOUCH_SCROLL resets, while
                // TOUCH_SCROLL to FLING does not, so one gesture causes one reset.
                if(lastScrollState == SCROLL_STATE_IDLE && lastScrollState != scrollState){
                    emoticonKeyboard.reset();
                }
                lastScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emoticonKeyboard.setTextDoneListener(this);



        // The dialog stays up until the callback runs, and both the success and the error branch
        // dismiss it.
        this.showLoading(R.string.str_loading);
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        timeLineDataManager.getFeedNewComments(new TimeLineDataFlushListener() {
            @Override
            public void receive(int requestId, Object result) {
                handleResult(requestId, (FeedCommentsReceive) result);
            }

            public void handleResult(int requestId, FeedCommentsReceive result){
                // Results that arrive after onDestroy are dropped so no views of a finished
                // activity are touched.
                if(!destroyed) {
                    // A requestId of 1 marks success; any other value goes to handleError with the
                    // generic failure text.
                    if (requestId == 1) {
                        BadgeRequestManager.getInstance().sendRequest(1, 10002,null);
                        TimelineNewestCommentsActivity.this.dismissLoading();
                        // Marks the screen as loaded, so back returns RESULT_OK even when the list
                        // turns out to be empty.
                        resultCode = -1;

                        if(result != null && result.getFeeds() != null){
                            commentsAdapter = new TimelineNewestCommentsAdapter(TimelineNewestCommentsActivity.this, result.getFeeds(), chatEditText);

                            if (result.getFeeds().size() > 0) {
                                // The footer goes in before setAdapter, the order older ListView
                                // versions require; with zero feeds neither is set and the list
                                // stays without an adapter.
                                commentList.addFooterView(footerView);

                                commentList.setAdapter(commentsAdapter);

                            } else {
                                ResourceUtil.showMsg(R.string.timeline_no_new_comment);
                            }

                        }else{
                            ResourceUtil.showMsg(R.string.timeline_no_new_comment);
                        }


                    } else {
                        TimelineNewestCommentsActivity.this.dismissLoading();
                        TimeLineDataManager.handleError(requestId, result, R.string.get_data_failed, TimelineNewestCommentsActivity.this, "getFeedNewComments");
                    }
                }
            }
        });

    }

    /**
     * Builds the input bar with an emoji page and a kaomoji page, both reporting taps to
     * emoticonClickListener.
     */
    private void initEmoticonKeyboard(){
        emoticonKeyboard = (XhsEmoticonsKeyBoardNew) this.findViewById(R.id.ek_bar);
        chatEditText = emoticonKeyboard.findViewById(R.id.et_chat);
        emoticonKeyboard.setNeedEdit(true);
        pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        emoticonKeyboard.setAdapter(pageSetAdapter);
    }

    /**
     * Created with the instance, before onCreate runs, so it is ready when initEmoticonKeyboard
     * registers it. The delete key on either page removes one character; other taps insert the
     * picked item, and a null item is ignored.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if(isDelBtn){
                if(actionType == Constants.EMOTICON_CLICK_EMOJI){
                    deleteChar();
                }else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI){
                    deleteChar();
                }
            }else{
                if(o == null){
                    return;
                }

                if(actionType == Constants.EMOTICON_CLICK_EMOJI){
                    String emoji = null;
                    if(o instanceof EmojiBean){
                        emoji = ((EmojiBean)o).emoji;
                    }
                    insertEmoji(emoji);
                }else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI){
                    String content = null;
                    if(o instanceof EmoticonEntity){
                        content = ((EmoticonEntity)o).getContent();
                    }
                    insertKaomoji(content);
                }
            }
        }
    };

    @Override
    protected void onPause(){
        super.onPause();
        // Returns the input bar to its closed state when the screen is left.
        emoticonKeyboard.reset();
    }

    @Override
    public void onBackPressed(){
        Intent data = new Intent();
        setResult(resultCode, data);
        super.onBackPressed();
    }

    /**
     * Posts text as a comment on the feed at selectedPosition. On success a comment is built
     * locally from the server's time and id and appended to that feed's own comment list, then the
     * adapter redraws and the input is cleared and closed; on failure handleError shows the
     * deleted-comment message. setSendSucceed(true) is called whether or not the post worked.
     */
    @Override
    public void onTextDone(final String text) {
        if (commentsAdapter == null) {
            emoticonKeyboard.setSendSucceed(true);
            return;
        }
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        timeLineDataManager.addFeedComment(((FeedWithComments) commentsAdapter.getItem(selectedPosition)).getFeedId(),
                text, new TimeLineDataFlushListener() {
                    @Override
                    public void receive(int requestId, Object result) {
                        handleResult(requestId, (AddNewCommentReceive) result);
                    }

                    public void handleResult(int requestId, AddNewCommentReceive result){
                        emoticonKeyboard.setSendSucceed(true);
                        if (requestId == 1) {
                            List<TimelineComment> cl = ((FeedWithComments) commentsAdapter.getItem(selectedPosition)).getComments();
                            TimelineComment comment = new TimelineComment();
                            comment.setUserId(UserManager.getInstance().getUserId());
                            comment.setText(text);
                            comment.setTime(result.getTime());
                            comment.setCommentId(result.getCommentId());

                            comment.setNewAdd(0);

                            cl.add(comment);
                            commentsAdapter.notifyDataSetChanged();
                            emoticonKeyboard.setChatEditTextEmpty();
                            emoticonKeyboard.reset();
                        } else {
                            TimeLineDataManager.handleError(requestId, result, R.string.str_timeline_comment_deleted, TimelineNewestCommentsActivity.this, "addFeedComment");
                        }
                    }
                });
    }

    /**
     * Cancelable dialog, built once on first use by showLoading and reused after that.
     */
    private void createLoadingDialog(){
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setCancelable(true)
                .build();
    }

    private void showLoading(int msgId){
        if(loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(ResourceUtil.getStr(msgId));
        loadingDialog.showLoading();
    }

    private void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.hideLoading();
        }
    }

    /**
     * Builds the 60dp footer row holding a centred 35dp-high button; each click requests the next
     * 20 earlier items.
     */
    private void createFooterView() {
        footerView = new RelativeLayout(this);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60));
        footerView.setLayoutParams(lp);

        TextView otherTextView = new TextView(getApplicationContext());
        otherTextView.setText(R.string.str_timeline_show_earlier_comments);
        otherTextView.setTextSize(14);

        otherTextView.setTextColor(ResourceUtil.getColor(R.color.white));
        otherTextView.setBackgroundColor(Color.parseColor("#4cd964"));
        otherTextView.setGravity(Gravity.CENTER);
        otherTextView.setPadding(DensityUtil.dip2px(5),0, DensityUtil.dip2px(5),0);

        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEarlyComments(20);
            }
        });

        RelativeLayout.LayoutParams textParas =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(35));
        textParas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textParas.setMargins(0, 0, 0, 0);


        footerView.addView(otherTextView, textParas);

    }

    /**
     * Requests one page of earlier comment feeds with a 1-based start index: with pageSize 20,
     * earlyPage 0 asks from 1, and after that succeeds earlyPage 1 asks from 21. earlyPage only
     * advances on success, so a failed request is repeated at the same offset on the next click.
     */
    private void loadEarlyComments(int pageSize) {

        this.showLoading(R.string.str_loading);

        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        timeLineDataManager.getFeedEarlyComments(earlyPage * pageSize + 1, pageSize, (requestId, result) -> {

            if (requestId == 1) {
                dismissLoading();
                // A null result or a null feed list ends paging by removing the footer button.
                if (result != null && result.getFeeds() != null) {

                    // Attaches the adapter if the list has none yet, so the appended feeds become
                    // visible.
                    if (commentList.getAdapter() == null) {
                        commentList.setAdapter(commentsAdapter);
                    }

                    commentsAdapter.addFeeds(result.getFeeds());
                    commentsAdapter.notifyDataSetChanged();

                    earlyPage += 1;
                } else {
                    commentList.removeFooterView(footerView);
                }

            } else {
                dismissLoading();
                TimeLineDataManager.handleError(requestId, result, R.string.get_data_failed, TimelineNewestCommentsActivity.this, "getFeedEarlyComments");
            }

        });
    }

    /**
     * Converts the picked emoji through EmoticonParser before inserting it at the cursor.
     */
    private void insertEmoji(String emoji){
        String emojiUnicode = EmoticonParser.parseEmoji(emoji);
        insertKaomojiAtCursor(emojiUnicode);
    }

    /**
     * Inserts at the selection end and moves the cursor past the new text. A selection end of -1
     * (no cursor) is clamped to 0. Example: cursor at 4, a 2-char string goes in at 4 and the
     * cursor lands at 6.
     */
    private void insertKaomojiAtCursor(String emojiUnicode){
        int start = chatEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        chatEditText.getText().insert(start, emojiUnicode);
        chatEditText.setSelection(start + emojiUnicode.length());
    }

    /**
     * Inserts the kaomoji at the selection end (0 when there is no cursor) without setting the
     * selection afterwards.
     */
    private void insertKaomoji(String kaomoji){
        int start = chatEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        chatEditText.getText().insert(start, kaomoji);
    }

    /**
     * Performs one backspace on the input through SimpleCommonUtils.delClick.
     */
    private void deleteChar(){
        SimpleCommonUtils.delClick(chatEditText);
    }

}
