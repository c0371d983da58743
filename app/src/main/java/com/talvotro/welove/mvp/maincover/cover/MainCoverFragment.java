/*
 * Drives the couple's home cover page as the View half of a presenter contract: onCreate hands the
 * fragment to CoverPresenter.attach, setPresenter stores the presenter, and onViewCreated builds
 * the views before asking for initData and loadData, whose results come back through the show,
 * hide and refresh callbacks. onResume refreshes data, guides and pop-ups and registers a gravity
 * sensor that feeds CollisionView; onPause removes the sensor and pauses the surprise player.
 * Surprise playback is reported to an outside CoverSurpriseListener, and while the cover is static
 * the children of rlFragmentContainer are disabled. Once-a-day and show-count rules live in
 * AppPreferences timestamps and counters.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.tencent.mars.xlog.Log;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.analytics.CommonAttrs;
import com.talvotro.lib.analytics.LogElement;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.videoediter.ui.view.VideoCommonPlayer;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.base.GlobalState;
import com.talvotro.welove.checkin.ClockinFlutterActivity;
import com.talvotro.welove.circle.WelovePushLikeActivity;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.dialog.FestivalToShopDialog;
import com.talvotro.welove.dialog.OpenNotificationDialog;
import com.talvotro.welove.dynamic.LoverDynamicActivity;
import com.talvotro.welove.missyou.MissYouActivity;
import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maincover.CollisionView;
import com.talvotro.welove.mvp.maincover.CoverNotificationHelper;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.surprise.ui.preview.SurprisePreviewActivity;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.preferences.UserPreferences;
import com.talvotro.welove.rxapi.circle.PushLikeLatestResult;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.loveTask.TodayLoveTaskResult;
import com.talvotro.welove.timeline.LoveTaskPostActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.StatusBarTextColorUtil;
import com.talvotro.welove.tools.WeatherUtils;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.ui.activity.RtcVideoGameActivity;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import zhy.com.highlight.HighLight;

public class MainCoverFragment extends Fragment implements SensorEventListener, TextureView.SurfaceTextureListener, CoverContract.View {

    public static int coverPageIndex = 4;

    private final static String TAG = MainCoverFragment.class.getSimpleName();

    @BindView(R.id.rl_bottom_tabs)
    RelativeLayout rlBottomTabs;
    @BindView(R.id.rl_fragment_container)
    RelativeLayout rlFragmentContainer;
    @BindView(R.id.rl_cover_background)
    RelativeLayout rlCoverBackground;
    @BindView(R.id.rl_cover_surprise)
    RelativeLayout rlCoverSurprise;
    @BindView(R.id.lav_surprise_icon)
    LottieAnimationView lavSurpriseIcon;
    @BindView(R.id.vv_cover_surprise)
    VideoCommonPlayer vvCoverSurprise;
    @BindView(R.id.iv_cover_background)
    ImageView ivCoverBackground;
    @BindView(R.id.vv_cover_background)
    VideoCommonPlayer vvCoverBackground;
    @BindView(R.id.tv_our_days)
    TextView tvOurDays;
    @BindView(R.id.tv_we_together)
    TextView tvWeTogether;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.ll_our_days)
    LinearLayout llOurDays;
    @BindView(R.id.iv_avatar_peer)
    ImageView ivAvatarPeer;
    @BindView(R.id.iv_avatar_mine)
    ImageView ivAvatarMine;
    @BindView(R.id.iv_cover_timeline_badge_dot)
    ImageView ivCoverTimelineBadgeDot;
    @BindView(R.id.iv_cover_recommend)
    ImageView ivCoverRecommend;
    @BindView(R.id.iv_cover_check_in_badge_number)
    ImageView ivCoverCheckInBadgeNumber;
    @BindView(R.id.iv_cover_anni_badge_dot)
    ImageView ivCoverAnniBadgeDot;
    @BindView(R.id.rl_two)
    RelativeLayout rlTwo;
    @BindView(R.id.rl_three)
    RelativeLayout rlThree;
    @BindView(R.id.rl_one)
    RelativeLayout rlOne;
    @BindView(R.id.iv_miss_anim1)
    ImageView ivMissAnim1;
    @BindView(R.id.iv_miss_anim2)
    ImageView ivMissAnim2;
    @BindView(R.id.iv_miss_anim3)
    ImageView ivMissAnim3;
    @BindView(R.id.ll_rtc_video_game)
    LinearLayout llMovie;
    @BindView(R.id.rl_miss_you)
    RelativeLayout rlMissYou;
    @BindView(R.id.cv_miss_you)
    CardView cvMissYou;
    @BindView(R.id.rl_miss_you_entrance)
    RelativeLayout rlMissYouEntrance;
    @BindView(R.id.cv_rtc_notification)
    CardView cvRtcNotification;
    @BindView(R.id.iv_qq_gift) ImageView ivQqGift;
    @BindView(R.id.rl_weather_tip) RelativeLayout rlWeatherTip;
    @BindView(R.id.iv_weahter_tips_point) ImageView ivWeahterTipsPoint;
    @BindView(R.id.tv_weahter_tips_type) TextView tvWeahterTipsType;
    @BindView(R.id.iv_weahter_tips_icon) ImageView ivWeahterTipsIcon;
    /**
     * Built once by setupRecommendAnimator: a 500 ms decelerating fade of the lite recommend card
     * from alpha 0.4 to 1 that also makes the card visible when it starts; showRecommendCard
     * receives it as an argument.
     */
    ObjectAnimator recommendAnimator;

    @BindView(R.id.cv_weather_tips) CardView cvWeatherTips;
    @BindView(R.id.cv_cover_recommend_lite) CardView cvCoverRecommendLite;
    @BindView(R.id.iv_cover_recommend_title) ImageView ivCoverRecommendTitle;
    @BindView(R.id.iv_cover_album) ImageView ivCoverAlbum;
    /**
     * Link and ad id of the last ad passed to showRecommend; openRecommendPage opens the link and
     * logs the id, so before any ad arrives it passes a null link and logs 0.
     */
    private String recommendLink;
    private int recommendAdId = 0;
    /**
     * Time, from SystemClock.elapsedRealtime, of the last click that onViewClicked accepted; it is
     * the base of that method's 600 ms guard.
     */
    private long lastClickTime = 0;
    /**
     * Read only in showGuide; nothing in this class assigns it after this initial false, so there
     * the guide check rests on isGuideHidden alone.
     */
    private boolean guideShown = false;
    private boolean recommendVisible = false;


    @BindView(R.id.rl_love_task_content)
    RelativeLayout rlLoveTaskContent;
    @BindView(R.id.tv_love_task_tips)
    TextView tvLoveTaskTips;
    @BindView(R.id.tv_btn_love_task)
    TextView tvBtnLoveTask;
    @BindView(R.id.iv_love_task_close)
    ImageView ivLoveTaskClose;
    @BindView(R.id.iv_love_task_self_done)
    ImageView ivLoveTaskSelfDone;
    @BindView(R.id.iv_love_task_peer_done)
    ImageView ivLoveTaskPeerDone;
    @BindView(R.id.tv_love_task_content)
    TextView tvLoveTaskContent;
    @BindView(R.id.rl_love_task)
    RelativeLayout rlLoveTask;
    @BindView(R.id.iv_love_task_gif)
    ImageView ivLoveTaskGif;
    @BindView(R.id.iv_rl_anim)
    ImageView ivRlAnim;
    @BindView(R.id.iv_love_task_click_gif)
    ImageView ivLoveTaskClickGif;

    /**
     * Recreated by each showLoveTask call and started only after the reveal animation chain ends;
     * it fades the task text and button from 0.2 to 1 alpha over 150 ms.
     */
    ValueAnimator loveTaskAnimator;

    @BindView(R.id.rl_cover_check_in)
    CardView rlCoverCheckIn;
    @BindView(R.id.tv_title_check_in)
    TextView tvTitleCheckIn;
    @BindView(R.id.tv_title_dynamic)
    TextView tvTitleDynamic;
    @BindView(R.id.tv_cover_check_in_badge_number)
    TextView tvCoverCheckInBadgeNumber;
    @BindView(R.id.rl_cover_time_line)
    CardView rlCoverTimeLine;
    @BindView(R.id.tv_title_time_line)
    TextView tvTitleTimeLine;
    @BindView(R.id.tv_cover_timeline_badge_number)
    TextView tvCoverTimelineBadgeNumber;
    @BindView(R.id.rl_cover_anniversary)
    CardView rlCoverAnniversary;
    @BindView(R.id.tv_cover_anni_badge_number)
    TextView tvCoverAnniBadgeNumber;
    @BindView(R.id.tv_title_anniversary)
    TextView tvTitleAnniversary;
    @BindView(R.id.tv_join_rtc_game) TextView tv_join_rtc_game;
    @BindView(R.id.iv_rtc_video_game) ImageView ivRtcVideoGame;
    @BindView(R.id.tv_lover_name) TextView tv_lover_name;

    /**
     * Last unread count given to showNewDynamicCount; a tap on the dynamic card logs notify_click
     * only while it is above zero, then resets it through showNewDynamicCount(0).
     */
    private int newDynamicCount = 0;
    @BindView(R.id.rl_cover_dynamic)
    CardView rlCoverDynamic;
    @BindView(R.id.tv_cover_dynamic_tip)
    TextView tvCoverDynamicTip;
    @BindView(R.id.lav_cover_dynamic)
    LottieAnimationView lavCoverDynamic;
    @BindView(R.id.location_view) View locationView;
    @BindView(R.id.collision_view)
    CollisionView collisionView;
    @BindView(R.id.rl_cover_header)
    RelativeLayout rlCoverHeader;
    @BindView(R.id.iv_notification_avatar) ImageView iv_notification_avatar;

    private boolean isLoaded = false;
    /**
     * updateStatusBar passes the negation of this flag; nothing in this class assigns it, so the
     * value it passes is true.
     */
    private boolean statusBarLight;

    /**
     * Built lazily by updateLoading on the first progress report, then reused for later reports.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set from outside through setSurpriseListener; every use is null-checked, so with no listener
     * the surprise calls only change views.
     */
    private CoverSurpriseListener surpriseListener;

    /**
     * Both are looked up lazily in registerSensors on the first onResume and kept for later
     * register and unregister calls.
     */
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Unbinder unbinder;

    /**
     * Spring animations on the scale of the new-moments tip, created in setupViews and restarted
     * by showNewDynamicCount when the Lottie icon finishes.
     */
    private SpringAnimation scaleXAnimation;
    private SpringAnimation scaleYAnimation;

    // oppo vivo 通知引导弹窗
    private int notificationInterval = 24*60*60*1000;

    private final String anniversaryEditEvent = "anniversary_edit";
    private final String anniversaryPublishEvent = "anniversary_publish";
    private final String punchPublishEvent = "punch_publish";
    private final String timelinePublishEvent = "timeline_publish";
    private final String wishPublishEvent = "wish_publish";
    private final String albumPhotoUploadEvent = "album_photo_upload";

    private int[] tipsBackgrounds = new int[]{R.drawable.tips_bg_pink, R.drawable.tips_bg_white, R.drawable.tips_bg_purple};

    /**
     * Typed as the concrete CoverPresenter rather than the contract so the fragment can call its
     * methods directly; most calls are unguarded and need setPresenter to have run before
     * onViewCreated.
     */
    private CoverPresenter presenter;

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void setPresenter(CoverContract.Presenter presenter) {
        // The cast throws ClassCastException if any other CoverContract.Presenter implementation
        // is passed in.
        this.presenter = (CoverPresenter) presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists; onViewCreated then uses presenter without a null check, so
        // the presenter must have arrived through setPresenter by that point.
        CoverPresenter.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; binding right after inflation makes every @BindView field usable from
        // onViewCreated on.
        View view = inflater.inflate(R.layout.fragment_main_cover, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views, listeners and spring animations are set up before the presenter is asked for
        // data, so callbacks that arrive as a result find them ready; initData precedes loadData.
        setupViews();
        presenter.initData();
        presenter.loadData();
    }

    private void setupViews() {
        // Only the exact switch value 1 shows the miss-you entrance; any other value, 0 included,
        // hides it.
        if(AppPreferences.getInstance().getMissYouEntranceSwitch()==1) rlMissYouEntrance.setVisibility(View.VISIBLE);
        else rlMissYouEntrance.setVisibility(View.GONE);

        setupVideoTextures();

        setupRecommendAnimator();

        ((MainCoverActivity) getActivity()).setPageChangeListener((position, positionOffset, positionOffsetPixels) -> {
            // Parallax: the background moves at 0.4 of the pager's horizontal scroll, truncated to
            // whole pixels, so scrollX 1001 gives 400.4 and a translation of 400. The null check
            // covers a pager that is not there yet.
            if (((MainCoverActivity) getActivity()).getViewPager() != null) {
                int offset = (int) (((MainCoverActivity) getActivity()).getViewPager().getScrollX() * 0.4);
                ivCoverBackground.setTranslationX(offset);

            }
        });


        // Damping ratio 0.2 makes the spring overshoot and bounce before settling at scale 1, and
        // stiffness 200 sets how quickly it swings. One force object is shared by both axes so X
        // and Y move together; the start value 0 here is replaced by 0.6 each time
        // showNewDynamicCount restarts them.
        SpringForce force = new SpringForce().setDampingRatio(0.2f).setStiffness(200f).setFinalPosition(1f);
        scaleXAnimation = new SpringAnimation(tvCoverDynamicTip, DynamicAnimation.SCALE_X).setSpring(force).setStartValue(0f);
        scaleYAnimation = new SpringAnimation(tvCoverDynamicTip, DynamicAnimation.SCALE_Y).setSpring(force).setStartValue(0f);

        lavCoverDynamic.setVisibility(View.VISIBLE);
        lavCoverDynamic.setSpeed(1f);

        // Gender 1 picks the "he" string for the dynamic card title and any other value the "she"
        // string; getLover() is expected to return a profile here.
        int loverGender = UserPreferences.getInstance().getLover().getGender();

        tvTitleDynamic.setText(ResourceUtil.getFormatStr(R.string.whosdynamic, getString(loverGender == 1 ? R.string.str_default_username_he : R.string.str_default_username_she)));

        tv_lover_name.setText(UserPreferences.getInstance().getLover().getUserName());

        // Both handlers go through FastClickUtil keyed by view id and then launchVideoGame with a
        // different source marker, so the entry tap and the reminder tap are recorded apart.
        llMovie.setOnClickListener(this::onEntryClick);
        tv_join_rtc_game.setOnClickListener(this::onRemindChallengeClick);

        AvatarLoader.getInstance().lover().into(iv_notification_avatar);

    }

    private void onEntryClick(View view) {
        // notFastClick is keyed by the view's id, so this guard is separate from the 600 ms guard
        // in onViewClicked; the source is stored before launching, and the analytics event carries
        // the current user's gender.
        if (FastClickUtil.notFastClick(view.getId())) {
            launchVideoGame("?from=entry");

            CommonAttrs commonAttrs = new CommonAttrs();
            commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());
            Analytics.trackEvent("video_game", new ArrayList<>(), "entry_challenge", "", null, commonAttrs);
        }
    }

    private void onRemindChallengeClick(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            launchVideoGame("?from=remind");

            // 挑战提醒点击
            CommonAttrs commonAttrs = new CommonAttrs();
            commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());
            Analytics.trackEvent("video_game", new ArrayList<>(), "remind_challenge", "", null, commonAttrs);
        }
    }

    private void setupVideoTextures() {
        // The surprise player uses the fragment's own listener methods while the background player
        // gets an anonymous one; in both, the SurfaceTexture is handed to the player once it
        // becomes available, which is what gives the video a surface to draw on.
        vvCoverSurprise.setSurfaceTextureListener(this);
        vvCoverBackground.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The callback can arrive after onDestroyView has unbound the field, hence the
                // null check.
                if (vvCoverBackground != null) {
                    vvCoverBackground.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // NOOP
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself
                // when it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // NOOP
            }
        });
    }

    /**
     * Order: the source goes into GlobalState for the game screen, the reminder card is hidden and
     * its shake stopped, the notification helper is reset and dismissed, and only then is the game
     * activity launched with a fresh intent.
     */
    private void launchVideoGame(String extra) {
        GlobalState.getInstance().setVideoGameSource(extra);
        showRtcNotification(false);

        CoverNotificationHelper.reset();
        CoverNotificationHelper.dismiss(getActivity());

        Intent intent = new Intent(getActivity(), RtcVideoGameActivity.class);
        RtcVideoGameActivity.launch(getActivity(), intent);
    }

    /**
     * Called from onCoverSelected so the status-bar text color is applied again each time the
     * cover page comes into view.
     */
    public void updateStatusBar() {
        StatusBarTextColorUtil.changeStatusBarTextColor(getActivity(), !statusBarLight);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // On every resume: moments count and cover info are refreshed, the guide pass runs in its
        // deferred mode, pop-ups are requested, the surprise player is resumed, the sensor is
        // registered and any stored push link is opened.
        super.onResume();
        refreshDynamicState();
        showGuide(false);

        loadCoverPopups();

        pauseSurpriseVideo();
        registerSensors();

        // Logs the push registration id from MiPushClient at error level on each resume.
        Log.e("xiaomipush", MiPushClient.getRegId(AppContext.getInstance().getContext()));

        showPushUrlIfAny();
    }

    /**
     * Opens a link left in the "tpns_push_sp" preferences in the web activity with WEB_TYPE 2,
     * then clears that whole preferences file so the same link opens only once; a missing or empty
     * value does nothing.
     */
    private void showPushUrlIfAny() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("tpns_push_sp", Context.MODE_PRIVATE);
        String url = sharedPreferences.getString("push_url", null);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), CommonWebviewActivity.class);
            intent.putExtra("WEB_URL", url);
            intent.putExtra("WEB_TYPE", 2);
            AppContext.getInstance().getContext().startActivity(intent);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Called from onResume and onCoverVisible. Forwards onHostResume to the surprise player only
     * when a listener exists, reports the surprise as not locked, and the player is visible; with
     * no listener nothing happens.
     */
    private void pauseSurpriseVideo() {
        if (surpriseListener != null && !surpriseListener.isSurpriseLocked()) {
            if (vvCoverSurprise != null && vvCoverSurprise.getVisibility() == View.VISIBLE) {
                vvCoverSurprise.onHostResume();
            }
        }

    }

    /**
     * Called from onPause. Forwards onHostPause to the surprise player under the same listener and
     * lock test, but without the visibility check.
     */
    private void playSurpriseVideo() {
        if (surpriseListener != null && !surpriseListener.isSurpriseLocked()) {
            if (vvCoverSurprise != null) {
                vvCoverSurprise.onHostPause();
            }
        }

    }

    /**
     * Pop-ups are not requested while any of the three first-run guides is pending, so they do not
     * open over a guide; presenter is tested because this method is also reached through
     * refreshInformNotify.
     */
    public void loadCoverPopups() {

        if (AppPreferences.getInstance().isShowAnniversaryGuide() ||
                AppPreferences.getInstance().isShowTimelineGuide() ||
                AppPreferences.getInstance().isShowMainGuide()) {
            return;
        }
        if (presenter !=null) presenter.loadPopups();

    }

    @Override
    public void showPushLike(PushLikeLatestResult result) {
        // The whole result travels as one extra, and the fade transition pair is applied right
        // after startActivity so it affects this launch.
        Intent intent = new Intent(getActivity(), WelovePushLikeActivity.class);
        intent.putExtra("pushlike_list", result);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

    /**
     * Runs when the guide is not marked hidden, or when guideShown is true, and then takes the
     * first pending step of four: the anniversary spotlight, the timeline spotlight, the main
     * guide on the host activity, or the notification dialog. With isFresh false the spotlight is
     * added in the layout callback, after the target views have positions; with isFresh true it is
     * added and shown at once. onResume passes false.
     */
    public void showGuide(boolean isFresh) {
        if (!AppPreferences.getInstance().isGuideHidden() || guideShown) {
            if (AppPreferences.getInstance().isShowAnniversaryGuide()) {
                HighLight highLight = new HighLight(getActivity());
                if (!isFresh) {
                    highLight.autoRemove(false).enableNext().setOnLayoutCallback((zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback) () -> {
                        showAnniversaryGuide(highLight);
                    }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            // The anniversary guide flag is cleared only when at least one
                            // anniversary exists, so with zero anniversaries the spotlight returns
                            // on the next pass.
                            if (UserPreferences.getInstance().getAnniversaryCount() > 0) {
                                AppPreferences.getInstance().setShowAnniversaryGuide(false);
                            }
                            // The overlay is removed before the anniversary screen starts, so it
                            // is not left over the cover on return.
                            highLight.remove();

                            Intent intent = new Intent(getActivity(), AnniversaryActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    highLight.autoRemove(false).enableNext().addHighLight(R.id.rl_cover_anniversary, R.layout.guide_cover_anni, new CoverGuideOffset(-DensityUtil.dip2px(30), DensityUtil.dip2px(10)), new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10))).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            if (UserPreferences.getInstance().getAnniversaryCount() > 0) {
                                AppPreferences.getInstance().setShowAnniversaryGuide(false);
                            }
                            highLight.remove();

                            Intent intent = new Intent(getActivity(), AnniversaryActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (AppPreferences.getInstance().isShowTimelineGuide()) {
                // The guide drawable is decoded only to read its width; the highlight is shifted
                // left by half of it, so an image 300 px wide gives an x offset of -150.
                int margin = BitmapFactory.decodeResource(getResources(), R.drawable.fifth_cover_guide_timeline).getWidth();
                HighLight highLight = new HighLight(getActivity());
                if (!isFresh) {
                    highLight.autoRemove(false).enableNext().setOnLayoutCallback((zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback) () -> {
                        showTimelineGuide(highLight, margin);
                    }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            highLight.remove();

                            Intent intent = new Intent(getActivity(), MainTimelineActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    highLight.autoRemove(false).enableNext().addHighLight(R.id.rl_cover_time_line, R.layout.guide_cover_timeline, new CoverGuideOffset(-margin / 2, DensityUtil.dip2px(10)), new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10))).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            highLight.remove();

                            Intent intent = new Intent(getActivity(), MainTimelineActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (AppPreferences.getInstance().isShowMainGuide()) {
                try {
                    // refreshFirstPage receives the inverse of isFresh; any exception, including a
                    // failed cast when the host is not a MainCoverActivity, is caught and printed.
                    if (getActivity() != null) {
                        ((MainCoverActivity) getActivity()).refreshFirstPage(!isFresh);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DeviceBrandUtil.isOppo() || DeviceBrandUtil.isVivo()) {
                // All three must hold: notifications off, fewer than 5 dialogs shown so far, and
                // more than twice notificationInterval, that is 48 hours, since the last one.
                // Shown 30 hours ago it is skipped; shown 50 hours ago it opens. Time and count
                // are stored before the dialog appears.
                if (!NotificationManagerCompat.from(AppContext.getInstance().getContext()).areNotificationsEnabled() && AppPreferences.getInstance().getNotificationDialogCount() < 5 && System.currentTimeMillis() - AppPreferences.getInstance().getNotificationDialogTime() > notificationInterval * 2) {
                    AppPreferences.getInstance().setNotificationDialogTime(System.currentTimeMillis());
                    AppPreferences.getInstance().setNotificationDialogCount(AppPreferences.getInstance().getNotificationDialogCount() + 1);

                    OpenNotificationDialog dialog = new OpenNotificationDialog(getActivity());
                    dialog.show(getFragmentManager());
                }
            }
        }
    }

    /**
     * Called from the layout callback set in showGuide, so the anniversary card has a position
     * when the highlight is added; the offsets match the immediate branch.
     */
    private static void showAnniversaryGuide(HighLight highLight) {
        highLight.addHighLight(R.id.rl_cover_anniversary, R.layout.guide_cover_anni, new CoverGuideOffset(-DensityUtil.dip2px(30), DensityUtil.dip2px(10)), new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10)));
        highLight.show();
    }

    /**
     * Timeline counterpart of showAnniversaryGuide, using the half-width offset computed in
     * showGuide.
     */
    private static void showTimelineGuide(HighLight highLight, int margin) {
        highLight.addHighLight(R.id.rl_cover_time_line, R.layout.guide_cover_timeline, new CoverGuideOffset(-margin / 2, DensityUtil.dip2px(10)), new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10)));
        highLight.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reverse of onResume: the surprise player gets onHostPause and the sensor is dropped, so
        // the gravity listener does not run while the page is paused.
        playSurpriseVideo();
        stopSensors();
    }

    /**
     * 停止传感器服务。
     */
    private void stopSensors() {
        // Marks CollisionView as not visible before unregistering, mirroring registerSensors; both
        // steps are null-safe, so this also works if the sensor was never registered.
        if (collisionView != null) {
            collisionView.setUserVisible(false);
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * presenter is used without a null check; the notice and tab callbacks that reach this method
     * test it first.
     */
    public void refreshDynamicState() {
        presenter.refreshDynamic();

        presenter.refreshCoverInfo();

        //每次返回的时候隐藏动态的tip
        tvCoverDynamicTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops any view Animation on the tip while the field is still bound, before unbind clears
        // it.
        if (tvCoverDynamicTip!=null) {
            tvCoverDynamicTip.clearAnimation();
        }

        // After this, bound fields are null until the next onCreateView, which is why several
        // callbacks test their views first.
        unbinder.unbind();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used by the video picker in onSurpriseUploadClick; the first
        // selected path goes to SurprisePreviewActivity, which is started with the same code, so
        // its result also lands here and is acted on only if it carries a non-empty path list.
        if (requestCode == 200) {// 处理选择视频的情况
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> videoPaths = data.getStringArrayListExtra("extra_result_selection_path");  //返回路径集合
                    if (videoPaths != null && videoPaths.size() > 0) {
                        WeloveLog.e("videoPath: " + videoPaths.get(0));

                        Intent intent = new Intent(getActivity(), SurprisePreviewActivity.class);
                        intent.putExtra("video_path", videoPaths.get(0));
                        startActivityForResult(intent, 200);
                    }
                }
            }
        }else if(requestCode==112){
            // For request code 112, RESULT_OK opens ChatActivity on a new or cleared task with the
            // extra that asks it to send the movie invite message; any other result does nothing.
            if(resultCode== Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_need_send_movie_invite_msg", true);
                requireActivity().startActivity(intent);
            }
        }
    }

    public void reloadCover() {
        presenter.reloadCover();
    }

    @Override
    public void showNewDynamicCount(int unReadCount) {
        // With a positive count the Lottie icon replays and, when it ends, the tip fades in over
        // 100 ms while both springs push its scale from 0.6 toward 1, capped at 1.2. Listeners are
        // cleared first so repeated calls leave one end listener rather than a growing stack that
        // would restart the springs several times. Zero or a negative count only hides the tip.
        newDynamicCount = unReadCount;

        if (unReadCount > 0) {
            lavCoverDynamic.removeAllAnimatorListeners();
            lavCoverDynamic.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(tvCoverDynamicTip, "alpha", 0, 1);
                    alphaAnimator.setDuration(100);
                    alphaAnimator.start();

                    tvCoverDynamicTip.setVisibility(View.VISIBLE);

                    // Cancelling first lets each spring restart from 0.6 even if the previous
                    // bounce is still running.
                    scaleXAnimation.cancel();
                    scaleXAnimation.setStartValue(0.6f);
                    scaleXAnimation.setMaxValue(1.2f);
                    scaleYAnimation.cancel();
                    scaleYAnimation.setStartValue(0.6f);
                    scaleYAnimation.setMaxValue(1.2f);
                    scaleXAnimation.start();
                    scaleYAnimation.start();

                }
            });

            lavCoverDynamic.playAnimation();
            // The text is set as the icon starts, so it is ready by the time the tip fades in.
            tvCoverDynamicTip.setText(ResourceUtil.getFormatStr(R.string.new_dynamic_count, unReadCount));

            Analytics.logAction("app", "moments", "notify_show", "");
        } else {
            tvCoverDynamicTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores link and id, then, when no guide is pending, decides visibility from a per-day count.
     * On a new day for this ad the card shows, and the count goes up, only while the stored count
     * is below the ad's showDays; on the same day it shows while the count is at most showDays.
     * With showDays 3 and a stored 2: the first visit of a day shows and stores 3, later visits
     * that day show since 3 <= 3, and the next day 3 < 3 fails so the card is hidden.
     */
    @Override
    public void showRecommend(IndexpageInfoResult.Ads ads) {
        ImageLoader.with(getActivity()).load(ads.getIconUrl()).into(ivCoverRecommendTitle);

        recommendLink = ads.getLink();
        recommendAdId = ads.getAdId();

        if (canShowRecommend()) {
            if (!DateUtil.isSameDayOfMillis(System.currentTimeMillis(), AppPreferences.getInstance().getRecommendShowTime(ads.getAdId()))) {
                AppPreferences.getInstance().setRecommendShown(true);

                // The count is read with the getter that takes no ad id and written back with the
                // setter keyed by the ad id.
                int showDays = AppPreferences.getInstance().getRecommendShowDays();
                if (AppPreferences.getInstance().getRecommendShowDays() < ads.getShowDays()) {
                    recommendVisible = true;
                    AppPreferences.getInstance().setRecommendShowDays(ads.getAdId(), (showDays + 1));
                    AppPreferences.getInstance().setRecommendShowTime(ads.getAdId(), System.currentTimeMillis());
                    showRecommendCard(recommendAnimator);
                } else {
                    recommendVisible = false;
                    AppPreferences.getInstance().setRecommendShowTime(ads.getAdId(), System.currentTimeMillis());
                    cvCoverRecommendLite.setVisibility(View.INVISIBLE);
                }
            } else {
                if (AppPreferences.getInstance().getRecommendShowDays() <= ads.getShowDays()) {
                    recommendVisible = true;
                    showRecommendCard(recommendAnimator);
                } else {
                    recommendVisible = false;
                    cvCoverRecommendLite.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Both images load whether or not the card is shown; the picture falls back to the default
        // entrance icon and the title to the default title drawable, both center-cropped.
        ImageLoader.getInstance()
                .load(ads.getPicUrl())
                .placeholder(R.drawable.entrance_default_icon)
                .error(R.drawable.entrance_default_icon)
                .centerCrop()
                .into(ivCoverRecommend);
        ImageLoader.getInstance()
                .load(ads.getIconUrl())
                .placeholder(R.drawable.ic_cover_recommend_title)
                .error(R.drawable.ic_cover_recommend_title)
                .centerCrop()
                .into(ivCoverRecommendTitle);
    }

    /**
     * True only when none of the anniversary, timeline and main guides is pending, the same three
     * flags loadCoverPopups checks.
     */
    private boolean canShowRecommend() {
        return !AppPreferences.getInstance().isShowAnniversaryGuide() &&
                !AppPreferences.getInstance().isShowTimelineGuide() &&
                !AppPreferences.getInstance().isShowMainGuide();
    }

    private void showRecommendCard(ObjectAnimator recommendAnimator) {
        cvCoverRecommendLite.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden: the gravity listener is unregistered. Visible: if a presenter exists it is told and
     * the listener is registered again, and a shown miss-you circle logs an exposure event on each
     * such call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

        } else {
            if (presenter != null) {
                presenter.onVisible();
                // sensorManager and gravitySensor come from registerSensors; this registration
                // leaves CollisionView's visible flag as it is.
                sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_UI);
            }

            if(rlMissYou!=null && rlMissYou.getVisibility()==View.VISIBLE){
                ArrayList<LogElement> elementList = new ArrayList<>();

                // 曝光事件
                CommonAttrs commonAttrs = new CommonAttrs();
                commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());
                Analytics.trackEvent("miss", elementList, "miss_circle_show", "", null, commonAttrs);
            }
        }
    }

    private void setupRecommendAnimator() {
        // The fade starts at 0.4 rather than 0, so the card is partly visible from the first
        // frame; visibility is forced on in onAnimationStart because the card may still be
        // INVISIBLE when the fade begins.
        recommendAnimator = ObjectAnimator.ofFloat(cvCoverRecommendLite, "alpha", 0.4f, 1f);
        recommendAnimator.setDuration(500);
        recommendAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cvCoverRecommendLite.setVisibility(View.VISIBLE);
            }
        });
        recommendAnimator.setInterpolator(new DecelerateInterpolator());
    }

    public void jumpToAlbumPage() {
        // Switches the host's pager to page 1 only when the host is a MainCoverActivity; in any
        // other host the tap does nothing.
        if (getActivity() instanceof MainCoverActivity) {
            ((MainCoverActivity) getActivity()).selectPage(1);
        }

    }

    @Override
    public void showMyAvatar(String myUrl) {
        // The URL argument is not passed on; AvatarLoader's mine() source chooses the image.
        AvatarLoader.getInstance().mine().into(ivAvatarMine);
    }

    @Override
    public void showLoverAvatar(String loverUrl) {
        // As for the own avatar, the URL argument is not passed on; lover() chooses the image.
        AvatarLoader.getInstance().lover().into(ivAvatarPeer);
    }

    @Override
    public void showOurDays(int days) {
        // A negative day count leaves the previous text in place.
        if (days >= 0) {
            tvOurDays.setText(String.valueOf(days));
        }
    }

    @Override
    public void refreshCoverBackground() {
        // Two stored values: coverPath, a local path, and coverUrl, the remote address; a null or
        // empty coverUrl means the default drawable.
        String url = UserPreferences.getInstance().getCoverPath();
        String coverUrl = UserPreferences.getInstance().getCoverUrl();
        WeloveLog.debug("refreshCover coverUrl is " + coverUrl);
        if (coverUrl != null && !"".equals(coverUrl)) {
            WeloveLog.debug("use custom cover");
            applyCoverBackground(url, coverUrl);


        } else {
            WeloveLog.debug("use default cover");
            ivCoverBackground.setImageResource(R.drawable.bg_cover_default);
        }
    }

    private void applyCoverBackground(String url, String coverUrl) {
        // Video covers are recognized by the "space_cover_video" segment, and the text after
        // "/space_cover_video/" names the local file, so ".../space_cover_video/a.mp4" maps to
        // DiskUtil's path for "a.mp4". The marker must be followed by a slash and a name, as
        // temp[1] is read without a length check.
        if (coverUrl.contains("space_cover_video")) {// 视频cover
            ivCoverBackground.setVisibility(View.GONE);
            vvCoverBackground.setVisibility(View.VISIBLE);

            String[] temp = coverUrl.split("/space_cover_video/");
            presenter.loadCoverVideo(coverUrl, DiskUtil.getCoverVideoPath(temp[1]).toString());
        } else {// 图片cover
            // The local path is used only when preferences map it to the current coverUrl;
            // otherwise the stored path is cleared and the remote URL is loaded instead.
            if (url == null || !AppPreferences.getInstance().getCoverUrlForPath(url).equals(coverUrl)) {
                UserPreferences.getInstance().setCoverPath("");
                url = coverUrl;
            }
            ivCoverBackground.setVisibility(View.VISIBLE);
            vvCoverBackground.setVisibility(View.GONE);

            ImageLoader.getInstance()
                    .load(url)
                    .displayMode(1)
                    .into(ivCoverBackground);
        }
    }

    @OnClick({R.id.rl_cover_anniversary, R.id.rl_cover_time_line, R.id.rl_cover_check_in, R.id.iv_avatar_mine, R.id.iv_avatar_peer, R.id.iv_cover_album, R.id.ll_our_days, R.id.cv_cover_recommend_lite, R.id.iv_cover_recommend, R.id.lav_surprise_icon, R.id.iv_cover_recommend_title, R.id.rl_cover_dynamic, R.id.rl_miss_you, R.id.cv_miss_you_entrance})
    public void onViewClicked(View view) {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the guard. Only
        // accepted clicks move lastClickTime: after an accepted click at 1000 ms, a tap at 1300 is
        // dropped and one at 1650 goes through.
        long curClickTime = SystemClock.elapsedRealtime();
        if ((curClickTime - lastClickTime) < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Ids listed in @OnClick without a case here, such as cv_cover_recommend_lite, fall to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.ll_our_days:
                presenter.openLoveSpace(getActivity(), null);
                break;
            case R.id.iv_avatar_mine:
            case R.id.iv_avatar_peer:
                presenter.openLoveSpace(getActivity(), null);
                break;
            case R.id.iv_cover_album:
                jumpToAlbumPage();
                break;
            case R.id.iv_cover_recommend_title:
            case R.id.iv_cover_recommend:
                openRecommendPage();
                break;
            case R.id.lav_surprise_icon:
                showSurprisePopup();
                break;
            case R.id.rl_cover_check_in:
                // The check-in screen opens with its own fade pair, applied right after
                // startActivity.
                Intent intent = new Intent(getActivity(), ClockinFlutterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in_anim_flutter, R.anim.fade_out_anim);
                break;
            case R.id.rl_cover_time_line:

                Intent intent4 = new Intent(getActivity(), MainTimelineActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_cover_anniversary:
                AnniversaryActivity.launch(getContext(), null);
                break;
            case R.id.rl_miss_you:
                presenter.openMissYou();
                break;
            case R.id.cv_miss_you_entrance:
                startActivity(new Intent(getActivity(), MissYouActivity.class));
                break;
            case R.id.rl_cover_dynamic:
                Intent intent3 = new Intent(getActivity(), LoverDynamicActivity.class);
                // notify_click is logged only for a tap with unread moments;
                // showNewDynamicCount(0) below then clears the count and hides the tip.
                if (newDynamicCount > 0) {
                    Analytics.logAction("app", "moments", "notify_click", "");
                }
                startActivity(intent3);
                showNewDynamicCount(0);
                break;
            default:
                break;
        }
    }

    private void openRecommendPage() {
        // WEB_TYPE 3 is passed for the recommend page; URL and ad id are whatever showRecommend
        // stored last.
        Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
        intent.putExtra("WEB_TYPE", 3);
        intent.putExtra("WEB_URL", recommendLink);

        Analytics.logAction("app", "home", "cover_pop_click", String.valueOf(recommendAdId));

        getActivity().startActivity(intent);
    }

    public void showSurprisePopup() {
        View popView = View.inflate(getContext(), R.layout.popup_surprise, null);
        popView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.album_list_menu_scale));
        // -2 is WRAP_CONTENT for both sizes, and the true flag makes the popup focusable so it
        // takes input.
        final PopupWindow popupWindow = new PopupWindow(popView, -2, -2, true);

        LinearLayout ll_record_surprise = (LinearLayout) popView.findViewById(R.id.ll_record_surprise);

        LinearLayout ll_upload_surprise = (LinearLayout) popView.findViewById(R.id.ll_upload_surprise);

        LinearLayout ll_record_history = (LinearLayout) popView.findViewById(R.id.ll_record_history);

        LinearLayout ll_how_to_play = (LinearLayout) popView.findViewById(R.id.ll_how_to_play);

        ll_record_surprise.setOnClickListener((view) -> onSurpriseRecordClick(popupWindow, view));

        ll_upload_surprise.setOnClickListener((view) -> onSurpriseUploadClick(popupWindow, view));

        ll_record_history.setOnClickListener((view) -> onSurpriseHistoryClick(popupWindow, view));

        ll_how_to_play.setOnClickListener((view) -> onSurpriseHowToPlayClick(popupWindow, view));

        // With gravity TOP|RIGHT the x offset counts from the screen's right edge: screen width
        // 1080 and icon right 1040 give 40, lining up the popup's right edge with the icon's, and
        // the y offset puts the popup's top at the icon's bottom.
        popupWindow.showAtLocation(lavSurpriseIcon, Gravity.TOP | Gravity.RIGHT, DensityUtil.getScreenWidth() - lavSurpriseIcon.getRight(), lavSurpriseIcon.getBottom());
    }

    private void onSurpriseRecordClick(PopupWindow window, View view) {
        // Source 0 is set before the record screen opens through its launcher, and the popup is
        // dismissed afterwards.
        if (presenter != null) {
            presenter.setSurpriseSource(0);
        }

        SurpriseRecordActivity.launcher.launch(getActivity());

        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private void onSurpriseUploadClick(PopupWindow window, View view) {
        if (presenter != null) {
            presenter.setSurpriseSource(0);
        }

        // The picker is limited to one video and returns through onActivityResult under request
        // code 200; the selection and check callbacks only log.
        com.zhihu.matisse.Matisse.from(this)
                .choose(com.zhihu.matisse.MimeType.ofVideo())
                .f(2)
                .g(true)
                .i(5000)
                .g(5000)
                .h(2000)
                .theme(R.style.Matisse_Welove)
                .countable(true)
                .capture(false)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.talvotro.welove.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .spanCount(4)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .setOnSelectedListener(
                        (uriList, pathList) -> {
                            android.util.Log.e("onSelected", "onSelected: pathList=" + pathList);
                        })
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(
                        (isChecked) -> {
                            android.util.Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                        })
                .forResult(200);

        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private void onSurpriseHistoryClick(PopupWindow window, View view) {
        // Here the popup is dismissed before the album list opens; isPushToPage, the fixed album
        // name and push_object_id -4 are passed for AlbumImageListActivity to read.
        if (window.isShowing()) {
            window.dismiss();
        }
        Intent intent = new Intent(getActivity(), AlbumImageListActivity.class);
        intent.putExtra("isPushToPage", true);
        intent.putExtra("album_name", "小惊喜记录");
        intent.putExtra("push_object_id", -4L);

        startActivity(intent);
    }

    private void onSurpriseHowToPlayClick(PopupWindow window, View view) {
        // Opens the record screen through launchWithGuide instead of launch.
        SurpriseRecordActivity.launcher.launchWithGuide(getActivity());
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void showAnniversaryBadgeCount(int count) {
        // A count of 10 or more gets the broad oval and smaller counts the narrow one; text is
        // capped by formatBadgeCount, so 7 shows "7" narrow, 42 shows "42" broad and 150 shows
        // "99+" broad, and 0 is shown as "0". The dot is hidden so only one badge style is
        // visible.
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.VISIBLE);
            if (count >= 10) {
                tvCoverAnniBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverAnniBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverAnniBadgeNumber.setText(formatBadgeCount(count));
        }

        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAnniversaryBadgeDot() {
        // Dot and number exclude each other: the number is hidden before the dot is shown.
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAnniversaryBadge() {
        if (tvCoverAnniBadgeNumber != null) {
            tvCoverAnniBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverAnniBadgeDot != null) {
            ivCoverAnniBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCheckInBadgeCount(int count) {
        // Same width and cap rules as the anniversary badge; here the dot image is the field named
        // ivCoverCheckInBadgeNumber.
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.VISIBLE);
            if (count >= 10) {
                tvCoverCheckInBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverCheckInBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverCheckInBadgeNumber.setText(formatBadgeCount(count));
        }

        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCheckInBadgeDot() {
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCheckInBadge() {
        if (tvCoverCheckInBadgeNumber != null) {
            tvCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverCheckInBadgeNumber != null) {
            ivCoverCheckInBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimelineBadgeCount(int count) {
        // Same width and cap rules as the other badges, applied to the timeline card.
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.VISIBLE);
            if (count >= 10) {
                tvCoverTimelineBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_broad);
            } else {
                tvCoverTimelineBadgeNumber.setBackgroundResource(R.drawable.ic_badge_oval_narrow);
            }
            tvCoverTimelineBadgeNumber.setText(formatBadgeCount(count));
        }

        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimelineBadgeDot() {
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTimelineBadge() {
        if (tvCoverTimelineBadgeNumber != null) {
            tvCoverTimelineBadgeNumber.setVisibility(View.GONE);
        }
        if (ivCoverTimelineBadgeDot != null) {
            ivCoverTimelineBadgeDot.setVisibility(View.GONE);
        }
    }

    public void loadDynamicCount() {
        // These public loaders delegate without a null check, so they need the presenter already
        // set.
        presenter.loadDynamicCount();
    }

    public void loadOurDays() {
        presenter.loadOurDays();
    }

    public void loadCountdown() {
        presenter.loadCountdown();
    }

    @Override
    public boolean showFestivalDialog(PopList popList, Bitmap bitmap) {
        // Returns false without showing when the fragment has no fragment manager, as when it is
        // not attached; the boolean tells the caller whether the dialog went up.
        FestivalToShopDialog dialog = new FestivalToShopDialog();
        dialog.setData(popList, bitmap);
        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager());
            return true;
        }
        return false;
    }

    private static String formatBadgeCount(int count) {
        // 99 gives "99" and 100 gives "99+"; negative counts are printed as they are.
        if (count < 100) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    public void playSurpriseVideo(String videoPath) {
        playSurpriseVideo(videoPath, false);
    }

    public void playSurpriseVideo(String videoPath, boolean mute) {
        // An empty or null path only shows a short toast. Otherwise the listener hears
        // onSurpriseWillPlay before the overlay appears, and the player is prepared
        // asynchronously.
        if (!TextUtils.isEmpty(videoPath)) {
            if (surpriseListener != null) {
                surpriseListener.onSurpriseWillPlay();
            }

            rlCoverSurprise.setVisibility(View.VISIBLE);
            vvCoverSurprise.setVisibility(View.VISIBLE);
            try {
                vvCoverSurprise.setVideoPath(videoPath);
                // On prepare the layout is redone for the video's size, the cover is marked
                // static, playback starts, and muting follows the start by setting both channels
                // to 0.
                vvCoverSurprise.setOnPrepareListener((IMediaPlayer mediaPlayer) -> {
                    vvCoverSurprise.requestLayout();
                    updateOverlayState(true);
                    mediaPlayer.start();
                    if (mute) {
                        mediaPlayer.setVolume(0, 0);
                    }
                });
                // Completion only notifies the listener; the overlay state is left as it is.
                vvCoverSurprise.setOnCompletionListener(this::onSurpriseCompleted);
                vvCoverSurprise.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                // If setVideoPath throws, the overlay state goes back to non-static so the
                // container's children are enabled again.
                updateOverlayState(false);
            }

        } else {
            Toast.makeText(getContext(), "视频地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSurpriseCompleted(IMediaPlayer iMediaPlayer) {
        notifySurpriseEnded();
    }

    /**
     * The listener hears the new state first, then the container's children are switched.
     */
    public void updateOverlayState(boolean isCoverStatic) {
        if (surpriseListener != null) {
            surpriseListener.onSurpriseStateChanged(isCoverStatic);
        }

        setFragmentContainerEnabled(isCoverStatic);
    }

    public void setFragmentContainerEnabled(boolean isEnabled) {
        if (rlFragmentContainer != null) {
            // The flag is inverted: a static cover (true) disables every child of
            // rlFragmentContainer, and false enables them again.
            setViewGroupEnabled(rlFragmentContainer, !isEnabled);
        }
    }

    /**
     * 设置某个ViewGroup及其所有子View的可用性
     *
     * @param viewGroup 一个ViewGroup
     * @param enabled   可用性
     */
    public void setViewGroupEnabled(ViewGroup viewGroup, boolean enabled) {
        // Enabled is set on each descendant, depth first, but not on the group passed in; a null
        // or empty group returns at once.
        if (viewGroup == null || viewGroup.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setEnabled(enabled);
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) viewGroup.getChildAt(i), enabled);
            }
        }
    }

    public void startSurprise() {
        WeloveLog.debug("playVideo");
        rlCoverSurprise.setVisibility(View.VISIBLE);
        vvCoverSurprise.setVisibility(View.VISIBLE);
        // Calls play on the video already set on the player, without preparing it again, then
        // marks the cover static.
        vvCoverSurprise.play();

        updateOverlayState(true);
    }

    @Override
    public void showLoadingProgress(int percent) {
        // May be called from a background thread, so the update is posted to the UI thread;
        // requireActivity throws IllegalStateException when the fragment is detached.
        requireActivity().runOnUiThread(() -> updateLoading(percent));
    }

    private void updateLoading(int percent) {
        // Created on the first report and reused afterwards; each report shows the dialog again
        // and sets the new percent.
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.showLoading();
        loadingDialog.setProgress(percent);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.hideLoading();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 未实现该方法。
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // Readings are in m/s². Held upright the y value is about 9.8, which the shift below
            // turns into 1.8; lying flat it is near 0, giving -8. x passes through unchanged.
            float xMovement = event.values[0];
            // 8.0f 使y方向的值偏离中心
            float yMovement = event.values[1] - 8.0f;
            if (collisionView != null) {
                collisionView.applyGravity(xMovement, yMovement);
            }
        }

    }

    /**
     * Surprise视频播放结束时，通知监听者。
     */
    public void notifySurpriseEnded() {
        if (surpriseListener != null) {
            surpriseListener.onSurpriseEnded();
        }
    }

    @Override
    public void showSurpriseMessage(String msg) {
        if (surpriseListener != null) {
            surpriseListener.onSurpriseMessage(msg);
        }
    }

    @Override
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    @Override
    public void playCoverVideo(String coverUrl) {
        try {
            // Metadata is read from the local file before playback, and the retriever is released
            // in finally even when reading fails.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String rotationValue;
            try (FileInputStream fis = new FileInputStream(new File(coverUrl).getAbsolutePath())) {
                mmr.setDataSource(coverUrl);
                // The file-descriptor source, set last, is the one the rotation is read from.
                mmr.setDataSource(fis.getFD());
                rotationValue = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } finally {
                mmr.release();
            }
            // The rotation metadata is applied before playback so portrait-recorded covers render
            // upright. If the key is absent, no rotation is applied.
            int rotation = rotationValue != null ? Integer.parseInt(rotationValue) : 0;
            vvCoverBackground.setVideoRotation(rotation);
            vvCoverBackground.setVideoPath(coverUrl);
            // The cover plays muted: volume goes to 0 right after each start.
            vvCoverBackground.setOnPrepareListener((IMediaPlayer mediaPlayer) -> {
                vvCoverBackground.requestLayout();
                mediaPlayer.start();
                mediaPlayer.setVolume(0, 0);
            });
            // Restarting on completion makes the background loop without end.
            vvCoverBackground.setOnCompletionListener((IMediaPlayer iMediaPlayer) -> {
                // 循环播放
                iMediaPlayer.start();
            });
            vvCoverBackground.prepareAsync();
        } catch (IOException e) {
            // An IOException from opening the file or setting the path is printed, and the
            // background video does not play.
            e.printStackTrace();
        }
    }

    public void onMissYouClick() {
        // Null-checked, so a call before the presenter arrives does nothing.
        if(presenter!=null) presenter.checkMissYou();
    }

    /**
     * Implemented by the host: isSurpriseLocked decides whether pauseSurpriseVideo and the
     * no-argument playSurpriseVideo reach the player, and onSurpriseStateChanged receives the
     * isCoverStatic value from updateOverlayState.
     */
    public interface CoverSurpriseListener {
        /**
         * Surprise视频播放结束时的回调。
         */
        void onSurpriseEnded();

        /**
         * 为true时，Cover不暂停或继续Surprise视频。
         *
         * @return boolean 判断值
         */
        boolean isSurpriseLocked();

        /**
         * 即将播放Surprise视频时的回调。
         */
        void onSurpriseWillPlay();

        /**
         * Surprise视频状态变化时的回调。
         *
         * @param isEnabled 是否正在展示
         */
        void onSurpriseStateChanged(boolean isEnabled);

        /**
         * 传递Surprise相关的消息。
         *
         * @param msg           消息
         */
        void onSurpriseMessage(String msg);
    }


    public String getCoverTimeText() {
        // Without a presenter a fixed placeholder text is returned, never null.
        if (presenter != null) {
            return presenter.getCoverTimeText();
        } else {
            return "某个时间";
        }
    }


    public void onCoverVisible() {
        // Resumes the surprise player under the same listener, lock and visibility conditions as
        // onResume.
        pauseSurpriseVideo();
    }

    @Override
    public void setGuideExposure(boolean exposureGuide) {

    }

    @Override
    public void updateBadgeState(int value) {

    }

    @Override
    public void updateEntryState(int value) {

    }

    @Override
    public void updateCardState(int value) {

    }

    @Override
    public void updateTabState(int value) {

    }


    public void setSurpriseListener(CoverSurpriseListener listener) {
        this.surpriseListener = listener;
    }

    /**
     * The argument is not read; both views become INVISIBLE and keep their layout space. The null
     * check on the player also covers the container, since both are bound and unbound together.
     */
    public void hideSurprise(boolean isEnabled) {
        if (vvCoverSurprise != null) {
            rlCoverSurprise.setVisibility(View.INVISIBLE);
            vvCoverSurprise.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMissYou(boolean showMiss) {
        // Each true call logs the exposure event and starts three new pulse animations 300 ms
        // apart: the first starts at once, its start posts the second for 300 ms later, and the
        // second's start posts the third 300 ms after that. As all repeat forever with the same
        // 2000 ms period, the rings stay evenly spaced. False only removes the circle.
        if(showMiss){
            rlMissYou.setVisibility(View.VISIBLE);

            ArrayList<LogElement> elementList = new ArrayList<>();

            // 曝光事件
            CommonAttrs commonAttrs = new CommonAttrs();
            commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());

            Analytics.trackEvent("miss", elementList, "miss_circle_show", "", null, commonAttrs);
            AnimatorSet pulseAnimator1 = createPulseAnimator(ivMissAnim1);
            AnimatorSet pulseAnimator2 = createPulseAnimator(ivMissAnim2);
            AnimatorSet pulseAnimator3 = createPulseAnimator(ivMissAnim3);

            // The no-argument Handler binds to the calling thread's Looper, here the main thread
            // that starts the animations.
            Handler handler = new Handler() ;
            pulseAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulseAnimator2.start();
                        }
                    }, 300);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            pulseAnimator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulseAnimator3.start();
                        }
                    }, 300);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            pulseAnimator1.start();

        }else{
            rlMissYou.setVisibility(View.GONE);
        }
    }

    /**
     * The shake now running, or null; its end listener restarts it only while it is still this
     * field's value, which is how a shake loop is ended.
     */
    private ObjectAnimator rtcShakeAnimator;

    @Override
    public void showRtcNotification(boolean show) {
        // The field is cleared before cancel because cancel runs onAnimationEnd: with the field
        // already null, the old listener sees a mismatch and does not restart.
        ObjectAnimator previousShake = rtcShakeAnimator;
        rtcShakeAnimator = null;
        if (previousShake != null) {
            previousShake.cancel();
        }
        if (show) {
            cvRtcNotification.setVisibility(View.VISIBLE);

            // Pixel offsets shrink from 20 to 0 in alternating directions for a damped 500 ms
            // shake after a 1500 ms delay; each restart applies the delay again, so one shake
            // plays about every two seconds while the card is shown.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cvRtcNotification, "translationX", 20, -20, 14, -14, 10, -10, 4, -4, 0);
            rtcShakeAnimator = animator;
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setStartDelay(1500);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (rtcShakeAnimator == animator) {
                        animator.start();
                    }
                }
            });
            animator.start();

            // 挑战提醒曝光
            CommonAttrs commonAttrs = new CommonAttrs();
            commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());
            Analytics.trackEvent("video_game", new ArrayList<>(), "remind_exposure", "", null, commonAttrs);

        } else {
            // Hiding relies on the cancel above for the shake; clearAnimation also removes any
            // view Animation.
            cvRtcNotification.clearAnimation();
            cvRtcNotification.setVisibility(View.GONE);
        }
    }



    @Override
    public void showQqGift() {
        // The gift icon shows only on the calendar day stored as the gift time; a click passes
        // FastClickUtil, logs the event and asks the presenter to open the gift.
        if (DateUtil.isSameDayOfMillis(AppPreferences.getInstance().getQqGiftTime(), System.currentTimeMillis())) {
            ivQqGift.setVisibility(View.VISIBLE);
            ivQqGift.setOnClickListener((view)->{
                if (FastClickUtil.notFastClick(view.getId())) {
                    ArrayList<LogElement> elementList = new ArrayList<>();

                    CommonAttrs commonAttrs = new CommonAttrs();
                    commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());

                    Analytics.trackEvent("diversion_gift", elementList, "button_click", "", null, commonAttrs);

                    presenter.openQqGift(true, false);
                }
            });

        } else ivQqGift.setVisibility(View.GONE);
    }

    @Override
    public void showWeatherTips() {
        GeoWeathersResult result = WeatherUtils.getCacheWeather();
        // Nothing happens without cached weather. Entries for the current user are skipped, and
        // each remaining entry writes to the same tip views, so with several the last one
        // processed decides what is shown.
        if(result==null || result.getWeathers()==null || result.getWeathers().size()<=0){
            return;
        }
        for(Weather weather : result.getWeathers()){
            if(weather.getUserId()==UserPreferences.getInstance().getUserId()){
                continue;
            }

            // First-time case: while the flag is set and no popup has appeared today, the full
            // popup opens, the flag is cleared, and the tip update is skipped for this entry.
            if(AppPreferences.getInstance().isFirstWeatherPopup() && !DateUtil.isSameDayOfMillis(System.currentTimeMillis(), AppPreferences.getInstance().getWeatherPopupTime())){
                showWeatherPopup(weather);
                AppPreferences.getInstance().setFirstWeatherPopup(false);
                continue;
            }

            String remindDesc = weather.getWarnDesc();
            String tipType = weather.getWeatherStatus();

            // 显示某种天气类型提醒
            if (!remindDesc.equals(Weather.UNKOWN_NAME) && !DateUtil.isSameDayOfMillis(System.currentTimeMillis(), AppPreferences.getInstance().getWeatherCloseTime())) {
                // The tip shows when the warning text is not Weather.UNKOWN_NAME and the user has
                // not closed it today; the exposure event below is logged at most once per day
                // through its stored time.
                rlWeatherTip.setVisibility(View.VISIBLE);

                if(!DateUtil.isSameDayOfMillis(System.currentTimeMillis(), AppPreferences.getInstance().getWeatherTodayReportTime())){
                    // 今日天气情况曝光
                    Analytics.logUserEvent("app", "weahter", "weather_today", weather.getRemindType(), UserPreferences.getInstance().getCurrentProfile().getGender());
                    AppPreferences.getInstance().setWeatherTodayReportTime(System.currentTimeMillis());
                }
            } else {
                rlWeatherTip.setVisibility(View.GONE);
            }

            // The red point stays until the popup has been opened on the current day.
            if(DateUtil.isSameDayOfMillis(System.currentTimeMillis(), AppPreferences.getInstance().getWeatherPopupTime())){
                ivWeahterTipsPoint.setVisibility(View.GONE);
            }else ivWeahterTipsPoint.setVisibility(View.VISIBLE);

            rlWeatherTip.setOnClickListener((view) -> onWeatherTipClick(weather, view));

            tvWeahterTipsType.setText(tipType);
            ivWeahterTipsIcon.setImageResource(WeatherUtils.getImageByType(weather.getWeatherStatus()));
        }
    }

    private void onWeatherTipClick(Weather weather, View view) {
        showWeatherPopup(weather);
    }

    private AnimatorSet createPulseAnimator(View target) {
        // All three run together over 2000 ms, linear, repeating forever. Scale grows from 1 to
        // 1.5 across the cycle while alpha falls from 0.9 to 0 in the first half and stays 0 in
        // the second; at 500 ms the view sits at scale 1.125 and alpha 0.45.
        AnimatorSet pulseBhs = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f).setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.5f).setDuration(2000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaVtc = ObjectAnimator.ofFloat(target, "alpha", 0.9f, 0f, 0f).setDuration(2000);
        alphaVtc.setRepeatCount(ObjectAnimator.INFINITE);
        alphaVtc.setInterpolator(new LinearInterpolator());

        pulseBhs.playTogether(scaleX, scaleY, alphaVtc);

        return pulseBhs;
    }

    @Override
    public void showRtcGameEntry(boolean isShow) {
         // The exposure event is logged on every call that shows the entry; the null check covers
         // a call after unbind.
         if(llMovie!=null) {
             llMovie.setVisibility(isShow ? View.VISIBLE : View.GONE);

             if (isShow) {
                 CommonAttrs commonAttrs = new CommonAttrs();
                 commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());
                 Analytics.trackEvent("video_game", new ArrayList<>(), "entry_exposure", "", null, commonAttrs);
             }
         }
    }

    private void showWeatherPopup(Weather weather) {
        // Opening the popup hides the red point and, by storing today's time below, keeps both the
        // point and the first-time popup from coming back today.
        ivWeahterTipsPoint.setVisibility(View.GONE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.weather_popuplayout, null);

        TextView tvWeatherTitle = (TextView) contentView.findViewById(R.id.tv_weather_title);
        TextView tvWeatherContent = (TextView) contentView.findViewById(R.id.tv_weather_content);
        TextView tvTaglocation = (TextView) contentView.findViewById(R.id.tv_tip_location_adjust);
        TextView tvDonttips = (TextView) contentView.findViewById(R.id.tv_dont_tips);
        TextView tvIknow = (TextView) contentView.findViewById(R.id.tv_i_know);
        ImageView ivWeatherTipsIcon = (ImageView) contentView.findViewById(R.id.iv_weahter_tips_icon);

        tvWeatherTitle.setText(weather.getRemindText());
        tvWeatherContent.setText(weather.getWarnDesc());
        ivWeatherTipsIcon.setImageResource(R.drawable.weather_icon_alert_big);

        tvTaglocation.setOnClickListener((view)-> onWeatherHomeCheck(view));

        // Full-screen and focusable; clipping is disabled so the window may extend past the screen
        // bounds.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(contentView);

        // The anchor is the fragment's attached root view, used only to supply a window token and
        // position.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        AppPreferences.getInstance().setWeatherPopupTime(System.currentTimeMillis());

        tvDonttips.setOnClickListener((view)-> onWeatherCloseClick(popupWindow, view));

        // 天气弹窗曝光
        Analytics.logUserEvent("app", "weahter", "weather_window", "", UserPreferences.getInstance().getCurrentProfile().getGender());

        tvIknow.setOnClickListener((view)-> onWeatherKnowClick(popupWindow, view));
    }

    private void onWeatherHomeCheck(View view) {
        // The popup stays open after this confirmation; the presenter handles the answer.
        presenter.confirmAtHome();
        Analytics.logUserEvent("app", "weahter", "weather_homecheck", "", UserPreferences.getInstance().getCurrentProfile().getGender());

    }

    /**
     * Static because it uses no fragment state: it only dismisses the popup and logs.
     */
    private static void onWeatherKnowClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        // 知道了点击
        Analytics.logUserEvent("app", "weahter", "weather_know", "", UserPreferences.getInstance().getCurrentProfile().getGender());

    }

    private void onWeatherCloseClick(PopupWindow popupWindow, View view) {
        // The close time stored below keeps showWeatherTips from showing the tip again on the same
        // day.
        rlWeatherTip.setVisibility(View.GONE);
        popupWindow.dismiss();

        Analytics.logUserEvent("app", "weahter", "weather_close", "", UserPreferences.getInstance().getCurrentProfile().getGender());

        // 保存此条信息不再提醒的时间
        AppPreferences.getInstance().setWeatherCloseTime(System.currentTimeMillis());
    }

    /**
     * 注册传感器服务。
     */
    private void registerSensors() {
        // Reached from onResume, when the activity is available; manager and sensor are fetched
        // once and kept, and CollisionView is marked visible after registration.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }

        if (gravitySensor == null) {
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        }

        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_UI);

        if (collisionView != null) {
            collisionView.setUserVisible(true);
        }
    }

    private void createLoadingDialog() {

        // Gender 0 picks the female pronoun string and any other value the male one; the dialog
        // cannot be cancelled by the user.
        int gender = UserPreferences.getInstance().getLover().getGender();

        String tips = ResourceUtil.getFormatStr(R.string.surprise_video_receiving_tip, (gender == 0 ? ResourceUtil.getStr(R.string.str_female_ta) : ResourceUtil.getStr(R.string.str_male_ta)));
        LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(getActivity()).setMessage(tips)
                .setCancelable(false);
        loadingDialog = builder.build();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Same role as the background's anonymous listener, for the surprise player, with the same
        // null check for a callback after unbind.
        if (vvCoverSurprise != null) {
            vvCoverSurprise.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // NOOP

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // NOOP

    }


    @Override
    public void showLoveTask(TodayLoveTaskResult result) {

        // Nothing is shown without a result or task. Otherwise the icon appears, done marks are
        // shown by gender when self_done or lover_done is 1, and tapping the icon plays a reveal:
        // the click GIF once, then the background GIF once, then the fade-in of the task text and
        // button.
        if(result==null || result.getLove_task()==null){
            return;
        }

        ivLoveTaskGif.setVisibility(View.VISIBLE);

        int gender = UserPreferences.getInstance().getCurrentProfile().getGender();
        int loverGender = UserPreferences.getInstance().getLover().getGender();

        TodayLoveTaskResult.LoveTaskBean loveTaskBean  = result.getLove_task();

        // From 0.2 to 1 in 150 ms; both views follow the same animated value.
        loveTaskAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        loveTaskAnimator.setDuration(150);
        loveTaskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                //让子view依次透明度
                rlLoveTaskContent.setAlpha((Float) animator.getAnimatedValue());
                tvBtnLoveTask.setAlpha((Float) animator.getAnimatedValue());
            }
        });

        tvLoveTaskContent.setText(loveTaskBean.getContent());

        tvBtnLoveTask.setText(loveTaskBean.getButton_name());

        // Gender 1 uses the male image for the own mark and any other gender the female one; the
        // lover's mark below follows the same rule.
        if(result.getSelf_done()==1){ // 已完成
            ivLoveTaskSelfDone.setImageResource(gender==1?R.drawable.love_task_male_love:R.drawable.love_task_female_love);
            ivLoveTaskSelfDone.setVisibility(View.VISIBLE);
        }else{
            ivLoveTaskSelfDone.setVisibility(View.GONE);
        }

        if(result.getLover_done()==1){ // 已完成
            ivLoveTaskPeerDone.setImageResource(loverGender==1?R.drawable.love_task_male_you:R.drawable.love_task_female_you);
            ivLoveTaskPeerDone.setVisibility(View.VISIBLE);
        }else{
            ivLoveTaskPeerDone.setVisibility(View.GONE);
        }


        // The idle icon is an animated GIF loaded from a drawable resource through the application
        // context.
        ResourceStreamLoader loader = new ResourceStreamLoader(AppContext.getInstance().getContext(), R.drawable.icon_love_task);
        GifDrawable gifDrawable = new GifDrawable(loader);

        ivLoveTaskGif.setImageDrawable(gifDrawable);
        ivLoveTaskGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each icon tap logs both a love-task event and a tracked event carrying the task
                // id.
                Analytics.logLoveTaskEvent(gender, String.valueOf(loveTaskBean.getLove_task_id()), "",
                        "silkbag_open", "");

                //记录日志
                List<LogElement> elementList = new ArrayList<>();
                LogElement ele = new LogElement();
                ele.setId(String.valueOf(loveTaskBean.getLove_task_id()));
                ele.setType("silkbag");
                elementList.add(ele);

                CommonAttrs commonAttrs = new CommonAttrs();
                commonAttrs.setGender(UserPreferences.getInstance().getCurrentProfile().getGender());

                Analytics.trackEvent("silkbag", elementList, String.valueOf(loveTaskBean.getLove_task_id()), "silkbag_iconclick", null, commonAttrs);

                //点击后，隐藏icon，播放gif动画，显示背景图
                ivLoveTaskGif.setVisibility(View.GONE);

                //点击效果
                ResourceStreamLoader clickLoader = new ResourceStreamLoader(AppContext.getInstance().getContext(), R.drawable.icon_love_task_click);
                // One loop only, so the end callback fires and starts the next step of the chain.
                GifDrawable gifDrawable1 = new GifDrawable(clickLoader);
                // The loop limit is set before the end callback is registered; the chain relies on
                // that callback firing.
                gifDrawable1.setLoopLimit(1);

                gifDrawable1.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        //播放完背景效果
                        ivLoveTaskClickGif.setVisibility(View.GONE);

                        // The click GIF is removed and the background GIF, also limited to one
                        // loop, takes over in ivRlAnim.
                        ResourceStreamLoader bgLoader = new ResourceStreamLoader(AppContext.getInstance().getContext(), R.drawable.anim_love_task_bg);
                        GifDrawable gifDrawable2 = new GifDrawable(bgLoader);
                        gifDrawable2.setLoopLimit(1);

                        gifDrawable2.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                //播放完背景动画，显示文字和图标
                                loveTaskAnimator.start();
                                // The fade starts just before the views turn visible, so they
                                // appear at alpha 0.2 and rise to 1.
                                rlLoveTaskContent.setVisibility(View.VISIBLE);
                                tvBtnLoveTask.setVisibility(View.VISIBLE);

                                // Close and start both hide the content, the background GIF and
                                // the button and bring the idle icon back, so the reveal can be
                                // played again.
                                ivLoveTaskClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Analytics.logLoveTaskEvent(gender, String.valueOf(loveTaskBean.getLove_task_id()), "",
                                                "silkbag_close", "");

                                        rlLoveTaskContent.setVisibility(View.GONE);
                                        ivRlAnim.setVisibility(View.GONE);
                                        tvBtnLoveTask.setVisibility(View.GONE);
                                        ivLoveTaskGif.setVisibility(View.VISIBLE);
                                    }
                                });

                                // Overrides the VISIBLE set just above: the button stays only
                                // while the user's own part is not done.
                                tvBtnLoveTask.setVisibility(result.getSelf_done()==0 ? View.VISIBLE : View.GONE);

                                tvBtnLoveTask.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Analytics.logLoveTaskEvent(gender, String.valueOf(loveTaskBean.getLove_task_id()), "",
                                                "silkbag_start", "");

                                        rlLoveTaskContent.setVisibility(View.GONE);
                                        ivRlAnim.setVisibility(View.GONE);
                                        tvBtnLoveTask.setVisibility(View.GONE);
                                        ivLoveTaskGif.setVisibility(View.VISIBLE);

                                        //跳转到编辑页面
                                        Intent intent = new Intent(getActivity(), LoveTaskPostActivity.class);
                                        // The tips extra follows the current user's gender: 1 gets
                                        // the male tips and anything else the female ones.
                                        intent.putExtra(LoveTaskPostActivity.EXTRA_LOVE_TASK_ID, loveTaskBean.getLove_task_id());
                                        intent.putExtra(LoveTaskPostActivity.EXTRA_TIPS, UserPreferences.getInstance().getCurrentProfile().getGender()==1?loveTaskBean.getTips_male():loveTaskBean.getTips_female());
                                        intent.putExtra(LoveTaskPostActivity.EXTRA_KEY_WORD, loveTaskBean.getKey_word());

                                        startActivity(intent);
                                    }
                                });

                            }
                        });

                        // The background view is shown and given its drawable only after its
                        // callback is registered, so the end of its single loop is not missed.
                        ivRlAnim.setVisibility(View.VISIBLE);
                        ivRlAnim.setImageDrawable(gifDrawable2);

                    }
                });

                // Same order for the click GIF: callback first, then visible with the drawable.
                ivLoveTaskClickGif.setVisibility(View.VISIBLE);
                ivLoveTaskClickGif.setImageDrawable(gifDrawable1);


            }

        });


    }


    /** What the home frame does for the cover's surprise video (MainBaseFragment). */
    public interface SurpriseController {
        void onSurpriseReady();

        boolean isSurpriseDesShowing();

        void hideSurpriseDesView();

        void onSurprisePrepared(String surpriseId);

        void onTabBarVisibilityChanged(boolean visible);
    }

    /**
     * Id given to the last playSurpriseWithMute call, null until then; getSurpriseInfo returns it.
     */
    private String currentSurpriseId;

    /** Anniversary notices changed: the anniversary badge is counted again. */
    public void refreshCalendarNotify() {
        if (presenter != null) presenter.loadCountdown();
    }

    /** Reminder notices changed: the cover's info is fetched again. */
    public void refreshRemindNotify() {
        if (presenter != null) presenter.refreshCoverInfo();
    }

    /** Inform notices changed: the cover's pop-ups are looked at again. */
    public void refreshInformNotify() {
        loadCoverPopups();
    }

    /** Cover notices changed: the moments count and the cover's info are fetched again. */
    public void refreshCoverNotify() {
        // refreshDynamicState itself does not test presenter, so the test sits here.
        if (presenter != null) refreshDynamicState();
    }

    /** The cover page was selected. */
    public void onCoverSelected() {
        onCoverVisible();
        updateStatusBar();
    }

    /** The cover's tab was tapped. */
    public void onCoverTabClicked() {
        if (presenter != null) refreshDynamicState();
    }

    /** The surprise plays (the cover turns static) or not. */
    public void setSurprisePlaying(boolean playing) {
        updateOverlayState(playing);
    }

    public void setSurpriseVisible(boolean visible) {
        // Shown only when asked and the views are bound; every other case goes to hideSurprise,
        // which is null-safe.
        if (visible && rlCoverSurprise != null) {
            rlCoverSurprise.setVisibility(View.VISIBLE);
            vvCoverSurprise.setVisibility(View.VISIBLE);
        } else {
            hideSurprise(false);
        }
    }

    /** Plays the surprise again. */
    public void restartSurprise() {
        startSurprise();
    }

    public void stopSurprise() {
        // Pauses without hiding; startSurprise and restartSurprise call play on the same player
        // later.
        if (vvCoverSurprise != null) vvCoverSurprise.pause();
    }

    /** The surprise being played (its id). */
    public String getSurpriseInfo() {
        return currentSurpriseId;
    }

    public void playSurprise(String surpriseId) {
        playSurpriseWithMute(surpriseId, false);
    }

    /** Plays the surprise's downloaded video, muted or not. */
    public void playSurpriseWithMute(String surpriseId, boolean mute) {
        // The id is recorded before playback, even when the path turns out empty and only the
        // toast appears.
        currentSurpriseId = surpriseId;
        // The path comes from DiskUtil for this id, so the video has to be stored there already.
        playSurpriseVideo(DiskUtil.getSurpriseVideoPath(surpriseId).getPath(), mute);
    }

    public void refreshCover() {
        refreshCoverBackground();
    }

    /** The cover was shown again: its info is fetched again. */
    public void onCoverShown() {
        if (presenter != null) presenter.onVisible();
    }
}
