/*
 * Shows a day-by-day history of the user's and the partner's sleep records from alarm data, and
 * pages older days in from the server when the horizontal day strip is scrolled to its end. Each
 * page starts as a run of empty placeholder records, one per calendar day. Server records whose
 * date matches a placeholder replace it in place, so the shared records list always holds one
 * entry per day, newest first, with today at position 0. Choosing a day sends it through
 * showRecord into the sleep-time labels, the per-interval detail lists and the circle view.
 * Avatars arrive through the image-loader callbacks, and sharing paints them with the chosen day's
 * first sleep interval onto a template bitmap, saves it as a JPEG and passes its path to the
 * chosen platform.
 */
package com.talvotro.welove.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.receive.alarm.AlarmRecord;
import com.talvotro.welove.model.receive.alarm.AlarmRecordListReceive;
import com.talvotro.welove.model.receive.alarm.RecordInfo;
import com.talvotro.welove.model.receive.alarm.RecordInfoDetail;
import com.talvotro.welove.model.send.alarm.AlarmRecordListSend;
import com.talvotro.welove.shareV2.ShareTextProvider;
import com.talvotro.welove.shareV2.ShareHelper;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Also acts as the image-loading listener for both avatar requests; the extras tag sent with each
 * request (1 for self, 2 for peer) is how the callbacks tell them apart.
 */
public class RecordActivity extends ScreenLockBaseActivity implements ImageLoadingListener {

    private RecordCircleViewV2 circleView;
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private LinearLayout dateLayout;
    /**
     * Self avatar as drawn in the circle view and in the share image. It holds a gender
     * placeholder from onLoadingWillStart until the real image arrives, and sharing reads its
     * width, so it must be set before the share dialog is used.
     */
    private Bitmap myBitmap;
    /**
     * Peer counterpart of myBitmap, filled by the same two callbacks under tag 2.
     */
    private Bitmap peerBitmap;
    private LinearLayout mySleepTimeLayout;
    private LinearLayout peerSleepTimeLayout;
    private LinearLayout mySleepTimeFrame;
    private LinearLayout peerSleepTimeFrame;
    private TextView mySleepTimeNone;
    private TextView peerSleepTimeNone;
    private TextView mySleepTime;
    private TextView peerSleepTime;
    private TextView dateText;

    /**
     * Used three ways: as the count sent to the server, as the number of days each window steps
     * back, and as the loop bound in buildDateRange, which yields 31 placeholders because i runs
     * from 0 to 30 inclusive.
     */
    public static final int RECORD_FETCH_COUNT = 30;

    private ImageView detailImage;
    private LinearLayout alarmDetailLayout;
    private LinearLayout myDetailLayout;
    private LinearLayout peerDetailLayout;

    /**
     * Window bounds as yyyy-MM-dd strings. After each page, handleRecords moves endDate to the old
     * startDate, and the scroll listener sends endDate as the next request's date.
     */
    private String startDate;
    private String endDate;

    private LoadingDialog loadingDialog;

    /**
     * One entry per calendar day, newest first, shared with the adapter. Index 0 is today, seeded
     * in onCreate before any request, and each page appends its days at the end.
     */
    private List<AlarmRecord> records = new ArrayList<>();
    /**
     * Flipped by clicks on the detail-image frame to show or hide alarmDetailLayout.
     */
    private boolean detailVisible = false;
    private TextView peerPronoun;
    /**
     * Zone used to write and read placeholder day strings and to compare them in binarySearch; the
     * display labels use TimeZoneUtil.getServerTimeZone() instead.
     */
    private TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Starts true so that scroll events before the first response cannot start a second request;
     * every response, success or failure, clears it.
     */
    private boolean isLoading = true;
    /**
     * Paging state: 1 before the first answer, then the flag from the last successful response. A
     * value of 0 makes the next scroll to the end show a no-data message once and switch to 2, and
     * 2 stops all further paging. Any other value lets paging continue.
     */
    private int fetchState = 1;

    /**
     * The day last passed to showRecord. The share image reads its date and sleep details, so a
     * day must have been shown before sharing.
     */
    private AlarmRecord currentRecord;

    /**
     * Request codes passed to ShareHelper for the WeChat and Weibo share paths.
     */
    public static final String SHARE_REQUEST_CODE_WECHAT_FRIENDS = "300";
    public static final String SHARE_REQUEST_CODE_WEIBO = "301";

    /**
     * File name for the rendered share JPEG; every share writes to this same name.
     */
    public static final String ALARM_RECORD_SHARE_NAME = "alarm_record_share.jpg";

    /**
     * Millisecond units used by formatDuration, e.g. MILLIS_HOUR = 60 * 60 * 1000 = 3,600,000.
     */
    public static final long MILLIS_SECOND = 1000;
    public static final long MILLIS_MINUTE = 60 * MILLIS_SECOND;
    public static final long MILLIS_HOUR = 60 * MILLIS_MINUTE;

