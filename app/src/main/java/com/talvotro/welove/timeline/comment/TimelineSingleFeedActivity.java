/*
 * Shows one timeline feed, chosen by an id in the launching Intent, together with its comments,
 * and lets the user add comments through an emoji input bar. onCreate builds the toolbar, then the
 * input bar (so chatEditText exists), then init, which attaches an empty adapter, shows whatever
 * getFeedAllInfo returns at once and replaces it when the listener delivers the server result.
 * showFeed records the shown feed's id in feedId, which onTextDone later posts to. Both the Up
 * arrow and the back key report RESULT_CANCELED.
 */
package com.talvotro.welove.timeline.comment;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.pair.EmoticonParser;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FlurryUtil;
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

import java.util.ArrayList;
import java.util.List;

public class TimelineSingleFeedActivity extends ScreenLockBaseActivity implements XhsEmoticonsKeyBoardNew.TimelineReplayTextDoneListener{

    /**
     * Intent extra key holding the id of the feed to show; a missing extra reads as 0.
     */
    public static final String FEED_ID = "feed_id";
    public static int TIMELINE_SINGLE_FEED_ACTIVITY = 101;

    private ListView listView;
    private XhsEmoticonsKeyBoardNew emoticonKeyboard;
    private ChatEditText chatEditText;
    private PageSetAdapter pageSetAdapter;

    private TimelineNewestCommentsAdapter commentsAdapter;

    /**
     * Id of the feed currently shown, set by showFeed and used by onTextDone; it stays 0 until a
     * non-null feed has been shown.
     */
    private long feedId;

    private LoadingDialog loadingDialog;

