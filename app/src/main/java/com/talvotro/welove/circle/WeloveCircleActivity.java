/*
 * Shows a full-screen card for one couple-space event described by a JSON intent extra, lets the
 * user react with one of five emotions, and sends the user on to chat or to the event's detail
 * screen. onCreate binds the views, then parseIntent decodes the extra into intentModel and picks
 * createType from the type code or from whichever id is set. It then either fills a card directly
 * or asks the presenter to load album or timeline data, which is drawn by showAlbumPhotos or
 * showTimelineFeed. createType then decides the buttons, the emotion report and each analytics
 * label. Back presses are ignored, so the close, chat and content buttons end the screen.
 */
package com.talvotro.welove.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.analytics.TrackItem;
import com.talvotro.lib.analytics.TrackUserInfo;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.anni.AnniversaryDetailActivity;
import com.talvotro.welove.checkin.ClockinDetailFlutterActivity;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedInfoResult;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.push.model.CircleIntentModel;
import com.talvotro.welove.rxapi.album.response.AlbumRecordInfoResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.GenderUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;
import com.talvotro.welove.wish.WishDetailFlutterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view half of CircleContract; the presenter stored by setPresenter is used to load
 * the event, the album record or timeline feed, and to send the chosen emotion.
 */
public class WeloveCircleActivity extends ScreenLockBaseActivity implements CircleContract.View {
    /**
     * Filled lazily by getActivity, so it stays null until the first call.
     */
    WeakReference<WeloveCircleActivity> activityRef;
    /**
     * Set once by parseIntent; every id, text and timestamp that is shown or reported comes from
     * it, so the methods below assume it is non-null.
     */
    CircleIntentModel intentModel;
    /**
     * Stored by showEmotionLike and inserted into the prompt sentence.
     */
    String emotionName;//情绪名称

    /**
     * These five labels are the only values parseIntent gives createType; they are the switch
     * cases below and also the final label passed to each Analytics call.
     */
    private final String wishType = "wish_create";
    private final String albumUploadType = "album_photo_upload";
    private final String punchType = "punch_create";
    private final String anniversaryType = "anniversary_create";
    private final String timelineType = "timeline_create";

    private CircleContract.Presenter presenter;