    /**
     * Wires up the views, then seeds records with a placeholder for today in Asia/Shanghai and
     * requests the first page. The placeholder keeps today at position 0 even when the server
     * returns nothing for it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the layout extends under the status bar; earlier versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.alarm_record_activity_layout);

        // Screen width in pixels, passed to the circle view together with its fixed 240dp height.
        int screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        findViewById(R.id.alarm_record_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.alarm_record_share_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        peerPronoun = (TextView) findViewById(R.id.peer_pronoun);
        // Gender 0 selects the female pronoun and 1 the male one; any other value leaves the
        // layout's own text.
        if(UserManager.getInstance().getPeerUser().getGender()==0){
            peerPronoun.setText(ResourceUtil.getStr(R.string.str_female_ta));
        }else if(UserManager.getInstance().getPeerUser().getGender()==1){
            peerPronoun.setText(ResourceUtil.getStr(R.string.str_male_ta));
        }

        dateText = (TextView) findViewById(R.id.alarm_record_date_1);
        circleView = (RecordCircleViewV2) findViewById(R.id.record_circle_view);
        circleView.setViewSize(screenWidth,DensityUtil.dip2px(240));
        dateLayout = (LinearLayout) findViewById(R.id.alarm_record_date_layout);
        setupAvatars();

        mySleepTimeLayout = (LinearLayout) findViewById(R.id.record_my_sleep_time_layout);
        peerSleepTimeLayout = (LinearLayout) findViewById(R.id.record_peer_sleep_time_layout);

        mySleepTimeFrame = (LinearLayout) findViewById(R.id.record_my_sleep_time_frame);
        peerSleepTimeFrame = (LinearLayout) findViewById(R.id.record_peer_sleep_time_frame);

        mySleepTimeNone = (TextView) findViewById(R.id.record_my_sleep_time_none);
        peerSleepTimeNone = (TextView) findViewById(R.id.record_peer_sleep_time_none);
        mySleepTime = (TextView) findViewById(R.id.record_my_sleep_time);
        peerSleepTime = (TextView) findViewById(R.id.record_peer_sleep_time);


        alarmDetailLayout = (LinearLayout) findViewById(R.id.alarm_record_detail_layout);

        myDetailLayout = (LinearLayout) findViewById(R.id.my_alarm_record_detail_layout);
        peerDetailLayout = (LinearLayout) findViewById(R.id.peer_alarm_record_detail_layout);
        // Places the self and peer sleep-time labels at fixed parent coordinates: x = -60dp and
        // +60dp, and y = -38dp for both.
        mySleepTimeLayout.setX(DensityUtil.dip2px(-60));
        mySleepTimeLayout.setY(DensityUtil.dip2px(-38));
        peerSleepTimeLayout.setX(DensityUtil.dip2px(60));
        peerSleepTimeLayout.setY(DensityUtil.dip2px(-38));

        detailImage = (ImageView) findViewById(R.id.alarm_record_detail_image);
        // Each click flips between showing and hiding the detail lists, swapping the arrow image
        // to match; detailVisible records the current state.
        findViewById(R.id.alarm_record_detail_image_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailVisible){
                    detailImage.setImageResource(R.drawable.alarm_record_detail_image_hide);
                    alarmDetailLayout.setVisibility(View.GONE);
                    detailVisible = false;
                }else{
                    detailImage.setImageResource(R.drawable.alarm_record_detail_image_show);
                    alarmDetailLayout.setVisibility(View.VISIBLE);
                    detailVisible = true;
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.alarm_record_recycler_view);
        // With change animations off, rows do not cross-fade when change notifications rebind
        // them, for example after a selection change.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Horizontal with reverseLayout true, so position 0 (today) sits at the right edge and
        // scrolling left reveals older days.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordAdapter(records);
        // Tapping a day marks it selected in the adapter and renders it; position is an index into
        // records.
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.setSelectedPosition(position);
                showRecord(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Captured once. Its raw UTC offset in milliseconds, which leaves out daylight saving, is
        // sent with every page request.
        final TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True once the last item, the oldest loaded day, is visible. For example, with 32
                // items this fires when position 31 comes into view, and it fires again on every
                // further scroll, which is why isLoading and fetchState gate the request.
                if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition()+1) {
                    // Flag 0 produces one message and then moves to state 2, after which reaching
                    // the end does nothing.
                    if(fetchState == 0){
                        ResourceUtil.showMsg(R.string.str_no_date);
                        fetchState = 2;
                    }else if(fetchState != 2){
                        if(!isLoading) {
                            // Set before the request so that later scroll events wait for this
                            // response. The next page is requested from endDate, the start of the
                            // window just merged.
                            isLoading = true;
                            showLoading();
                            fetchRecords(endDate, RECORD_FETCH_COUNT, deviceTimeZone.getRawOffset());
                        }
                    }
                }
            }
        });

        // Today's placeholder. handleRecords swaps it for the server's record when the first
        // page's first record carries the same date.
        AlarmRecord record = new AlarmRecord();
        record.setDate(formatTime(new Date(),timeZone));
        records.add(record);
        showLoading();
        // The first request sends no start date; later pages send endDate from the scroll
        // listener.
        fetchRecords(null, RECORD_FETCH_COUNT, deviceTimeZone.getRawOffset());
    }

    /**
     * Starts both avatar loads at 50x50dp, tagging self with 1 and peer with 2 so that
     * onLoadingComplete can route the results. An empty URL is used when a user object is missing.
     */
    private void setupAvatars() {
        String myAvatarUrl = "";
        if(UserManager.getInstance().getSelfUser()!=null){
            myAvatarUrl = UserManager.getInstance().getSelfUser().getHeadUrl();
        }
        String peerAvatarUrl = "";
        if(UserManager.getInstance().getPeerUser()!=null){
            peerAvatarUrl = UserManager.getInstance().getPeerUser().getHeadUrl();
        }


        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageDisplayOptions options = new ImageDisplayOptions.Builder()
                .setImageWidth(DensityUtil.dip2px(50)).setImageHeight(DensityUtil.dip2px(50))
                .build();
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(myAvatarUrl), myAvatarUrl, dateLayout, options, this, 1);
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(peerAvatarUrl), peerAvatarUrl, circleView, options, this, 2);

        //设置我的头像的性别
        if(UserManager.getInstance().getSelfUser().isMale()){
            circleView.setMySex(true);
        }else{
            circleView.setMySex(false);
        }
        //设置ta的头像的性别
        if(UserManager.getInstance().getPeerUser().isMale()){
            circleView.setPeerSex(true);
        }else{
            circleView.setPeerSex(false);
        }
    }

    /**
     * 获取闹钟记录列表
     * @param fromDate 获取列表的起始日期
     * @param count 获取闹钟记录条数
     * @param timeZoneOffset 客户端时区偏移
     */
    private void fetchRecords(String fromDate, Integer count, long timeZoneOffset){
        // Sends the page request. Both callbacks close the loading dialog and clear isLoading, so
        // a failed page can be retried by scrolling to the end again while fetchState is not 2.
        AlarmRecordListSend send = new AlarmRecordListSend("/v5/clock/record/list");
        send.setDate(fromDate);
        send.setCount(count);
        send.setOffset(timeZoneOffset);

        HttpManager.getInstance(this).request(send, AlarmRecordListReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                hideLoading();
                AlarmRecordListReceive alarmRecordListReceive = (AlarmRecordListReceive) baseReceive;
                handleRecords(alarmRecordListReceive);

                // An empty date label means no day has been shown yet. The first successful page
                // therefore selects and shows position 1, the newest day of the new window
                // (yesterday), and today at position 0 stays unselected.
                if(dateText!=null){
                    if(dateText.getText()==null || "".equals(dateText.getText())){
                        showRecord(1);
                        adapter.setSelectedPosition(1);
                    }
                }
                isLoading = false;
                // Stored after the records are merged; it decides whether later scrolls fetch
                // again (see fetchState).
                fetchState = alarmRecordListReceive.getFlag();
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                hideLoading();
                ErrorHandler errorHandler = new ErrorHandler();
                ActivityErrorContext errorContext = new ActivityErrorContext(RecordActivity.this);
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                errorHandler.setErrorContext(errorContext);
                errorContext.setErrorMessage(errorMessage);
                errorHandler.handleError(error);

                // If no day has been shown yet, a failed first page falls back to today's
                // placeholder at position 0.
                if(dateText!=null) {
                    if (dateText.getText() == null || "".equals(dateText.getText())) {
                        showRecord(0);
                    }
                }
                isLoading = false;
            }
        });
    }

    /**
     * Builds the next window of day placeholders below the oldest loaded day and merges the
     * server's records into it. For the first page on day T: lastDate is T, endDate is T and
     * startDate is T-30, and buildDateRange yields T-1 down to T-31. Records matching one of those
     * days replace the placeholder, and records for days outside the window are not added
     * anywhere. Afterwards endDate becomes T-30 and startDate T-60.
     */
    private void handleRecords(AlarmRecordListReceive alarmRecordListReceive){
        Date lastDate = new Date();
        // Falls back to the current time when records is empty. Otherwise the window begins the
        // day after the oldest entry, so each page continues where the last one ended without
        // repeating a day.
        if(records.size()>0 && records.get(records.size()-1)!=null){
            lastDate = parseDate(records.get(records.size() - 1).getDate(), timeZone);
        }
        endDate = formatTime(lastDate,TimeZoneUtil.getServerTimeZone());
        startDate = getDateThirtyDaysAgo(lastDate);
        List<AlarmRecord> dateList = buildDateRange(startDate, endDate);
        List<AlarmRecord> serverRecordlist = alarmRecordListReceive.getRecords();
        // Applies only on the first page, when records holds just today's placeholder: if the
        // server's first record is for today, it replaces the placeholder. This check reads the
        // server list before it is reversed below.
        if(records.size()==1 && serverRecordlist!=null && serverRecordlist.size()>0
                && records.get(0).getDate()!=null && records.get(0).getDate().equals(serverRecordlist.get(0).getDate()))
        {
            records.set(0,serverRecordlist.get(0));
        }
        // binarySearch writes each matched record into dateList, and the iterator then drops it
        // from the server list. The search handles each record on its own, so the list order does
        // not change the result.
        if (serverRecordlist != null && serverRecordlist.size() > 0) {
            Collections.reverse(serverRecordlist);
            Iterator<AlarmRecord> iterator = serverRecordlist.iterator();
            while (iterator.hasNext()){
                AlarmRecord serverRecord = iterator.next();
                if (binarySearch(dateList, serverRecord)) iterator.remove();
            }
        }
        // Appending after the existing days keeps records newest first; notifyDataSetChanged then
        // rebinds the whole strip.
        records.addAll(dateList);
        adapter.notifyDataSetChanged();
        // endDate becomes the start of this window, which the scroll listener sends as the next
        // page's date; startDate moves another 30 days back.
        endDate = startDate;
        startDate = getDateThirtyDaysAgo(parseDate(endDate, timeZone));
    }

    /**
     * Renders records[index] into the date label, both sleep-time labels, the detail lists and the
     * circle view, and remembers it for sharing. The index must lie within records; an empty list
     * returns without changing anything.
     */
    private void showRecord(int index) {
        if(records==null || records.size()==0)return;
        AlarmRecord record = records.get(index);
        currentRecord = record;
        if(record==null)return;
        RecordInfo myRecord = record.getSelfRecord();
        RecordInfo peerRecord = record.getOtherRecord();
        // The day string is parsed and labelled in the server zone. A missing or unparseable date
        // leaves the label empty, which makes the next successful page auto-select position 1
        // again.
        Date date = parseDate(record.getDate(), TimeZoneUtil.getServerTimeZone());
        SpannableString dateStr = new SpannableString("");
        if(date != null) dateStr = formatDateLabel(date,TimeZoneUtil.getServerTimeZone());
        dateText.setText(dateStr);
        showSleepTime(myRecord, mySleepTime, mySleepTimeNone, mySleepTimeFrame);
        showSleepTime(peerRecord, peerSleepTime, peerSleepTimeNone, peerSleepTimeFrame);

        // The detail toggle appears when either side has a record of at least 10 minutes (600,000
        // ms). Once the outer null check passes, the inner null checks are always true.
        if((myRecord != null && (myRecord == null || myRecord.getTime() >= 10 * 60 * 1000L))
                || (peerRecord != null && (peerRecord == null || peerRecord.getTime() >= 10 * 60 * 1000L))){
            detailImage.setVisibility(View.VISIBLE);
        }else{
            detailImage.setVisibility(View.INVISIBLE);
        }

        // Self details are drawn in orange and peer details in blue.
        fillSleepDetails(myDetailLayout, myRecord, Color.parseColor("#f5a470"));
        fillSleepDetails(peerDetailLayout, peerRecord, Color.parseColor("#7ec2f7"));

        // share of a 12-hour circle
        float myRadio = 0;
        // Hours divided by 12: 6 hours (21,600,000 ms) gives 0.5 and 3 hours gives 0.25. More than
        // 12 hours gives a value above 1, which is passed to the circle view unchanged.
        if(myRecord != null) myRadio = myRecord.getTime() / 3600000F / 12F;
        float peerRadio = 0;
        if(peerRecord != null) peerRadio = peerRecord.getTime() / 3600000F / 12F;
        circleView.setMySleepPercent(myRadio);
        circleView.setPeerSleepPercent(peerRadio);
        circleView.invalidate();
    }

    /**
     * Rebuilds one side's detail list from scratch, adding one 12sp line per non-null interval
     * with its begin time and length, each 10dp below the previous line. A 10dp empty spacer
     * follows whenever the list is non-empty; a null record or an empty list leaves the layout
     * blank.
     */
    private void fillSleepDetails(LinearLayout detailLayout, RecordInfo recordInfo, int color) {
        detailLayout.removeAllViews();
        if(recordInfo!=null) {
            List<RecordInfoDetail> detailList = recordInfo.getDetail();
            if (detailList != null && detailList.size() != 0) {
                for (RecordInfoDetail detail : detailList) {
                    if (detail != null) {
                        TextView textView = new TextView(this);
                        textView.setTextColor(color);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                        textView.setText(formatBeginTime(detail.getBegin()) + " "
                                + String.format(ResourceUtil.getStr(R.string.alarm_sleep_lasting_time), formatDuration(detail.getGap())));
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.topMargin = DensityUtil.dip2px(10);
                        detailLayout.addView(textView, param);
                    }
                }
                LinearLayout layout = new LinearLayout(this);
                detailLayout.addView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10)));
            }
        }
    }

    /**
     * Picks one of four displays for a side, hiding both views first so that exactly one state
     * shows. The states are: no record (15sp message), under 10 minutes (13sp message), from 10
     * minutes up to but not including 24 hours (styled hours and minutes), and 24 hours or more (a
     * fixed 24 hours).
     */
    private void showSleepTime(RecordInfo record, TextView myTime, TextView myTimeNone, LinearLayout myFrame) {
        myTimeNone.setVisibility(View.GONE);
        myFrame.setVisibility(View.GONE);
        if(record==null){
            myTimeNone.setVisibility(View.VISIBLE);
            myTimeNone.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            myTimeNone.setText(ResourceUtil.getStr(R.string.alarm_no_sleep_record));
        }else if(record != null && record.getTime() < 10*60*1000L){
            myTimeNone.setVisibility(View.VISIBLE);
            myTimeNone.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            myTimeNone.setText(ResourceUtil.getStr(R.string.alarm_sleep_less_10));
        }else if(record.getTime() >= 10*60*1000L && record.getTime() < 24*60*60*1000L){
            myFrame.setVisibility(View.VISIBLE);
            myTime.setText(formatSleepTime(record),
                    TextView.BufferType.SPANNABLE);
        }else{
            myFrame.setVisibility(View.VISIBLE);
            // Capped display. Span ends are exclusive, so characters 0-1 (the digits 24) get the
            // large style and characters from index 3 to one before the end get the small style;
            // index 2 and the last character stay unstyled.
            SpannableString allNightString = new SpannableString(24 + ResourceUtil.getStr(R.string.str_hour_1));
            allNightString.setSpan(new TextAppearanceSpan(this, R.style.alarm_sleep_time_style0),0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            allNightString.setSpan(new TextAppearanceSpan(this, R.style.alarm_sleep_time_style1),3,allNightString.toString().length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            myTime.setText(allNightString,TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Builds hours then minutes. For 7h35m = 27,300,000 ms: hours = 27,300,000 / 3,600,000 = 7 and
     * minutes = (27,300,000 % 3,600,000) / 60,000 = 35. len is the hour digit count (2 once hours
     * exceed 9), so the large style covers exactly the hour digits, and the small style starts one
     * character later and stops one short of the end. showSleepTime calls this only for at least
     * 10 minutes, so the first branch is not reached from there.
     */
    private SpannableString formatSleepTime(RecordInfo recordInfo) {
        SpannableString sleepTimeString = null;
        if(recordInfo.getTime()<10*60*1000){
            sleepTimeString = new SpannableString(ResourceUtil.getStr(R.string.alarm_sleep_less_10));
        }else {
            StringBuilder sb = new StringBuilder();
            sb.append(recordInfo.getTime() / 3600000);
            sb.append(ResourceUtil.getStr(R.string.str_hour_1));
            sb.append((recordInfo.getTime() % 3600000) / 60000);
            sb.append(ResourceUtil.getStr(R.string.str_minute_1));
            sleepTimeString = new SpannableString(sb.toString());
            int len = 1;
            if (recordInfo.getTime() / 3600000 > 9) len = 2;
            sleepTimeString.setSpan(new TextAppearanceSpan(this, R.style.alarm_sleep_time_style0), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sleepTimeString.setSpan(new TextAppearanceSpan(this, R.style.alarm_sleep_time_style1), len + 1, sb.toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sleepTimeString;
    }

    /**
     * Returns RECORD_FETCH_COUNT + 1 date-only placeholders, starting the day before endDate and
     * stepping back one day at a time; an endDate of day T gives T-1 down to T-31. startDate is
     * only checked for parseability and does not bound the loop. Returns null when either date
     * fails to parse.
     */
    private List<AlarmRecord> buildDateRange(String startDate, String endDate) {
        List<AlarmRecord> list = new ArrayList<>();
        Date start = parseDate(startDate,timeZone);
        Date end = parseDate(endDate,timeZone);
        if (start == null || end == null) {
            Log.e("RecordActivity", "startDate or endDate is null");
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        for (int i = 0; i < RECORD_FETCH_COUNT; i++) {
            AlarmRecord record = new AlarmRecord();
            // The day is subtracted before the first record is added, so endDate itself is never
            // included.
            calendar.add(Calendar.DATE, -1);
            record.setDate(formatTime(calendar.getTime(), timeZone));
            list.add(record);
        }
        return list;
    }

    // list is ordered by date, newest first
    public boolean binarySearch(List<AlarmRecord> list, AlarmRecord keyValue) {
        // Binary search on a descending list: a newer key moves the upper bound down and an older
        // key moves the lower bound up. On a match, the placeholder at that index is replaced by
        // keyValue, which is how server records enter the page. Dates are parsed inside the loop,
        // so both sides' strings must parse as yyyy-MM-dd.
        int first, last, midIndex;
        first = 0;
        if (list == null || keyValue == null){
            Log.d("RecordActivity","binarySearch : list or keyValue is null");
            return false;
        }
        last = list.size() - 1;

        while (first <= last) {
            midIndex = (first + last) / 2;
            long keyValueDate = parseDate(keyValue.getDate(), timeZone).getTime();
            long listDate = parseDate(list.get(midIndex).getDate(), timeZone).getTime();
            if (keyValueDate > listDate) last = midIndex - 1;
            else if (keyValueDate < listDate) first = midIndex + 1;
            else if (keyValueDate == listDate) {
                Log.d("RecordActivity","list["+midIndex+"] = "+list.get(midIndex).getDate());
                list.set(midIndex,keyValue);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs as each avatar load starts and sets gender-based placeholders for both sides at once,
     * scaled to 50dp and cut to an oval. This gives the circle view and the share image bitmaps
     * before the real avatars arrive. Both placeholders are decoded again on every call.
     */
    @Override
    public void onLoadingWillStart(List<String> downloadGroupKeys, String imageUrl, View view, Object extras) {
        Bitmap maleOvalBitmapLoading = BitmapFactory.decodeResource(getResources(), R.drawable.male_head_loading);
        maleOvalBitmapLoading = PaintFactory.scaleBitmap(maleOvalBitmapLoading, DensityUtil.dip2px(50), DensityUtil.dip2px(50));
        maleOvalBitmapLoading = BitmapUtil.getOvalBitmap(maleOvalBitmapLoading);

        Bitmap femaleOvalBitmapLoading = BitmapFactory.decodeResource(getResources(), R.drawable.female_head_loading);
        femaleOvalBitmapLoading = PaintFactory.scaleBitmap(femaleOvalBitmapLoading, DensityUtil.dip2px(50), DensityUtil.dip2px(50));
        femaleOvalBitmapLoading = BitmapUtil.getOvalBitmap(femaleOvalBitmapLoading);

        if(UserManager.getInstance().getSelfUser().isMale()){
            myBitmap = maleOvalBitmapLoading;
            circleView.setMyBitmap(myBitmap);
        }else{
            myBitmap = femaleOvalBitmapLoading;
            circleView.setMyBitmap(myBitmap);
        }

        if(UserManager.getInstance().getPeerUser().isMale()){
            peerBitmap = maleOvalBitmapLoading;
            circleView.setPeerBitmap(peerBitmap);
        }else{
            peerBitmap = femaleOvalBitmapLoading;
            circleView.setPeerBitmap(peerBitmap);
        }
    }

    /**
     * Extras is the tag from setupAvatars: 1 replaces the self avatar and 2 the peer one, each
     * scaled to 50dp square and cut to an oval like the placeholders. Any other tag is ignored.
     */
    @Override
    public void onLoadingComplete(List<String> downloadGroupKeys, String imageUrl, View view, Bitmap loadedImage, Object extras) {
        Integer index = (Integer)extras;
        if(index.intValue()==1){
            myBitmap = BitmapUtil.getOvalBitmap(PaintFactory.scaleBitmap(loadedImage, DensityUtil.dip2px(50), DensityUtil.dip2px(50)));
            circleView.setMyBitmap(myBitmap);
        }else if(index.intValue()==2){
            peerBitmap = BitmapUtil.getOvalBitmap(PaintFactory.scaleBitmap(loadedImage, DensityUtil.dip2px(50), DensityUtil.dip2px(50)));
            circleView.setPeerBitmap(peerBitmap);
        }
    }

    /**
     * Progress, failure and cancellation have no handling, so a failed load leaves the gender
     * placeholder in place.
     */
    @Override
    public void onLoadingPublishing(List<String> downloadGroupKeys, String imageUrl, View view, long publishCursor, long totalCount, Object extras) {

    }

    @Override
    public void onLoadingFailed(List<String> downloadGroupKeys, String imageUrl, View view, Object extras) {

    }

    @Override
    public void onLoadingCancelled(List<String> downloadGroupKeys, String imageUrl, View view, Object extras) {

    }

    /**
     * Labels a day as today, yesterday or yyyy/MM/dd. today and yesterday take their fields from
     * the device's default calendar, and now is then reused to hold the given date, so the
     * comparison is by year, month and day-of-month in the device zone. The timeZone argument only
     * affects the fallback text.
     */
    private SpannableString formatDateLabel(Date date, TimeZone timeZone) {
        Calendar now = Calendar.getInstance();

        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, now.get(Calendar.YEAR));
        today.set(Calendar.MONTH, now.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yesterday.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // On the 1st of a month this sets day 0, which the default lenient Calendar resolves to
        // the last day of the previous month when its fields are read.
        yesterday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH)-1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        now.setTime(date);
        SpannableString result = null;
        if(now.get(Calendar.YEAR) == today.get(Calendar.YEAR) && now.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)){
            result = new SpannableString(ResourceUtil.getStr(R.string.str_today));
            result.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.alarm_record_date_color2)), 0,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(now.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && now.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)){
            result = new SpannableString(ResourceUtil.getStr(R.string.str_yestoday));
            result.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.alarm_record_date_color2)), 0,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            // Splits the text at the slash after the month, searching from index 5; for a
            // four-digit year that slash is at index 7. yyyy/MM then gets color1 and dd gets
            // color2, and without such a slash the whole text takes color1.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            sdf.setTimeZone(timeZone);
            String dateStr = sdf.format(date);
            int index = -1;
            try{
                index = dateStr.indexOf("/",5);
            }catch(Exception e){};
            result = new SpannableString(dateStr);
            if(index >0){
                result.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.alarm_record_date_color1)), 0,index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.alarm_record_date_color2)), index+1,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                result.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.alarm_record_date_color1)), 0,result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Formats a date as yyyy-MM-dd in the given zone, so one instant can yield different day
     * strings in Asia/Shanghai and in the server zone. A null date returns null.
     */
    public String formatTime(Date date,TimeZone timeZone){
        if(date == null) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(timeZone);
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * Inverse of formatTime, giving midnight of that day in the given zone. A null string returns
     * null, and a string that fails to parse logs the exception and also returns null.
     */
    private Date parseDate(String dateStr,TimeZone timeZone){
        Date date = null;
        if(dateStr != null){
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            format1.setTimeZone(timeZone);
            try {
                date = format1.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Steps back RECORD_FETCH_COUNT (30) days on a default-zone Calendar and formats the result in
     * Asia/Shanghai; date must not be null.
     */
    private String getDateThirtyDaysAgo(Date date) {
        String dateStr = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -(RECORD_FETCH_COUNT));
        dateStr = formatTime(calendar.getTime(), timeZone);
        return dateStr;
    }

    /**
     * Formats the start instant with DateUtil style 2 in Asia/Shanghai and inserts it into the
     * begin-time resource pattern.
     */
    private String formatBeginTime(long time){
        Date beginTime = new Date(time);
        return String.format(ResourceUtil.getStr(R.string.alarm_sleep_begin_time), DateUtil.formatTime(beginTime,2,timeZone));
    }

    /**
     * Picks the largest unit that fits, truncating rather than rounding. Up to 1000 ms shows 1
     * second; under a minute shows whole seconds (59,999 ms gives 59); under an hour shows whole
     * minutes; under 24 hours shows hours plus minutes; anything longer shows a fixed 24 hours.
     * Example: 5,400,000 ms gives 1 hour and 30 minutes.
     */
    private String formatDuration(long duration){
        String timeStr = "";
        if(duration <= MILLIS_SECOND){
            timeStr = 1 + ResourceUtil.getStr(R.string.str_second);
        }else if(duration > MILLIS_SECOND && duration < MILLIS_MINUTE){
            timeStr = duration / MILLIS_SECOND + ResourceUtil.getStr(R.string.str_second);
        }else if(duration >= MILLIS_MINUTE && duration < MILLIS_HOUR) {
            timeStr =duration / MILLIS_MINUTE+ ResourceUtil.getStr(R.string.str_minute_1);
        }else if(duration >= MILLIS_HOUR && duration < 24 * MILLIS_HOUR) {
            StringBuilder sb = new StringBuilder();
            sb.append(duration / MILLIS_HOUR);
            sb.append(ResourceUtil.getStr(R.string.str_hour_1));
            // Minutes are appended for any nonzero remainder, so 3,600,500 ms gives 1 hour
            // followed by 0 minutes.
            if((duration % MILLIS_HOUR) > 0){
                sb.append((duration % MILLIS_HOUR) / MILLIS_MINUTE);
                sb.append(ResourceUtil.getStr(R.string.str_minute_1));
            }
            timeStr = sb.toString();
        }else{
            timeStr = 24 + ResourceUtil.getStr(R.string.str_hour_1);
        }
        return timeStr;
    }

    /**
     * Opens the platform picker with share type 4. Every pick first decodes the template and
     * renders and saves the share image. Item 2 then sends the file to WeChat with a quarter-size
     * width and height, item 3 sends it to Weibo with the text from getAlarmWakeupShareContent,
     * and any other item stops after saving.
     */
    private void showShareDialog() {
        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        sharePlatformDialog.setShareType(4);
        sharePlatformDialog.setOnPlatformSelectedListener(new SharePlatformDialog.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(int id, Object data) {
                if (currentRecord == null) return;
                Bitmap sharePic = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_record_share_pic);
                // The copy must be mutable because saveShareBitmapToLocalAndGetPath draws onto it
                // through a Canvas, which requires a mutable bitmap.
                sharePic = sharePic.copy(Bitmap.Config.ARGB_8888, true);
                Context context = RecordActivity.this;
                String shareLocalPicPath = saveShareBitmapToLocalAndGetPath(context, sharePic, ALARM_RECORD_SHARE_NAME);
                if (shareLocalPicPath == null) return;
                switch (id) {
                    case 2: {
                        ShareHelper.getInstance().shareImageToWechat(shareLocalPicPath, sharePic.getWidth()/4, sharePic.getHeight()/4,SHARE_REQUEST_CODE_WECHAT_FRIENDS, 14, Bitmap.CompressFormat.JPEG);
                        break;
                    }

                    case 3: {
                        ShareHelper.getInstance().shareToWeibo(RecordActivity.this, getAlarmWakeupShareContent(), shareLocalPicPath, SHARE_REQUEST_CODE_WEIBO, 14);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        sharePlatformDialog.show(getSupportFragmentManager());
    }

    /**
     * Paints the chosen day onto the bitmap and saves it as a JPEG. Both avatars go 86dp from the
     * top and 57dp in from each side, the date 58dp from the top at half width, two labels near
     * the bottom, and under each avatar its first sleep start time and that interval's length.
     * Requires myBitmap, peerBitmap and currentRecord to be set, that is, the avatar callbacks
     * have run and a day has been shown. Returns the file's absolute path, or null when no file is
     * available.
     */
    public String saveShareBitmapToLocalAndGetPath(Context context, Bitmap bitmap, String fileName) {
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth(); //bitmap width
        int height = bitmap.getHeight(); //bitmap height
        int avatarWidth = myBitmap.getWidth();
        canvas.drawBitmap(myBitmap, DensityUtil.dip2px(57), DensityUtil.dip2px(86), PaintFactory.getBitmapPaint());
        canvas.drawBitmap(peerBitmap, width - DensityUtil.dip2px(57) - avatarWidth, DensityUtil.dip2px(86), PaintFactory.getBitmapPaint());
        // The record's day, parsed in the server zone and formatted with DateUtil style 6.
        String current_date = DateUtil.formatTime(parseDate(currentRecord.getDate(), TimeZoneUtil.getServerTimeZone()), 6,
                TimeZoneUtil.getServerTimeZone());
        canvas.drawText(current_date, width / 2, DensityUtil.dip2px(58), PaintFactory.getDatePaint());
        Paint smallPaint = PaintFactory.getLabelPaint();
        canvas.drawText(ResourceUtil.getStr(R.string.alarm_record_share_sleep_time), width / 2, height - DensityUtil.dip2px(150), smallPaint);
        canvas.drawText(ResourceUtil.getStr(R.string.alarm_record_share_sleep_length), width / 2, height - DensityUtil.dip2px(112), smallPaint);

        RecordInfo myRecord = currentRecord.getSelfRecord();
        // Defaults drawn when this side has no record or no intervals.
        String myFirstSleepTimeStr = "--:--";
        String mySleepLength = "无记录";

        if (myRecord != null) {
            List<RecordInfoDetail> detailList = myRecord.getDetail();
            if (detailList != null && detailList.size() > 0) {
                // Sorts the record's own detail list in place by RecordInfoDetail's natural order,
                // so the list held by currentRecord is reordered. The first element after sorting
                // supplies both the start time and the length shown.
                Collections.sort(detailList);
                RecordInfoDetail firstDetail = detailList.get(0);
                myFirstSleepTimeStr = DateUtil.formatTime(new Date(firstDetail.getBegin()), 2, timeZone);
                mySleepLength = formatDuration(firstDetail.getGap());
            }
        }

        RecordInfo peerRecord = currentRecord.getOtherRecord();
        String peerFirstSleepTimeStr = "--:--";
        String peerSleepLength = "无记录";
        if (peerRecord != null) {
            List<RecordInfoDetail> detailList = peerRecord.getDetail();
            if (detailList != null && detailList.size() > 0) {
                Collections.sort(detailList);
                RecordInfoDetail firstDetail = detailList.get(0);
                peerFirstSleepTimeStr = DateUtil.formatTime(new Date(firstDetail.getBegin()), 2, timeZone);
                peerSleepLength = formatDuration(firstDetail.getGap());
            }
        }
        Paint largePaint = PaintFactory.getTimePaint();
        Paint smallTimeLengthPaint = PaintFactory.getLengthPaint();
        canvas.drawText(myFirstSleepTimeStr, DensityUtil.dip2px(55) + avatarWidth / 2, height - DensityUtil.dip2px(147), largePaint);
        canvas.drawText(mySleepLength, DensityUtil.dip2px(55) + avatarWidth / 2, height - DensityUtil.dip2px(110), smallTimeLengthPaint);
        canvas.drawText(peerFirstSleepTimeStr, width - DensityUtil.dip2px(57) - avatarWidth / 2, height - DensityUtil.dip2px(147), largePaint);
        canvas.drawText(peerSleepLength, width - DensityUtil.dip2px(57) - avatarWidth / 2, height - DensityUtil.dip2px(110), smallTimeLengthPaint);

        // Written at JPEG quality 100 through a stream opened on the file; a null file from
        // getImageFileStoreDir skips the write.
        File shareLocalPicFile = ScreenShotUtil.getImageFileStoreDir(context, fileName);
        if (shareLocalPicFile != null) {
            try (FileOutputStream out = new FileOutputStream(shareLocalPicFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); //overwrites an existing file
            } catch (IOException e) {
                Log.e("RecordShareDialog", "", e);
            }
        }
        return shareLocalPicFile != null ? shareLocalPicFile.getAbsolutePath() : null;
    }

    /**
     * Share text for Weibo: the alarm-record resource string followed by the common share suffix.
     */
    public String getAlarmWakeupShareContent() {
        StringBuilder content = new StringBuilder();
        content.append(ResourceUtil.getStr(R.string.alarm_record_share_content)).append(ShareTextProvider.getShareSuffix());
        return content.toString();
    }

    /**
     * Built once, then reused by showLoading; setCancelable(true) lets the user dismiss it.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * The dialog is created lazily on first use, so hideLoading before any showLoading does
     * nothing.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