    /**
     * Initialised before onCreate so initViews can hand it to both pages. The delete key on either
     * page removes one character; other taps insert the item (emoji through EmoticonParser,
     * kaomoji as is), and a null item is ignored.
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
                    insertQqEmotion(emoji);
                }else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI){
                    String content = null;
                    if(o instanceof EmoticonEntity){
                        content = ((EmoticonEntity)o).getContent();
                    }
                    insertMarkEmotion(content);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.timeline_newest_comments);
        initToolbar();
        // initViews must run before init, since init passes chatEditText to the adapter and
        // registers this activity with the keyboard.
        initViews();
        init();
    }

    private void initViews(){
        emoticonKeyboard = (XhsEmoticonsKeyBoardNew) this.findViewById(R.id.ek_bar);
        emoticonKeyboard.setNeedEdit(true);

        chatEditText = emoticonKeyboard.findViewById(R.id.et_chat);

        pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        emoticonKeyboard.setAdapter(pageSetAdapter);
    }

    private void initToolbar(){
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if(toolbar != null){
            toolbar.setTitle(R.string.ab_game_banner_detail_str);
            setSupportActionBar(toolbar);
        }

        ActionBar ab = this.getSupportActionBar();
        if(ab != null){
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // Up reports RESULT_CANCELED before finishing, the same result onBackPressed sets.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
       return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the feed id from the Intent, attaches the adapter and the listeners that close the
     * input bar, then loads the feed behind a loading dialog.
     */
    public void init() {
        Intent intent = this.getIntent();
        long fid = intent.getLongExtra(FEED_ID, 0);

        // The adapter starts with an empty list so it can be attached right away; showFeed swaps
        // the data in later.
        commentsAdapter = new TimelineNewestCommentsAdapter(this, new ArrayList<FeedWithComments>(), chatEditText);

        listView = (ListView) findViewById(R.id.timeline_item_list);

        // An empty 50dp footer adds blank space after the last row; it is added before setAdapter,
        // the order older ListView versions require.
        LinearLayout placeHolder = new LinearLayout(this);
        AbsListView.LayoutParams tempLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        placeHolder.setLayoutParams(tempLp);
        listView.addFooterView(placeHolder);
        listView.setAdapter(commentsAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                // A press on the list closes the input bar; returning false lets the list still
                // scroll and handle clicks.
                if (action == MotionEvent.ACTION_DOWN) {
                    emoticonKeyboard.reset();
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastScrollState = SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a move out of IDLE resets, so IDLE to TOUCH_SCROLL resets while
                // TOUCH_SCROLL to FLING does not.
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

        showLoading(R.string.str_loading);
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        // The value getFeedAllInfo returns is shown at once, before the request completes; a null
        // return shows an empty list. When the listener later fires with requestId 1 and a result,
        // showFeed replaces what is on screen.
        showFeed(timeLineDataManager.getFeedAllInfo(fid, new TimeLineDataFlushListener() {
            @Override
            public void receive(int requestId, Object result) {
                handleResult(requestId, (FeedAllInfoReceive) result);
            }

            public void handleResult(int requestId, FeedAllInfoReceive result){
                // A requestId of 1 marks success; any other id goes to handleError with the
                // generic failure text.
                if (requestId == 1) {
                    TimelineSingleFeedActivity.this.dismissLoading();

                    if(result != null){
                        showFeed(result);

                    }else{
                        ResourceUtil.showMsg(R.string.get_data_failed);
                    }

                }else{
                    TimelineSingleFeedActivity.this.dismissLoading();
                    TimeLineDataManager.handleError(requestId, result, R.string.get_data_failed,
                            TimelineSingleFeedActivity.this, "getFeedAllInfo");
                }
            }
        }));

    }

    /**
     * Always replaces the adapter contents with a list of zero or one feed, so a null input
     * empties the list and leaves feedId unchanged.
     */
    private void showFeed(FeedAllInfoReceive feedAllInfoReceive){
        List<FeedWithComments> feedList = new ArrayList<>();
        FeedWithComments feedWithComments = convertToFeed(feedAllInfoReceive);
        if(feedWithComments != null){
            this.feedId = feedWithComments.getFeedId();
            feedList.add(feedWithComments);
        }

        this.commentsAdapter.replaceFeeds(feedList);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Returns the input bar to its closed state when the screen is left.
        emoticonKeyboard.reset();
    }

    @Override
    public void onBackPressed(){
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Posts text to feedId. On success the adapter's only item (index 0) gets a locally built
     * comment carrying the server's time and id; a null comment list is replaced by a new one and
     * stored back with setComments, and the feed is set again through replaceFeeds before the list
     * redraws and the input is cleared and closed. setSendSucceed(true) is called whatever the
     * outcome, and failures show the deleted-comment message through handleError.
     */
    @Override
    public void onTextDone(final String text) {
        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        timeLineDataManager.addFeedComment(feedId,
                text, new TimeLineDataFlushListener() {
                    @Override
                    public void receive(int requestId, Object result) {
                        handleResult(requestId, (AddNewCommentReceive) result);
                    }

                    public void handleResult(int requestId, AddNewCommentReceive result){
                        emoticonKeyboard.setSendSucceed(true);
                        if (requestId == 1) {
                            FeedWithComments feedWithComments = (FeedWithComments) commentsAdapter.getItem(0);
                            List<TimelineComment> cl = feedWithComments.getComments();
                            if(cl == null){
                                cl = new ArrayList<>();
                            }
                            TimelineComment comment = new TimelineComment();
                            comment.setUserId(UserManager.getInstance().getUserId());
                            comment.setText(text);
                            comment.setTime(result.getTime());
                            comment.setCommentId(result.getCommentId());

                            comment.setNewAdd(0);

                            cl.add(comment);
                            feedWithComments.setComments(cl);

                            List<FeedWithComments> feedList = new ArrayList<>();
                            feedList.add(feedWithComments);
                            commentsAdapter.replaceFeeds(feedList);

                            commentsAdapter.notifyDataSetChanged();
                            emoticonKeyboard.setChatEditTextEmpty();
                            emoticonKeyboard.reset();
                        } else {
                            TimeLineDataManager.handleError(requestId, result, R.string.str_timeline_comment_deleted, TimelineSingleFeedActivity.this, "addFeedComment");
                        }
                    }
                });
    }

    /**
     * Cancelable dialog, built on the first showLoading call and reused after that.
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
     * Copies each field of the full-info response into a FeedWithComments so the shared adapter
     * can display it; a null response gives null.
     */
    private FeedWithComments convertToFeed(FeedAllInfoReceive receive){
        if(receive == null){
            return null;
        }

        FeedWithComments feedWithComments = new FeedWithComments();
        feedWithComments.setFeedId(receive.getFeedId());
        feedWithComments.setUserId(receive.getUserId());
        feedWithComments.setTime(receive.getTime());
        feedWithComments.setFeedType(receive.getFeedType());
        feedWithComments.setSubType(receive.getSubType());
        feedWithComments.setText(receive.getText());
        feedWithComments.setPhotos(receive.getPhotos());
        feedWithComments.setPlace(receive.getPlace());
        feedWithComments.setComments(receive.getComments());
        feedWithComments.setExtension(receive.getExtension());
        feedWithComments.setVideo(receive.getVideo());

        return feedWithComments;
    }

    /**
     * Converts the picked emoji through EmoticonParser, inserts it at the cursor and logs a Flurry
     * event carrying the unconverted value.
     */
    private void insertQqEmotion(String content){
        insertEmoji(EmoticonParser.parseEmoji(content));
        FlurryUtil.logEvent("event_click_qq_emotion_item", "param_click_qq_emotion_item", content);
    }

    /**
     * Inserts the kaomoji at the selection end (0 when there is no cursor) without moving the
     * selection, then logs a Flurry event with it.
     */
    private void insertMarkEmotion(String content){
        int start = chatEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        chatEditText.getText().insert(start, content);
        FlurryUtil.logEvent("event_click_mark_emotion_item", "param_click_mark_emotion_item", content);
    }

    private void deleteChar(){
        SimpleCommonUtils.delClick(chatEditText);
    }

    /**
     * Inserts at the selection end, clamping -1 (no cursor) to 0, and puts the cursor after the
     * text: a cursor at 3 plus a 2-char emoji leaves it at 5.
     */
    private void insertEmoji(String emoji){
        int start = chatEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        chatEditText.getText().insert(start, emoji);
        chatEditText.setSelection(start + emoji.length());
    }
}