    @Override
    public void setPresenter(CircleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds the weak reference on first use and returns the activity it points to.
     */
    @Override
    public FragmentActivity getActivity() {
        if (activityRef == null) {
            activityRef = new WeakReference<>(this);
        }
        return activityRef.get();
    }

    /**
     * Swaps the bottom interaction row for the follow-up panel and builds a prompt from the
     * emotion name, using 他 when the lover's gender is 1 and 她 otherwise; for example the name 抱抱
     * with gender 1 gives 你抱抱了他，接下来你想.
     */
    @Override
    public void showEmotionLike(String name) {
        this.emotionName = name;
        rlInteract.setVisibility(View.GONE);
        llAfterEmotion.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("你")
                .append(emotionName)
                .append("了")
                .append(SessionManager.getInstance().getLover().getGender() == 1 ? "他" : "她")
                .append("，接下来你想");
        tvEmotionLike.setText(sb.toString());
    }

    @Override
    public void showAlbumPhotos(AlbumRecordInfoResult response) {
        rlAlbumTimelinePhoto.setVisibility(View.VISIBLE);

        String photos = response.getRecord().getPhotos();
        List<String> photosList = Arrays.asList(new Gson().fromJson(photos, String[].class));

        final int count = photosList.size();
        // One photo gets one full-width column, 9 or more get a plain 3-column grid, and every
        // other count, including 0, gets 12 columns that the lookup below divides per row.
        int spanCount;
        if (count == 1) {
            spanCount = 1;
        } else {
            if (count < 9) {
                spanCount = 12;
            } else {
                spanCount = 3;
            }
        }
        // 2 到 8 张照片时分成两行，每行平分 12 列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WeloveCircleActivity.this, spanCount) {
            // Scrolling is turned off so the grid does not scroll inside its card.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count > 1 && count < 9) {
                    // The first count/2 photos share row one and the rest share row two; with 5
                    // photos, positions 0–1 take 12/2 = 6 spans each and positions 2–4 take 12/3 =
                    // 4 spans each.
                    return position < count / 2 ? 12 / (count / 2) : 12 / (count - count / 2);
                } else {
                    return 1;
                }
            }
        });
        rvAlbumList.setLayoutManager(gridLayoutManager);
        CirclePhotoAdapter adapter = new CirclePhotoAdapter(photosList);
        rvAlbumList.setAdapter(adapter);

        // The caption comes from the intent's content, not from the loaded record, and is hidden
        // when that content is empty.
        if (TextUtils.isEmpty(intentModel.getContent())) {
            tvPhotoDec.setVisibility(View.GONE);
        } else {
            tvPhotoDec.setVisibility(View.VISIBLE);
            tvPhotoDec.setText(intentModel.getContent());
        }
    }

    @Override
    public void showTimelineFeed(TimelineFeedInfoResult response) {
        // A feed with at least one photo uses the photo grid; a null or empty photo list falls
        // back to the plain text card built from intentModel.
        if (response.getFeed().getPhotos_v5() != null && response.getFeed().getPhotos_v5().size() > 0) {
            showTimelinePhotos(response);
        } else {
            showTimelineCard(intentModel);
        }
    }

    /**
     * Starts as "default" and is replaced in parseIntent; setupActionButtons, reportEmotion and
     * buildTitleText all branch on it, so it must be set before they run.
     */
    private String createType = "default";//情侣空间功能

    @BindView(R.id.tv_title)
    TextView tvTitle;//动态栏 标题
    @BindView(R.id.rl_context)
    RelativeLayout rlContext;//内容
    @BindView(R.id.rl_interact)
    RelativeLayout rlInteract;//底部交互
    @BindView(R.id.iv_heart)
    ImageView ivHeart;//点击爱心
    @BindView(R.id.rl_emotion)
    LinearLayout rlEmotion;//几个爱心数量
    /**
     * Flipped by toggleEmotionPanel as soon as an animation starts, not when it ends.
     */
    boolean emotionPanelVisible = false;//爱心数量是否显示
    @BindView(R.id.ll_after_emotion)
    LinearLayout llAfterEmotion;//点击要去 (聊天/相册)
    @BindView(R.id.tv_emotion_like)
    WeloveTextView tvEmotionLike;//点击后提示
    @BindView(R.id.tv_to_chat)
    TextView tvToChat;//跳到情侣聊天界面
    @BindView(R.id.tv_close)
    TextView tvClose;//关闭

    @BindView(R.id.rl_emotion_1)
    RelativeLayout rlEmotion1;//爱心 1
    @BindView(R.id.rl_emotion_2)
    RelativeLayout rlEmotion2;//爱心 2
    @BindView(R.id.rl_emotion_3)
    RelativeLayout rlEmotion3;//爱心 3
    @BindView(R.id.rl_emotion_4)
    RelativeLayout rlEmotion4;//爱心 4
    @BindView(R.id.rl_emotion_5)
    RelativeLayout rlEmotion5;//爱心 5

    @BindView(R.id.rl_anni)
    RelativeLayout rlAnni;//纪念日
    @BindView(R.id.tv_anni_name)
    TextView tvAnniName;//特殊日名称
    @BindView(R.id.tv_anni_year)
    TextView tvAnniYear;//id_tv_anni_year，年
    @BindView(R.id.tv_anni_month)
    TextView tvAnniMonth;//id_tv_anni_month，月
    @BindView(R.id.tv_anni_day)
    TextView tvAnniDay;//id_tv_anni_day，日

    @BindView(R.id.rl_wish)
    RelativeLayout rlWish;//wish
    @BindView(R.id.tv_who_wish)
    TextView tvWhoWish;
    @BindView(R.id.tv_wish_detail)
    TextView tvWishDetail;//wish内容
    @BindView(R.id.tv_to_content_activity)
    TextView tvToContentActivity;//wish进入详情

    @BindView(R.id.rl_album_timeline_photo)
    RelativeLayout rlAlbumTimelinePhoto;//包含相册与时光的内容
    @BindView(R.id.cv_photos)
    CardView cvPhotos;//相册上传照片内容
    @BindView(R.id.rv_album_list)
    RecyclerView rvAlbumList;//相册上传照片列表
    @BindView(R.id.tv_photo_dec)
    WeloveTextView tvPhotoDec; //图片的描述
    @BindView(R.id.rl_timeline_text)
    RelativeLayout rlTimelineText;//发布文字时光内容
    @BindView(R.id.tv_timeline_text)
    WeloveTextView tvTimelineText; //文字动态描述

    @BindView(R.id.rl_clockin)
    RelativeLayout rlClockin;//打卡


    @BindView(R.id.tv_clockin_content)
    TextView tvClockinContent; //打卡描述

    /**
     * Order matters: views must be bound before parseIntent, because it hides and fills cards and
     * sets the title, and the presenter must already be assigned because parseIntent calls it for
     * album and timeline events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirclePresenter.attach(this);
        setContentView(R.layout.activity_circle_layout);
        ButterKnife.bind(this);

        String json = getIntent().getStringExtra("intent_params");
        parseIntent(json);
        if (intentModel == null) {
            finish();
            return;
        }

        // Listeners are attached only after parseIntent, since setupActionButtons reads createType
        // and the ids in intentModel.
        setupEmotionClicks();
        setupActionButtons();

        presenter.loadActionFeed(intentModel.getActionFeedId());
    }

    /**
     * Styles the close button and prepares the detail-screen intent for the current createType;
     * the intent is captured once by the content button's listener. Album and timeline hide the
     * content button and widen close to 274×43 dp, while wish, check-in and anniversary show it
     * and shrink close to 82×34 dp.
     */
    private void setupActionButtons() {
        tvClose.setOnClickListener(this::closeCircle);
        tvToChat.setOnClickListener(this::goToChat);

        ViewGroup.LayoutParams lp = tvClose.getLayoutParams();
        Intent intent;
        switch (createType) {
            case wishType:                                           //详情
                tvToContentActivity.setText("给愿望贴个评论");
                tvToContentActivity.setVisibility(View.VISIBLE);
                applyCloseButtonStyle(lp);
                intent = new Intent(this, WishDetailFlutterActivity.class);
                intent.putExtra("wish_id", String.valueOf(intentModel.getWishId()));
                break;
            case albumUploadType:                                           //相册
                tvToContentActivity.setVisibility(View.GONE);
                applyWideButtonStyle(lp);
                intent = new Intent(this, AlbumImageListActivity.class);
                intent.putExtra("album_id", intentModel.getAlbumId());
                break;
            case punchType:                                                 //打卡
                tvToContentActivity.setText("给打卡贴个评论");
                tvToContentActivity.setVisibility(View.VISIBLE);
                applyCloseButtonStyle(lp);
                intent = new Intent(this, ClockinDetailFlutterActivity.class);
                intent.putExtra("clockin_id", String.valueOf(intentModel.getClockinId()));
                break;

            case anniversaryType:                                                 //纪念日
                tvToContentActivity.setText("给纪念日贴个纸条");
                tvToContentActivity.setVisibility(View.VISIBLE);
                applyCloseButtonStyle(lp);
                intent = new Intent(this, AnniversaryDetailActivity.class);
                intent.putExtra("push_object_id", intentModel.getAnniversaryId());
                break;

            case timelineType:                                                 //时光
                tvToContentActivity.setVisibility(View.GONE);
                applyWideButtonStyle(lp);
                intent = new Intent(this, MainTimelineActivity.class);
                break;

            // parseIntent assigns one of the five types whenever it builds intentModel, so this
            // branch is reached only while createType is still "default"; it leaves the content
            // button and close style untouched.
            default:                                                //聊天
                intent = new Intent(this, ChatActivity.class);
                break;
        }
        tvToContentActivity.setOnClickListener(view -> this.jumpToContent(intent, view));

    }

    /**
     * Logs after finish, so the event is still recorded even though the screen is already closing.
     */
    private void closeCircle(View view) {
        finish();
        Analytics.logEvent("app", "home", "push_close", createType);
    }

    private void goToChat(View view) {
        Analytics.logEvent("app", "home", "push_to_chat", createType);
        startActivity(new Intent(this, ChatActivity.class));
        finish();
    }

    /**
     * The FastClickUtil check keyed on the view id must pass before anything happens; a rejected
     * tap neither starts the screen nor logs.
     */
    private void jumpToContent(Intent intent, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            startActivity(intent);
            Analytics.logEvent("app", "home", "push_to_content", createType);
            finish();
        }
    }

    /**
     * Mutates the close button's existing layout params and reapplies them so the new size takes
     * effect.
     */
    private void applyWideButtonStyle(ViewGroup.LayoutParams lp) {
        lp.width = DensityUtil.dip2px(274);
        lp.height = DensityUtil.dip2px(43);
        tvClose.setLayoutParams(lp);
        tvClose.setBackgroundResource(R.drawable.btn_bg_circle);
    }

    private void applyCloseButtonStyle(ViewGroup.LayoutParams lp) {
        lp.width = DensityUtil.dip2px(82);
        lp.height = DensityUtil.dip2px(34);
        tvClose.setLayoutParams(lp);
        tvClose.setBackgroundResource(R.drawable.btn_bg_circle_close);
    }

    /**
     * Built on the first toggle and then reused, so each later toggle restarts the same animator
     * set.
     */
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;

    private void setupEmotionClicks() {
        ivHeart.setOnClickListener(this::toggleEmotionPanel);
        rlEmotion1.setOnClickListener(this::onEmotionOneClick);
        rlEmotion2.setOnClickListener(this::onEmotionTwoClick);
        rlEmotion3.setOnClickListener(this::onEmotionThreeClick);
        rlEmotion4.setOnClickListener(this::onEmotionFourClick);
        rlEmotion5.setOnClickListener(this::onEmotionFiveClick);
    }

    /**
     * Chooses the animation from the flag before flipping it, so the first tap shows the panel and
     * the next one hides it.
     */
    private void toggleEmotionPanel(View view) {
        if (emotionPanelVisible) {
            if (hideAnimator == null) {
                hideAnimator = createHideAnimation();
            }
            hideAnimator.start();
        } else {
            if (showAnimator == null) {
                showAnimator = createShowAnimation();
            }
            showAnimator.start();
        }
        emotionPanelVisible = !emotionPanelVisible;
    }

    /**
     * Each of the five emotion buttons sends its own fixed bracketed code through reportEmotion,
     * guarded by the same per-view FastClickUtil check.
     */
    private void onEmotionOneClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            reportEmotion("[40]");
        }
    }

    private void onEmotionTwoClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            reportEmotion("[1]");
        }
    }

    private void onEmotionThreeClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            reportEmotion("[2]");
        }
    }

    private void onEmotionFourClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            reportEmotion("[60]");
        }
    }

    private void onEmotionFiveClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            reportEmotion("[14]");
        }
    }

    /**
     * Sends the code together with the id matching createType; album uses the upload record id
     * rather than the album id, and any other type sends an empty string.
     */
    private void reportEmotion(String emotionContent) {
        String actionType = "";
        switch (createType) {
            case wishType:
                actionType = String.valueOf(intentModel.getWishId());
                break;
            case albumUploadType:
                actionType = String.valueOf(intentModel.getUploadRecordId());
                break;
            case punchType:
                actionType = String.valueOf(intentModel.getClockinId());
                break;
            case anniversaryType:
                actionType = String.valueOf(intentModel.getAnniversaryId());
                break;
            case timelineType:
                actionType = String.valueOf(intentModel.getTimelineId());
                break;
            default:
                actionType = "";
                break;
        }
        presenter.sendEmotion(createType, emotionContent, actionType);
    }

    /**
     * Grows the panel from 10% to full size while fading alpha 0 → 0.2 → 1 over 300 ms; the three
     * alpha values are spaced evenly, so it reaches 0.2 at 150 ms.
     */
    private AnimatorSet createShowAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlEmotion, "scaleX", 0.1f, 1.0f).setDuration(300);
        animatorX.setRepeatCount(0);
        animatorX.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlEmotion, "scaleY", 0.1f, 1.0f).setDuration(300);
        animatorY.setRepeatCount(0);
        animatorY.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(rlEmotion, "alpha", 0.0f, 0.2f, 1.0f).setDuration(300);
        animatorAlpha.setRepeatCount(0);
        animatorAlpha.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);

        // Both animation builders set the same pivot, at 139 dp by 30 dp from the panel's
        // top-left, because either one may be built first.
        rlEmotion.setPivotX(DensityUtil.dip2px(139));
        rlEmotion.setPivotY(DensityUtil.dip2px(30));
        rlEmotion.invalidate();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The panel must become visible at the start, otherwise the scale-up would run on
                // a hidden view; the heart stays unclickable until the end so toggles cannot
                // overlap.
                rlEmotion.setVisibility(View.VISIBLE);
                ivHeart.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivHeart.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }

    /**
     * Mirror of the show animation: shrinks to 10% and fades 1 → 0.2 → 0 over 300 ms.
     */
    private AnimatorSet createHideAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlEmotion, "scaleX", 1.0f, 0.1f).setDuration(300);
        animatorX.setRepeatCount(0);
        animatorX.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlEmotion, "scaleY", 1.0f, 0.1f).setDuration(300);
        animatorY.setRepeatCount(0);
        animatorY.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(rlEmotion, "alpha", 1.0f, 0.2f, 0.0f).setDuration(300);
        animatorAlpha.setRepeatCount(0);
        animatorAlpha.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);

        rlEmotion.setPivotX(DensityUtil.dip2px(139));
        rlEmotion.setPivotY(DensityUtil.dip2px(30));
        rlEmotion.invalidate();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivHeart.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivHeart.setClickable(true);
                // Removing the panel from layout only after the fade keeps the shrink visible
                // while it runs.
                rlEmotion.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }

    /**
     * Joins four parts, the peer label, the day, the date text and an action phrase for
     * createType, and colors only the date text pink.
     */
    private SpannableStringBuilder buildTitleText() {

        StringBuilder builder = new StringBuilder();
        String who = GenderUtils.getStringPeer(R.string.string_who_did);

        String shootTime;
        long time = intentModel.getCreateTime();
        // Today and yesterday are tested against the current clock; yesterday uses now minus
        // 86,400,000 ms, and any older time is formatted with pattern 3 in the server time zone.
        if (DateUtil.isSameDayOfMillis(time, System.currentTimeMillis())) {
            shootTime = "今天";
        } else if (DateUtil.isSameDayOfMillis(time, System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
            shootTime = "昨天";
        } else {
            shootTime = DateUtil.formatTime(new Date(time), 3, TimeZoneUtil.getServerTimeZone());
        }
        String mMORd = DateUtil.formatTime(new Date(time), 22, TimeZoneUtil.getServerTimeZone());


        String type;
        switch (createType) {
            case wishType:
                type = "新建了一个情侣愿望";
                break;
            case albumUploadType:
                // The album phrase wraps the album name in 《》, so a null name would appear as the
                // text null.
                type = "上传照片到《" + intentModel.getAlbumName() + "》";
                break;
            case punchType:
                type = "新建了打卡";
                break;
            case anniversaryType:
                type = "新建了一条纪念日";
                break;
            case timelineType:
                type = "发布了一条时光";
                break;
            default:
                type = "新建了";
                break;
        }
        builder.append(who).append(shootTime).append(mMORd).append(type);

        SpannableStringBuilder style = new SpannableStringBuilder(builder.toString());
        //设置部分文字颜色
        int indexFrom = who.length() + shootTime.length();
        int indextTo = who.length() + shootTime.length() + mMORd.length();
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#efaab6"));
        style.setSpan(fcsRed, indexFrom, indextTo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    private void parseIntent(String json) {
        // An empty extra returns early and leaves intentModel null and createType at "default".
        // onCreate then closes the screen, since the later calls and the handlers read intentModel.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // All five cards are hidden before one is chosen, so only the card picked below, or the
        // one a later presenter callback shows, is visible.
        intentModel = new Gson().fromJson(json, CircleIntentModel.class);
        int type = intentModel.getType();
        hideAllCards();

        TrackItem trackItem = new TrackItem();

        // Tests run in a fixed order, and the first match wins: a wish id or wish type code beats
        // album, check-in, timeline and anniversary, so a payload with both a wish id and a
        // check-in id is treated as a wish.
        if ((type >= 12001 && type <= 12005) || intentModel.getWishId() > 0) { // 愿望
            createType = wishType;
            showWishCard(intentModel);
            trackItem.setItemId(String.valueOf(intentModel.getWishId()));
            trackItem.setItemType("wish");
        } else if ((type >= 26001 && type <= 26005) || intentModel.getUploadRecordId() > 0) { //新建相册照片
            createType = albumUploadType;

            // Album and timeline show no card here; rlAlbumTimelinePhoto or the text card is made
            // visible only by showAlbumPhotos or showTimelineFeed.
            presenter.loadAlbumRecord(intentModel.getAlbumId(), intentModel.getUploadRecordId());

            trackItem.setItemId(String.valueOf(intentModel.getAlbumId()));
            trackItem.setItemType("album");
        } else if ((type >= 25001 && type <= 25006) || intentModel.getClockinId() > 0) { //打卡
            createType = punchType;
            showClockinCard(intentModel);
            trackItem.setItemId(String.valueOf(intentModel.getClockinId()));
            trackItem.setItemType("checkin");
        } else if ((type >= 10001 && type <= 10003) || intentModel.getTimelineId() > 0) { //时光
            createType = timelineType;

            presenter.loadTimelineFeed(intentModel.getTimelineId());

            trackItem.setItemId(String.valueOf(intentModel.getTimelineId()));
            trackItem.setItemType("timeline");
        } else if ((type >= 11001 && type <= 11006) || intentModel.getAnniversaryId() > 0) {
            createType = anniversaryType;
            showAnniversaryCard(intentModel);       //纪念日

            trackItem.setItemId(String.valueOf(intentModel.getAnniversaryId()));
            trackItem.setItemType("anniversary");
        } else {                                                                         //其他类型按纪念日处理
            createType = anniversaryType;
            showAnniversaryCard(intentModel);       //纪念日

            trackItem.setItemId(String.valueOf(intentModel.getAnniversaryId()));
            trackItem.setItemType("anniversary");
        }

        List<TrackItem> trackItems = new ArrayList<>();
        trackItems.add(trackItem);
        TrackUserInfo trackUserInfo = new TrackUserInfo();
        trackUserInfo.setGender(SessionManager.getInstance().getSelfUser().getGender());
        // One exposure is logged per parse, tagged with the chosen item id and type and with the
        // current user's gender.
        Analytics.logExposure("home", trackItems, "push_show", createType, null, trackUserInfo);

        // Built last, because buildTitleText reads the createType chosen above.
        tvTitle.setText(buildTitleText());
    }

    /**
     * Same layout rules as showAlbumPhotos, but it takes the photo beans from the timeline feed
     * and uses the timeline adapter; the caller checks that the list is non-empty.
     */
    private void showTimelinePhotos(TimelineFeedInfoResult response) {
        rlAlbumTimelinePhoto.setVisibility(View.VISIBLE);
        final List<TimelineFeedInfoResult.FeedBean.PhotosV5Bean> photos = response.getFeed().getPhotos_v5();

        final int count = photos.size();
        int spanCount;
        if (count == 1) {
            spanCount = 1;
        } else {
            if (count < 9) {
                spanCount = 12;
            } else {
                spanCount = 3;
            }
        }
        // 2 到 8 张照片时分成两行，每行平分 12 列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WeloveCircleActivity.this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count > 1 && count < 9) {
                    return position < count / 2 ? 12 / (count / 2) : 12 / (count - count / 2);
                } else {
                    return 1;
                }
            }
        });
        rvAlbumList.setLayoutManager(gridLayoutManager);
        CirclePhotoTimelineAdapter adapter = new CirclePhotoTimelineAdapter(photos);
        rvAlbumList.setAdapter(adapter);

        if (TextUtils.isEmpty(intentModel.getContent())) {
            tvPhotoDec.setVisibility(View.GONE);
        } else {
            tvPhotoDec.setVisibility(View.VISIBLE);
            tvPhotoDec.setText(intentModel.getContent());
        }
    }

    private void showWishCard(CircleIntentModel intentModel) {
        rlWish.setVisibility(View.VISIBLE);

        tvWhoWish.setText(GenderUtils.getStringPeer(R.string.str_lover_wish));
        // Text color is one of two resource colors, chosen by GenderUtils.getGenderColor.
        tvWhoWish.setTextColor(GenderUtils.getGenderColor(ResourceUtil.getColor(R.color.color_c3dffc), ResourceUtil.getColor(R.color.color_f7cdd5), false));
        tvWishDetail.setText(intentModel.getContent());                   //wish内容
    }

    private void showAnniversaryCard(CircleIntentModel intentModel) {
        rlAnni.setVisibility(View.VISIBLE);

        tvAnniName.setText(intentModel.getContent());   //特殊日名称
        // DateUtil.getDateStr splits the anniversary time, in the server time zone, into year,
        // month and day strings at indexes 0, 1 and 2.
        String[] str = DateUtil.getDateStr(new Date(intentModel.getAnniversaryTime()), TimeZoneUtil.getServerTimeZone());
        tvAnniYear.setText(str[0]);
        tvAnniMonth.setText(str[1]);
        tvAnniDay.setText(str[2]);
    }

    private void showTimelineCard(CircleIntentModel intentModel) {
        rlTimelineText.setVisibility(View.VISIBLE);

        tvTimelineText.setText(intentModel.getContent());
    }

    private void showClockinCard(CircleIntentModel intentModel) {
        rlClockin.setVisibility(View.VISIBLE);
        tvClockinContent.setText(intentModel.getContent());                   //打卡内容
    }

    private void hideAllCards() {
        rlAnni.setVisibility(View.GONE);
        rlWish.setVisibility(View.GONE);
        rlTimelineText.setVisibility(View.GONE);
        rlAlbumTimelinePhoto.setVisibility(View.GONE);
        rlClockin.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every exit, including the early finish in onCreate, goes through here, so each one uses the
     * fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

    /**
     * Empty on purpose in effect: back does nothing, and the user must use close, chat or the
     * content button.
     */
    @Override
    public void onBackPressed() {

    }
}
