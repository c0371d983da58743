/*
 * Hosts the app's main screen: a pager whose pages 0, 1 and 2 are cast to the cover, discovery and
 * game fragments, a bottom tab bar with a count and dot badge per tab, and a chat tab that opens a
 * separate activity. Building the view binds the layout, sets up toolbar, tabs, badge lists and
 * pager, and starts the background services. Each onResume binds PushService and registers for
 * packet types 20994, 20997 and 20995; it then runs the version, launch-ad, daily-reminder, badge,
 * space-info and pop-window checks, and onPause undoes the binding. Incoming packets are routed by
 * push type to refresh calls on the adapter's fragments, or to PushManager condition queries that
 * show a dialog or screen and then clear the condition. The class also answers the cover
 * fragment's surprise callbacks, revealing a three-line description and then three buttons one
 * after another.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.WeloveWidgetDefault;
import com.talvotro.welove.WeloveWidgetDefaultService;
import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.alarm.AlarmCheckService;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.alarm.AlarmWakeupDialogHelper;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.mvp.maincover.MainPagerAdapter;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.life.newlife.NewLifeUserCenterActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maincover.cover.CoverGuideOffset;
import com.talvotro.welove.mvp.maincover.cover.MainCoverFragment;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.request.PushRequest;
import com.talvotro.welove.push.notify.badge.PushBadgeManager;
import com.talvotro.welove.push.local.PushLocalStore;
import com.talvotro.welove.push.connection.PushConnection;
import com.talvotro.welove.push.connection.PushStateListener;
import com.talvotro.welove.push.listener.PushListeners;
import com.talvotro.welove.push.sync.PushSyncHelper;
import com.talvotro.welove.push.packet.BasePushMessage;
import com.talvotro.welove.push.packet.Packet;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.push.thirdparty.tokenupload.TokenUploadManager;
import com.talvotro.welove.register.SpaceInfoCache;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.rxapi.cover.request.GameEntranceReq;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.home.request.PopWindowReq;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.ShareTextProvider;
import com.talvotro.welove.tokenManager.TokenStateListener;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.StatusBarTextColorUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.version.VersionUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import zhy.com.highlight.HighLight;

/**
 * Acts as listener for the simple confirm and prompt dialogs (request codes 1003 and 1004 are set
 * on them in fetchPopWindow), for the cover fragment's surprise callbacks, for push connection
 * state and packets, for token kick-out, and for VersionUtil results. These interfaces are how
 * most of the methods below get called.
 */
public class MainBaseFragment extends Fragment implements SimpleConfirmDialogFragment.ConfirmListener, SimplePromptDialogFragment.PromptConfirmListener, MainCoverFragment.SurpriseController, PushStateListener, PushListeners.PacketListener, TokenStateListener, VersionUtil.VersionCheckCallback {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_guide_game)
    RelativeLayout rlGuideGame;
    @BindView(R.id.iv_cover_guide_game)
    ImageView ivCoverGuideGame;
    @BindView(R.id.cover_guide_game)
    ImageView coverGuideGame;
    @BindView(R.id.rl_play_tip)
    RelativeLayout rlPlayTip;
    @BindView(R.id.rl_cover_surprise_des)
    RelativeLayout rlCoverSurpriseDes;
    @BindView(R.id.fl_surprise_des_container)
    FrameLayout flSurpriseContainer;
    @BindView(R.id.fl_main_container)
    FrameLayout flMainContainer;
    @BindView(R.id.vp_main_base)
    ViewPagerCompator vpMainBase;
    Unbinder unbinder;
    private static final String tag = MainBaseFragment.class.getSimpleName();
    @BindView(R.id.maintab_radiogroup)
    LinearLayout maintabRadiogroup;
    private View toolbarCustomView;


    @BindView(R.id.rb_main_tab_home)
    RadioButton rbMainTabHome;
    @BindView(R.id.rb_main_tab_life)
    RadioButton rbMainTabLife;
    @BindView(R.id.rb_main_tab_chat)
    RadioButton rbMainTabChat;
    @BindView(R.id.rb_main_tab_game)
    RadioButton rbMainTabGame;

    @BindView(R.id.ab_home_cover_container)
    RelativeLayout abHomeCoverContainer;
    @BindView(R.id.ab_home_life_container)
    RelativeLayout abHomeLifeContainer;
    @BindView(R.id.ab_home_chat_container)
    RelativeLayout abHomeChatContainer;
    @BindView(R.id.ab_home_game_container)
    RelativeLayout abHomeGameContainer;


    @BindView(R.id.ab_home_cover_notify_count)
    TextView abHomeCoverNotifyCount;
    @BindView(R.id.ab_home_cover_notify_tip)
    ImageView abHomeCoverNotifyTip;
    @BindView(R.id.ab_home_life_notify_count)
    TextView abHomeLifeNotifyCount;
    @BindView(R.id.ab_home_life_notify_tip)
    ImageView abHomeLifeNotifyTip;
    @BindView(R.id.ab_home_chat_notify_count)
    TextView abHomeChatNotifyCount;
    @BindView(R.id.ab_home_chat_notify_tip)
    ImageView abHomeChatNotifyTip;
    @BindView(R.id.ab_home_game_notify_count)
    TextView abHomeGameNotifyCount;
    @BindView(R.id.ab_home_game_notify_tip)
    ImageView abHomeGameNotifyTip;

    /**
     * Badge count views indexed by tab: 0 cover, 1 life/discovery, 2 game, 3 chat. The badge
     * methods index into this list by page number, so initNotifyViews must add them in exactly
     * this order. The list is null until onCreateView runs, and every badge method checks for
     * that.
     */
    private List<TextView> notifyCountViews;
    /**
     * Dot views indexed the same way as notifyCountViews. Index 2 is the game dot, which
     * showGameNotifyTipAnimation animates directly through its bound field.
     */
    private List<ImageView> notifyTipViews;
    /**
     * Breathing scale animation for the game tab dot. It is created lazily by
     * showGameNotifyTipAnimation, ended in onPause, restarted in onResume, and cancelled and set
     * to null by hideBadge(2) and onDestroyView, so the next game dot builds a fresh one.
     */
    private ObjectAnimator notifyTipAnimator;
    @BindView(R.id.iv_our_world)
    ImageView ivOurWorld;

    @BindView(R.id.lav_cover)
    LottieAnimationView lavCover;
    @BindView(R.id.lav_discovery)
    LottieAnimationView lavDiscovery;
    @BindView(R.id.lav_game)
    LottieAnimationView lavGame;

    /**
     * Settings button inside the game page's toolbar view. It is replaced each time page 2 is
     * selected, because updateActionBarForPage inflates a new custom view every time.
     */
    private RelativeLayout gameSettingsButton;
    /**
     * Shared click handler for the views inside the discovery and game toolbars. It is created in
     * initToolbar, before any page selection attaches it.
     */
    private NavClickListener navClickListener;

    private MainPagerAdapter pagerAdapter;
    /**
     * Set from outside through setSwipeController; the page listener allows swiping only while
     * page 0 is selected and does nothing while this is null.
     */
    private CoverSwipeCallback swipeController;

    private VersionUtil versionUtil;

    /**
     * Lazily cached in updateWidgetService, together with widgetComponent, so repeated resumes
     * reuse the same instances.
     */
    private AppWidgetManager appWidgetManager = null;
    private ComponentName widgetComponent;

    /**
     * Set only in onServiceConnected while the fragment is resumed, and cleared in onPause or on
     * disconnect. When it is non-null, this fragment is registered as its packet listener.
     */
    private PushService pushService;
    private PushConnection pushConnection;

    /**
     * Guards onServiceConnected: a connection that arrives after onPause registers no listeners,
     * so none are left behind once the service has been unbound.
     */
    private boolean resumed;
    /**
     * Set while the view is torn down. onVersionCheckDue checks it so a late version callback does
     * not touch a destroyed UI.
     */
    private boolean destroyed;

    private PushLocalStore pushLocalStore;

    @BindView(R.id.ll_des)
    RelativeLayout llDes;
    @BindView(R.id.v_center_axis)
    View vCenterAxis;
    @BindView(R.id.tv_line_1)
    TextView tvLine1;
    @BindView(R.id.tv_line_2)
    TextView tvLine2;
    @BindView(R.id.tv_line_3)
    TextView tvLine3;
    @BindView(R.id.iv_replay_surprise)
    ImageView ivReplaySurprise;
    @BindView(R.id.iv_what_surprise)
    ImageView ivWhatSurprise;
    @BindView(R.id.iv_send_surprise)
    ImageView ivSendSurprise;
    @BindView(R.id.ll_des_buttons)
    LinearLayout llDesButtons;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.tv_surprise_prepare_title)
    TextView tvSurprisePrepareTitle;
    @BindView(R.id.ll_play_now)
    LinearLayout llPlayNow;
    @BindView(R.id.ll_play_mute)
    LinearLayout llPlayMute;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uploads the push token on every fragment creation, before any view exists.
        TokenUploadManager.getInstance().uploadToken();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_base, container, false);
        // Binding must come before setupFragment, since every init step there reads the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        setupFragment();
        // A space whose id equals ABGameItemAdapter.NO_GAME_SPACE_ID gets no game tab; the pager
        // page itself is still created.
        if (SessionManager.getInstance().getLoveSpaceId() == ABGameItemAdapter.NO_GAME_SPACE_ID) {
            abHomeGameContainer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Runs once per view creation. Toolbar and tab selection come first, then the badge lists, so
     * they exist before initViewPager attaches the page listener that uses them. versionUtil is
     * created here, so onResume relies on onCreateView having run.
     */
    private void setupFragment() {
        initToolbar();
        initTabSelection();
        initNotifyViews();
        initViewPager();

        bindTabClickListeners();

        this.versionUtil = new VersionUtil(getActivity());

        // Starts the push, message-queue, read-queue, media-upload and alarm-check services. Any
        // exception is only logged, so a failing start does not stop the PushManager setup that
        // follows.
        try {
            Intent pushServiceIntent = new Intent(getActivity(), PushService.class);
            Intent msgIntent = new Intent(getActivity(), com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService.class);
            msgIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
            // The message and read queue intents share one action and differ only in their target
            // class and in task type extra 0 versus 1.
            msgIntent.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 0);
            Intent readIntent = new Intent(getActivity(), ChatReadSendQueueService.class);
            readIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
            readIntent.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 1);
            Intent mediaUploadService = new Intent(getActivity(), ChatMediaSendQueueService.class);
            mediaUploadService.setAction("com.talvotro.welove.chat.media.load.upload.service.send.chat");
            Intent alarmCheckService = new Intent(getActivity(), AlarmCheckService.class);
            alarmCheckService.setAction("com.talvotro.welove.alarm.check.indb");
            // From Android O on, services started while the app may be in the background must go
            // through startForegroundService; older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(pushServiceIntent);
                getActivity().startForegroundService(msgIntent);
                getActivity().startForegroundService(readIntent);
                getActivity().startForegroundService(mediaUploadService);
                getActivity().startForegroundService(alarmCheckService);
            } else {
                getActivity().startService(pushServiceIntent);
                getActivity().startService(msgIntent);
                getActivity().startService(readIntent);
                getActivity().startService(mediaUploadService);
                getActivity().startService(alarmCheckService);
            }
        } catch (Exception e) {
            WeloveLog.e(tag, "", e);
        }

        PushManager.init();
        this.pushLocalStore = new com.talvotro.welove.push.local.PushLocalStore();

        // Reset so that a view rebuilt after onDestroyView lets version callbacks through again.
        destroyed = false;
    }

    @Override
    public void onDestroyView() {
        // Set before the animation cleanup so that callbacks arriving during teardown already see
        // the view as gone.
        destroyed = true;
        cleanupAnimations();
        super.onDestroyView();
        unbinder.unbind();
        WeloveXlog.i(tag, "MainBaseFragment =====> onDestroy");
    }

    /**
     * FastClickUtil debounces per view id, so a double tap opens chat only once. Request code 640
     * is matched in onActivityResult to clear the chat condition. The chat radio button is checked
     * and badge slot 3 is cleared as the activity opens.
     */
    private void openChatActivity(int viewId) {
        if (FastClickUtil.notFastClick(viewId)) {
            startActivityForResult(new Intent(getActivity(), ChatActivity.class), 640);
            getActivity().overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
            selectChatTab();
            consumeTabNotify(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must be set before bindService, because onServiceConnected may run as soon as the
        // binding completes and only registers listeners while this flag is true.
        resumed = true;

        LocalNotificationReceiver.setInBackground(false);

        Intent pushIntent = new Intent(getActivity(), PushService.class);
        // Binds on every resume; unbindService in onPause releases the binding, so each
        // resume/pause pair is balanced.
        getActivity().bindService(pushIntent, this.pushServiceConnection, Context.BIND_AUTO_CREATE);

        NotificationHelper.clearNotifications(this.getActivity());

        versionUtil.addCallback(this);

        // A due version check runs only when no cover, feature or game guide is pending, so the
        // update dialog never covers a guide. Otherwise checkVersionStatus runs, which checks only
        // if a 19001 push condition is waiting.
        if (versionUtil.shouldCheckVersion() && !AppPreferences.getInstance().isCoverGuidePending() && !AppPreferences.getInstance().isFeatureGuidePending() && !AppPreferences.getInstance().isGameGuidePending()) {
            versionUtil.checkNewVersion();
        } else {
            checkVersionStatus();
        }

        // On a warm return, the launch ad is shown again only if it was shown before (a stored
        // time of 0 means never) and AdTimeUtil says the interval has passed. The new show time is
        // recorded first, the ad flag is moved from preferences into
        // LaunchActivity.launchAdEnabled, and LaunchActivity is started. On a cold launch the flag
        // is cleared, so the next resume counts as warm.
        if (!LaunchActivity.coldLaunch) {
            long lastLaunchAdTime = AdDisplayManager.getInstance().getLastShowTime(1);
            if (lastLaunchAdTime != 0) {
                if (!AdTimeUtil.isWithinInterval(System.currentTimeMillis(), lastLaunchAdTime)) {
                    AdDisplayManager.getInstance().setLastShowTime(1, System.currentTimeMillis());
                    LaunchActivity.launchAdEnabled = AppPreferences.getInstance().isLaunchAdEnabled();
                    AppPreferences.getInstance().setLaunchAdEnabled(false);
                    LaunchActivity.showAdOnResume = true;
                    LaunchIntentHelper.startLaunchActivity(getActivity(), true);
                }
            }
        } else {
            LaunchActivity.coldLaunch = false;
        }

        // The daily reminders go first because their success callbacks call refreshTab(2); the
        // full badge refresh follows immediately.
        refreshGameStatusBadges();

        refreshTabBadges();

        fetchSpaceInfo();

        fetchPopWindow();

        handleEmptyEvent();

        startNotifyTipAnimation();

        updateWidgetService();
    }

    /**
     * Starts the widget update service only when at least one WeloveWidgetDefault instance is
     * placed; with an empty id array nothing is started.
     */
    private void updateWidgetService() {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(ApiConfigHolder.getInstance().getAppContext());
        }
        if (widgetComponent == null) {
            widgetComponent = new ComponentName(ApiConfigHolder.getInstance().getAppContext(), WeloveWidgetDefault.class);
        }
        int[] ids = appWidgetManager.getAppWidgetIds(widgetComponent);
        if (ids.length > 0) {
            Intent intent = new Intent(getActivity(), WeloveWidgetDefaultService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
    }

    /**
     * The animator exists only if a game dot has been shown before. It was ended in onPause, so
     * this restarts the breathing loop when the fragment comes back.
     */
    private void startNotifyTipAnimation() {
        if (notifyTipAnimator != null && !notifyTipAnimator.isStarted()) {
            notifyTipAnimator.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks the app as backgrounded for LocalNotificationReceiver before the push listeners
        // are dropped.
        LocalNotificationReceiver.setInBackground(true);

        unbindService();

        versionUtil.removeCallback(this);

        // end() stops the loop but keeps the animator, so startNotifyTipAnimation can restart it
        // on the next resume.
        endNotifyTipAnimation();

        resumed = false;
    }

    private void cleanupAnimations() {
        cancelNotifyTipAnimation();
    }

    /**
     * Mirrors the listener setup in onServiceConnected: the three packet types and the state
     * listener are removed before the references are dropped. The unbind call itself runs whether
     * or not the connection ever arrived, matching the bindService made in onResume.
     */
    private void unbindService() {
        if (pushService != null) {
            pushService.removePacketListener((short) 20994, MainBaseFragment.this);
            pushService.removePacketListener((short) 20997, MainBaseFragment.this);
            pushService.removePacketListener((short) 20995, MainBaseFragment.this);

            pushService = null;
        }

        if (pushConnection != null) {
            pushConnection.removeStateListener(MainBaseFragment.this);
            pushConnection = null;
        }

        getActivity().unbindService(pushServiceConnection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected page index under "current_item".
        outState.putInt("current_item", vpMainBase.getCurrentItem());
    }

    @Override
    public void messagesReceived(List<Packet> packets) {
        //刷新tab
        refreshTabBadges();

        // The batch's packet type is read from the first packet only, so a batch is expected to be
        // non-empty and all of one type. Types 20994 and 20997 refresh the chat badge and sync;
        // 20995 carries push messages that are dispatched one by one below.
        int packetType = packets.get(0).getPacketType();
        if (packetType == 20994 || packetType == 20997) {
            loadChatBadge();
            PushSyncHelper.sync(getActivity());
        } else if (packetType == 20995) {

            for (Packet packet : packets) {
                BasePushMessage message = (BasePushMessage) packet;
                int pushType = message.getType();
                Fragment fragment;
                // Each push type range maps to one page's refresh call. For example, type 11003
                // falls in 11001–11006 and calls refreshCalendarNotify on page 0, and type 12002
                // calls refreshNotify on page 1. When the adapter has no fragment for that page,
                // nothing is refreshed.
                if (pushType >= 11001 && pushType <= 11006) {
                    if ((fragment = pagerAdapter.getFragment(0)) != null) {
                        ((MainCoverFragment) fragment).refreshCalendarNotify();
                    }
                } else if (pushType >= 10001 && pushType <= 10003) {
                    if ((fragment = pagerAdapter.getFragment(0)) != null) {
                        ((MainCoverFragment) fragment).refreshRemindNotify();
                    }
                } else if (pushType >= 12001 && pushType <= 12005) {
                    if ((fragment = pagerAdapter.getFragment(1)) != null) {
                        ((MainDiscoveryFragment) fragment).refreshNotify();
                    }
                } else if (pushType >= 24001 && pushType <= 24004) {
                    // Inside the 24001–24004 range, types 24001 and 24002 refresh discovery, 24004
                    // runs the surprise share dialog check, and 24003 runs the alarm check.
                    if (pushType == 24001 || pushType == 24002) {
                        if ((fragment = pagerAdapter.getFragment(1)) != null) {
                            ((MainDiscoveryFragment) fragment).refreshNotify();
                        }
                    } else if (pushType == 24004) {
                        handleSurpriseNotify();
                    } else if (pushType == 24003) {
                        checkAlarmNotify();
                    }
                } else if (pushType >= 21001 && pushType <= 21004) {
                    if ((fragment = pagerAdapter.getFragment(1)) != null) {
                        ((MainDiscoveryFragment) fragment).refreshNotify();
                    }
                } else if (pushType >= 21006 && pushType <= 21007) {
                    if ((fragment = pagerAdapter.getFragment(1)) != null) {
                        ((MainDiscoveryFragment) fragment).refreshNotify();
                    }
                } else if (pushType >= 25001 && pushType <= 25006) {
                    if ((fragment = pagerAdapter.getFragment(0)) != null) {
                        ((MainCoverFragment) fragment).refreshInformNotify();
                    }

                    // For 25004 and 25005, the message extension is also stored in
                    // PushBadgeManager after the cover refresh.
                    if (pushType == 25004 || pushType == 25005) {
                        PushBadgeManager.getInstance().saveInformExtension(pushType, message.getExtension());
                    }
                } else if (pushType == 17002) {
                    // 17002 refreshes the cover only while page 0 is showing.
                    if (vpMainBase.getCurrentItem() == 0) {
                        fragment = pagerAdapter.getFragment(0);
                        if (fragment != null) {
                            ((MainCoverFragment) fragment).refreshCoverNotify();
                        }
                    }
                } else if (pushType == 22001) {
                    if (vpMainBase.getCurrentItem() == 0) {
                        fragment = (MainCoverFragment) pagerAdapter.getFragment(0);
                    }
                } else if (pushType == 22002) {
                    if (vpMainBase.getCurrentItem() == 0) {
                        fragment = (MainCoverFragment) pagerAdapter.getFragment(0);
                    }
                } else if (pushType >= 13008 && pushType <= 13010) {
                    if ((fragment = pagerAdapter.getFragment(2)) != null) {
                        ((MainGameFragment) fragment).refreshPushBadgeType1();
                    }
                } else if (pushType >= 14005 && pushType <= 14006) {
                    if ((fragment = pagerAdapter.getFragment(2)) != null) {
                        ((MainGameFragment) fragment).refreshPushBadgeType2();
                    }
                } else if (pushType >= 14400 && pushType <= 14999) {
                    if ((fragment = pagerAdapter.getFragment(2)) != null) {
                        ((MainGameFragment) fragment).refreshPushBadgeType8();
                    }
                } else if (pushType >= 27014 && pushType <= 27015) {
                    if ((fragment = pagerAdapter.getFragment(2)) != null) {
                        ((MainGameFragment) fragment).refreshPushBadgeType12();
                    }
                } else if (pushType >= 18001 && pushType <= 18002) {
                    // refreshGameSettingsNotify does nothing unless page 2 is current, so on other
                    // pages these types only affect the badges reloaded above.
                    refreshGameSettingsNotify();
                } else if (pushType == 17001) {
                    // These types re-run the same condition checks as onResume: the space-info
                    // fetch, the pop-window fetch and the empty-event handler.
                    fetchSpaceInfo();
                } else if (pushType == 20001) {
                    fetchPopWindow();
                } else if (pushType == 23001) {
                    handleEmptyEvent();
                }
            }
        }
    }

    /**
     * Asks PushManager how many category-1 type-24003 conditions are pending. When the count is
     * positive, AlarmNotifyActivity opens unless it is already showing, and a "2#"+timestamp
     * record is stored. The condition is cleared in both cases, so one pending condition triggers
     * the screen at most once.
     */
    private void checkAlarmNotify() {
        PushManager.getInstance().queryConditionCount(1, 24003, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result > 0) {
                    //匹配成功,弹出唤醒窗体
                    if (!AppPreferences.getInstance().isAlarmNotifyShowing()) {
                        Intent intent = new Intent(getActivity(), AlarmNotifyActivity.class);
                        startActivity(intent);
                        AppPreferences.getInstance().setAlarmNotifyRecord("2#" + System.currentTimeMillis());
                    }

                    //清理缓存,有值的时候才删除
                    PushManager.getInstance().clearCondition(1, 24003, null);
                }
            }
        });
    }

    /**
     * Opens the alarm wake-up dialog; its share button opens a platform picker with share type 3.
     */
    private void showWakeupShareDialog() {
        AlarmWakeupDialogHelper dialog = new AlarmWakeupDialogHelper();
        dialog.setCallback(new AlarmWakeupDialogHelper.AlarmWakeupCallback() {
            @Override
            public void onShareClick() {
                SharePlatformDialog platformDialog = new SharePlatformDialog();
                platformDialog.setShareType(3);
                platformDialog.setOnPlatformSelectedListener(new SharePlatformDialog.OnPlatformSelectedListener() {
                    @Override
                    public void onPlatformSelected(int menuId, Object data) {
                        // The resource bitmap is copied into a mutable ARGB_8888 bitmap and saved
                        // to a local file before sharing. Menu id 2 shares the image with
                        // quarter-size dimensions, for example 800×1200 becomes 200×300. Menu id 3
                        // shares the image together with getAlarmShareContent. Any other id saves
                        // the file but shares nothing.
                        Bitmap weChatMomentsShareBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.alarm_wakeup_share_pic);
                        Bitmap shareBitmap = weChatMomentsShareBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        String extraPicPath = BitmapUtil.saveShareBitmapToLocalAndGetPath(getActivity(), shareBitmap, "alarm_wakeup_share.jpg");
                        switch (menuId) {
                            case 2:
                                ShareManager.getInstance().shareImage(extraPicPath, shareBitmap.getWidth() / 4, shareBitmap.getHeight() / 4, "200", 13, Bitmap.CompressFormat.JPEG);
                                break;

                            case 3:
                                ShareManager.getInstance().shareImageWithText(getActivity(), getAlarmShareContent(), extraPicPath, "201", 13);
                                break;
                        }
                    }
                });

                platformDialog.show(getActivity().getSupportFragmentManager());
            }
        });

        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Appends the standard share suffix to the alarm share text; it is static, so other classes
     * can build the same text.
     */
    public static String getAlarmShareContent() {
        return ResourceUtil.getStr(R.string.alarm_wake_up_share_content) + ShareTextProvider.getShareSuffix();
    }

    @Override
    public void onTokenKickOut(int device, int type) {
        // Only the combination device 0 with type 1 shows the kick-out dialog; every other
        // combination is ignored.
        if (device == 0 && type == 1) {
            ResourceUtil.showKickOutDialog(getActivity(), R.string.str_token_out_msg);
        }
    }

    /**
     * Connection to PushService. Unlike unbindService, a disconnect only drops the listeners and
     * references; the binding itself is left to onPause.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (pushService != null) {
                pushService.removePacketListener((short) 20994, MainBaseFragment.this);
                pushService.removePacketListener((short) 20997, MainBaseFragment.this);
                pushService.removePacketListener((short) 20995, MainBaseFragment.this);

                pushService = null;
            }

            if (pushConnection != null) {
                pushConnection.removeStateListener(MainBaseFragment.this);
                pushConnection = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A connection that lands after onPause is ignored, so no listeners outlive the
                // paused state.
                if (resumed) {
                    PushService.PushServiceBinder pushBinder = (PushService.PushServiceBinder) service;
                    pushService = pushBinder.getService();
                    pushConnection = pushBinder.getConnection();
                    pushService.addPacketListener((short) 20994, MainBaseFragment.this);
                    pushService.addPacketListener((short) 20997, MainBaseFragment.this);
                    // Type 20995 is registered through a PushMessageFilter holding message type
                    // 11002, unlike the two unfiltered types above it.
                    PushService.PushMessageFilter pushMessageFilter = new PushService.PushMessageFilter();
                    pushMessageFilter.addMessageType(11002);
                    pushService.addFilteredPacketListener((short) 20995, MainBaseFragment.this, pushMessageFilter);
                    pushConnection.addStateListener(MainBaseFragment.this);
                    // Packets are synced only after all listeners are attached, so synced packets
                    // reach messagesReceived.
                    pushService.syncPackets();

                    // If the connection is already down with an auth state of 1 at bind time, the
                    // kick-out dialog is shown right away instead of waiting for onTokenKickOut.
                    if (pushConnection.getConnectState() == 0 && pushConnection.getAuthState() == 1) {
                        ResourceUtil.showKickOutDialog(getActivity(), R.string.str_token_out_msg);
                    }
                }
            } catch (Exception e) {
                // Any failure while wiring the service, such as an unexpected binder type, is
                // logged and shown to the user as a network disconnect message.
                Log.e(tag, "", e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**********************************************************
     * Update Badges with NumberPush
     ***********************************************************/
    private void refreshTabBadges() {
        // Chat is not a pager page, so it always reloads its badge, while pages 0–2 go through
        // refreshTab.
        refreshTab(0);
        refreshTab(1);
        refreshTab(2);
        loadChatBadge();
    }

    /**
     * The badge of the visible page is cleared rather than drawn, since the user is already
     * looking at it. Example: with page 2 showing, refreshTab(2) clears the game badge while
     * refreshTab(0) loads the cover badge.
     */
    public void refreshTab(int pageIndex) {
        if (vpMainBase.getCurrentItem() == pageIndex) {
            consumeTabNotify(pageIndex);
        } else {
            loadTabBadge(pageIndex);
        }
    }

    /**
     * Called after each page selection. Page 1 has no refresh calls here, and a page whose
     * fragment the adapter does not return is skipped.
     */
    private void refreshPageContent(int pageIndex) {
        Fragment fragment;
        if (pageIndex == 0) {
            fragment = pagerAdapter.getFragment(pageIndex);
            if (fragment != null) {
                ((MainCoverFragment) fragment).refreshCalendarNotify();
                ((MainCoverFragment) fragment).refreshInformNotify();
                ((MainCoverFragment) fragment).refreshCoverNotify();
            }
        } else if (pageIndex == 2) {
            fragment = pagerAdapter.getFragment(pageIndex);
            if (fragment != null) {
                ((MainGameFragment) fragment).refreshPushBadgeType2();
                ((MainGameFragment) fragment).refreshPushBadgeType8();
                ((MainGameFragment) fragment).refreshPushBadgeType1();
                ((MainGameFragment) fragment).refreshPushBadgeType12();
            }
        }
    }

    /**
     * Queries only when PushBadgeManager reports a badge for the page. Otherwise the tab's views
     * are left as they are.
     */
    public void loadTabBadge(int pageIndex) {
        if (PushBadgeManager.getInstance().hasPageBadge(pageIndex)) {
            if (pageIndex == 0) {
                loadCoverBadge();
            } else if (pageIndex == 1) {
                loadDiscoveryBadge();
            } else if (pageIndex == 2) {
                loadGameBadge();
            }
        }
    }

    /**
     * Returns true only if a badge was actually present and cleared; showPendingChat uses this to
     * decide whether to look for waiting chat.
     */
    private boolean consumeTabNotify(int pageIndex) {
        if (PushBadgeManager.getInstance().hasPageBadge(pageIndex)) {
            hideBadge(pageIndex);
            PushBadgeManager.getInstance().clearPageBadge(pageIndex);
            return true;
        }
        return false;
    }

    /**
     * Opens chat automatically only when the cover had a badge, isCheck is true, and a category-0
     * type-0 condition is pending. The resulting activity uses request code 640, so
     * onActivityResult clears that condition.
     */
    private void showPendingChat(boolean isCheck) {
        if (consumeTabNotify(0) && isCheck) {
            PushManager.getInstance().queryConditionCount(0, 0, new ResultCallback<Integer>() {
                @Override
                public void returnResult(Integer result) {
                    if (result != null && result > 0) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        startActivityForResult(intent, 640);
                        getActivity().overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                    }
                }
            });
        }
    }

    /**
     * Cover badge comes from push codes 11001–11006. Display type 1 with a positive count shows a
     * number, display type 0 shows a dot, and anything else hides the badge. For example, type 1
     * with count 3 shows "3".
     */
    private void loadCoverBadge() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>();
        PushManager.BadgeQuery query;

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(11001);
        query.setMaxCode(11006);
        queries.add(query);

        PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
            @Override
            public void returnResult(PushManager.BadgeQueryResult result) {
                if (result.getDisplayType() == 1 && result.getCount() > 0) {
                    showBadgeCount(0, result.getCount());
                } else if (result.getDisplayType() == 0 && result.getCount() > 0) {
                    showBadgeDot(0);
                } else {
                    hideBadge(0);
                }
            }
        });
    }

    /**
     * Combines five code ranges into one query. Any positive count shows a dot for tab 1 whatever
     * the display type, so this tab never shows a number.
     */
    private void loadDiscoveryBadge() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>();
        PushManager.BadgeQuery query;

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(12001);
        query.setMaxCode(12005);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(24001);
        query.setMaxCode(24004);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(21001);
        query.setMaxCode(21004);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(21006);
        query.setMaxCode(21007);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(28000);
        query.setMaxCode(28000);
        queries.add(query);

        PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
            @Override
            public void returnResult(PushManager.BadgeQueryResult result) {
                if (result.getDisplayType() == 1 && result.getCount() > 0) {
                    showBadgeDot(1);
                } else if (result.getDisplayType() == 0 && result.getCount() > 0) {
                    showBadgeDot(1);
                } else {
                    hideBadge(1);
                }
            }
        });
    }

    /**
     * When the main game ranges give no visible badge, loadGameMiscBadge is tried before the badge
     * is hidden, so either query can light the game tab.
     */
    private void loadGameBadge() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>();
        PushManager.BadgeQuery query;

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(13008);
        query.setMaxCode(13010);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(14005);
        query.setMaxCode(14006);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(27014);
        query.setMaxCode(27015);
        queries.add(query);

        PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
            @Override
            public void returnResult(PushManager.BadgeQueryResult result) {
                if (result.getDisplayType() == 1 && result.getCount() > 0) {
                    showBadgeCount(2, result.getCount());
                } else if (result.getDisplayType() == 0 && result.getCount() > 0) {
                    showBadgeDot(2);
                } else {
                    loadGameMiscBadge();
                }
            }
        });
    }

    /**
     * Any positive count from codes 14400–14999 or 18001–18002 shows a static game dot without the
     * breathing animation; otherwise the game badge is hidden.
     */
    private void loadGameMiscBadge() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>();
        PushManager.BadgeQuery query;

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(14400);
        query.setMaxCode(14999);
        queries.add(query);

        query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(18001);
        query.setMaxCode(18002);
        queries.add(query);

        PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
            @Override
            public void returnResult(PushManager.BadgeQueryResult result) {
                if (result.getCount() > 0) {
                    showGameNotifyDot();
                } else {
                    hideBadge(2);
                }
            }
        });
    }

    /**
     * Chat uses type 0 with code 0 and writes to slot 3 of the badge lists.
     */
    private void loadChatBadge() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>();
        PushManager.BadgeQuery query;

        query = new PushManager.BadgeQuery();
        query.setType(0);
        query.setMinCode(0);
        query.setMaxCode(0);
        queries.add(query);

        PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
            @Override
            public void returnResult(PushManager.BadgeQueryResult result) {
                if (result.getDisplayType() == 1 && result.getCount() > 0) {
                    showBadgeCount(3, result.getCount());
                } else if (result.getDisplayType() == 0 && result.getCount() > 0) {
                    showBadgeDot(3);
                } else {
                    hideBadge(3);
                }
            }
        });
    }


    /**
     * Counts under 10 use the number-oval background and larger ones the message-oval background.
     * The text comes from formatBadgeCount: 7 gives "7", 42 gives "42", and 150 gives "99+". The
     * dot in the same slot is hidden so only one indicator shows.
     */
    private void showBadgeCount(int pageIndex, int badgeCount) {
        if (notifyCountViews != null) {
            notifyCountViews.get(pageIndex).setBackgroundResource(badgeCount < 10 ? R.drawable.ic_badge_number_oval : R.drawable.ic_badge_oval_message);
            notifyCountViews.get(pageIndex).setText(formatBadgeCount(badgeCount));
            notifyCountViews.get(pageIndex).setVisibility(View.VISIBLE);
        }
        if (notifyTipViews != null) {
            notifyTipViews.get(pageIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For the game tab the dot goes through showGameNotifyTipAnimation, which shows it with the
     * breathing animation; other tabs just show their dot. The count view is hidden in both cases.
     */
    private void showBadgeDot(int pageIndex) {
        if (notifyTipViews != null) {
            if (pageIndex == 2) {
                // 游戏页面消息提示加呼吸灯效果
                showGameNotifyTipAnimation();
            } else {
                notifyTipViews.get(pageIndex).setVisibility(View.VISIBLE);
            }
        }
        if (notifyCountViews != null) {
            notifyCountViews.get(pageIndex).setVisibility(View.INVISIBLE);
        }
    }

    private void showGameNotifyDot() {
        if (notifyTipViews != null) {
            notifyTipViews.get(2).setVisibility(View.VISIBLE);
        }
        if (notifyCountViews != null) {
            notifyCountViews.get(2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The keyframes scale the dot 0.5→1.0→0.5→0.7→0.5 over 2000 ms and repeat forever. The
     * animator is built only once; later calls just make the dot visible and leave the running
     * animator alone.
     */
    private void showGameNotifyTipAnimation() {
        abHomeGameNotifyTip.setVisibility(View.VISIBLE);
        if (notifyTipAnimator == null) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f, 0.5f, 0.7f, 0.5f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f, 0.5f, 0.7f, 0.5f);
            notifyTipAnimator = ObjectAnimator.ofPropertyValuesHolder(abHomeGameNotifyTip, scaleXHolder, scaleYHolder);
            notifyTipAnimator.setDuration(2000);
            notifyTipAnimator.setRepeatCount(ValueAnimator.INFINITE);
            notifyTipAnimator.start();
        }
    }

    public void endNotifyTipAnimation() {
        if (notifyTipAnimator != null && notifyTipAnimator.isStarted()) {
            notifyTipAnimator.end();
        }
    }

    /**
     * Listeners are removed before cancel so that no end callback runs, and the field is set to
     * null so the next game dot builds a new animator. The view null check allows calls after
     * unbinding.
     */
    public void cancelNotifyTipAnimation() {
        if (notifyTipAnimator != null) {
            notifyTipAnimator.removeAllListeners();
            notifyTipAnimator.cancel();
            notifyTipAnimator = null;
        }
        if (abHomeGameNotifyTip != null) {
            abHomeGameNotifyTip.clearAnimation();
            abHomeGameNotifyTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding the game badge also cancels its animation; otherwise the scale loop would keep
     * running on an invisible view.
     */
    private void hideBadge(int pageIndex) {
        if (pageIndex == 2) {
            cancelNotifyTipAnimation();
        }

        if (notifyTipViews != null) {
            notifyTipViews.get(pageIndex).setVisibility(View.INVISIBLE);
        }
        if (notifyCountViews != null) {
            notifyCountViews.get(pageIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caps the text at two digits: 99 gives "99" and 100 gives "99+".
     */
    private String formatBadgeCount(int badgeCount) {
        if (badgeCount < 100) {
            return String.valueOf(badgeCount);
        }
        return "99+";
    }

    /**
     * Each feature has its own last-push timestamp in preferences and its own push type that
     * raises the game badge.
     */
    private void refreshGameStatusBadges() {
        pushDailyReminder(AppPreferences.getInstance().getMoodPushTime(), 13008);
        pushDailyReminder(AppPreferences.getInstance().getStoryPushTime(), 14006);
        pushDailyReminder(AppPreferences.getInstance().getInteractivePushTime(), 27015);
    }

    /**
     * Compares calendar dates in the device's default time zone, not elapsed hours. A last push at
     * 23:50 yesterday and now 00:10 are different dates, so a push is added; a stored value of 0
     * or less always adds one. On success the request is saved locally and the game tab badge is
     * reloaded.
     */
    private void pushDailyReminder(long lastPushAt, int pushType) {
        int needPush;
        if (lastPushAt > 0) {
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(lastPushAt);

            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());

            needPush = lastCalendar.get(Calendar.YEAR) == current.get(Calendar.YEAR) && lastCalendar.get(Calendar.MONTH) == current.get(Calendar.MONTH) && lastCalendar.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH) ? 0 : 1;
        } else {
            needPush = 1;
        }

        if (needPush > 0) {
            final PushRequest request = new PushRequest();
            request.setCategory(1);
            request.setPushType(pushType);
            request.setUserId(SessionManager.getInstance().getUserId());
            request.setSpaceId(SessionManager.getInstance().getLoveSpaceId());
            request.setCount(1);
            request.setPriority(0);

            PushManager.getInstance().addPush(request, new ResultCallback<Boolean>() {
                @Override
                public void returnResult(Boolean result) {
                    if (Boolean.TRUE.equals(result)) {
                        pushLocalStore.save(request);
                        refreshTab(2);
                    }
                }
            });
        }
    }

    /**
     * Runs when a regular version check is not due or is held back by a guide; a pending condition
     * 19001 forces the check. onVersionCheckDue then clears that condition.
     */
    private void checkVersionStatus() {
        PushManager.getInstance().queryConditionCount(1, 19001, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result > 0) {
                    //匹配成功,检测新的版本信息
                    versionUtil.checkNewVersion();
                }
            }
        });
    }

    /**
     * Requests the pop-window content only when condition 20001 is pending and PushBadgeManager
     * holds a positive sub type.
     */
    private void fetchPopWindow() {
        PushManager.getInstance().queryConditionCount(1, 20001, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result > 0) {
                    int pushSubType = PushBadgeManager.getInstance().getPopWindowSubType();

                    if (pushSubType > 0) {
                        PopWindowReq popWindowReq = new PopWindowReq(new ApiSubscriber<PopWindowResult>() {
                            @Override
                            public void onNext(PopWindowResult popWindowResult) {
                                try {
                                    // Condition and sub type are cleared as soon as a response
                                    // arrives and before any dialog is built, so a dialog failure
                                    // does not replay the pop window. An API error leaves both in
                                    // place, so the next resume tries again.
                                    PushManager.getInstance().clearCondition(1, 20001, null);
                                    PushBadgeManager.getInstance().clearPopWindowSubType();

                                    int mode = popWindowResult.getWindowType();
                                    // A missing title falls back to the default notification
                                    // title. Window type 1 gives a confirm dialog (code 1003) and
                                    // type 2 a prompt dialog (code 1004); the result object is
                                    // passed along as user data for onConfirm. Any other type
                                    // shows nothing.
                                    String title = popWindowResult.getTitle() != null ? popWindowResult.getTitle() : ResourceUtil.getStr(R.string.str_xmpp_notification_default_title);
                                    if (mode == 1) {
                                        SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                                        confirmDialog.setTitle(title);
                                        confirmDialog.setContent(popWindowResult.getContent());
                                        confirmDialog.setListener(MainBaseFragment.this);
                                        confirmDialog.setRequestCode(1003);
                                        confirmDialog.setUserData(popWindowResult);
                                        confirmDialog.showDialog(getActivity().getSupportFragmentManager());
                                    } else if (mode == 2) {
                                        SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
                                        promptDialog.setTitle(title);
                                        promptDialog.setContent(popWindowResult.getContent());
                                        promptDialog.setListener(MainBaseFragment.this);
                                        promptDialog.setRequestCode(1004);
                                        promptDialog.setUserData(popWindowResult);
                                        promptDialog.showDialog(getActivity().getSupportFragmentManager());
                                    }

                                } catch (Exception e) {
                                    Log.e(tag, "", e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    ResourceUtil.apiRequestFailedDialog(((ApiException) e).getCode(), getActivity());
                                }
                            }
                        }, (com.trello.rxlifecycle.components.support.RxAppCompatActivity) getActivity());
                        popWindowReq.setSubType(pushSubType);
                        RequestManager.getInstance().execute(popWindowReq);
                    }
                }
            }
        });
    }

    /**
     * Fetches space info only when condition 17001 is pending. The condition is cleared only on a
     * successful response, so failures retry on later resumes.
     */
    private void fetchSpaceInfo() {
        PushManager.getInstance().queryConditionCount(1, 17001, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result > 0) {
                    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
                        @Override
                        public void onNext(SpaceInfoResult spaceInfoResult) {
                            PushManager.getInstance().clearCondition(1, 17001, null);
                            Space space = spaceInfoResult.getSpace();
                            if (space != null) {
                                // A returned space with id 0 shows the space-closed dialog instead
                                // of updating the cache; a null space changes nothing.
                                if (space.getLoveSpaceId() != 0) {
                                    SpaceInfoCache.save(spaceInfoResult);
                                } else {
                                    ResourceUtil.showBreakupDialog(getActivity(), R.string.str_space_closed_msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof ApiException) {
                                ResourceUtil.apiRequestFailedDialog(((ApiException) e).getCode(), getActivity());
                            }
                        }
                    }, (com.trello.rxlifecycle.components.support.RxAppCompatActivity) getActivity());

                    // When a login report is due for this space, the request is flagged as a login
                    // and carries the client time zone. Coordinates are added as
                    // "longitude,latitude" only when both stored values are non-zero.
                    if (AppPreferences.getInstance().shouldReportLogin(SessionManager.getInstance().getLoveSpaceId())) {
                        spaceInfoReq.setIsLogin(1);
                        if (AppPreferences.getInstance().getLongitude() != 0 && AppPreferences.getInstance().getLatitude() != 0) {
                            spaceInfoReq.setRectangle(AppPreferences.getInstance().getLongitude() + "," + AppPreferences.getInstance().getLatitude());
                        }
                        spaceInfoReq.setTimezone(TimeZoneUtil.getClientTimeZoneId());
                    }

                    RequestManager.getInstance().execute(spaceInfoReq);
                }
            }
        });
    }

    /**
     * Shows the wake-up share dialog once per pending 24004 condition, then clears it.
     */
    private void handleSurpriseNotify() {
        PushManager.getInstance().queryConditionCount(1, 24004, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result > 0) {
                    showWakeupShareDialog();

                    PushManager.getInstance().clearCondition(1, 24004, null);
                }
            }
        });
    }

    public void showGuideHighlight(boolean showHighlight) {
        // The guide image width is used to shift the guide left by that width minus 20 dp, so it
        // sits beside the game tab. For example, a 300 px image at density 2 gives an x offset of
        // -300 + 40 = -260 px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover_guide_game);
        int guideRightWidth = bitmap.getWidth();

        // With showHighlight true, the highlight is added only in the layout callback, because the
        // target tab has no position yet during view creation (this is the path initTabSelection
        // takes). The false branch adds it immediately. In both, a tap removes it, jumps to the
        // game page and clears the pending game guide.
        if (showHighlight) {
            HighLight highLight = new HighLight(getActivity());
            highLight.autoRemove(false).enableNext()
                    .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highLight.addHighLight(R.id.ab_home_game_container, R.layout.guide_cover_game,
                                    new CoverGuideOffset(-guideRightWidth + DensityUtil.dip2px(20), DensityUtil.dip2px(10)),
                                    new zhy.com.highlight.shape.RectLightShape(DensityUtil.dip2px(10), DensityUtil.dip2px(10), 0));
                            highLight.show();
                        }
                    })
                    .setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            highLight.remove();
                            vpMainBase.setCurrentItem(2, false);
                            AppPreferences.getInstance().setGameGuidePending(false);
                        }
                    });
        } else {
            HighLight highLight = new HighLight(getActivity());
            highLight.autoRemove(false).enableNext().
                    addHighLight(R.id.ab_home_game_container, R.layout.guide_cover_game,
                            new CoverGuideOffset(-guideRightWidth + DensityUtil.dip2px(20), DensityUtil.dip2px(10)),
                            new zhy.com.highlight.shape.RectLightShape(DensityUtil.dip2px(10), DensityUtil.dip2px(10), 0))
                    .setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            highLight.remove();
                            //首页切到游戏
                            vpMainBase.setCurrentItem(2, false);
                            AppPreferences.getInstance().setGameGuidePending(false);
                        }
                    })
                    .show();
        }
    }

    private void initTabSelection() {
        if (AppPreferences.getInstance().isGameGuidePending()) {
            showGuideHighlight(true);
        }
        // Page 0 is shown first, so the home tab starts checked and coloured.
        rbMainTabHome.setChecked(true);
        rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
    }

    /**
     * The order of the adds defines the page indices used by all badge methods; chat is last at
     * index 3 even though it is not a pager page.
     */
    private void initNotifyViews() {
        notifyCountViews = new ArrayList<>(4);
        notifyCountViews.add(abHomeCoverNotifyCount);
        notifyCountViews.add(abHomeLifeNotifyCount);
        notifyCountViews.add(abHomeGameNotifyCount);
        notifyCountViews.add(abHomeChatNotifyCount);

        notifyTipViews = new ArrayList<>(4);
        notifyTipViews.add(abHomeCoverNotifyTip);
        notifyTipViews.add(abHomeLifeNotifyTip);
        notifyTipViews.add(abHomeGameNotifyTip);
        notifyTipViews.add(abHomeChatNotifyTip);
    }

    /**
     * Both the container and the radio button of each tab get the same listener, so a tap anywhere
     * in the tab is handled once by onTabClick. The game guide image shares it too.
     */
    private void bindTabClickListeners() {
        View.OnClickListener mainTabListener = (View v) -> {
            onTabClick(v);
        };
        abHomeCoverContainer.setOnClickListener(mainTabListener);
        rbMainTabHome.setOnClickListener(mainTabListener);

        abHomeChatContainer.setOnClickListener(mainTabListener);
        rbMainTabChat.setOnClickListener(mainTabListener);

        abHomeLifeContainer.setOnClickListener(mainTabListener);
        rbMainTabLife.setOnClickListener(mainTabListener);

        abHomeGameContainer.setOnClickListener(mainTabListener);
        rbMainTabGame.setOnClickListener(mainTabListener);

        ivCoverGuideGame.setOnClickListener(mainTabListener);
    }

    private void onTabClick(View v) {
        switch (v.getId()) {
            //情侣空间
            case R.id.ab_home_cover_container:
            case R.id.rb_main_tab_home:
                if (vpMainBase != null) {
                    vpMainBase.setCurrentItem(0, false);
                }
                // Selecting the cover marks it visited for the current space and tells the cover
                // fragment about both the selection and the tab click.
                MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getFragment(0);
                if (coverFragment != null) {
                    AppPreferences.getInstance().setCoverVisited(SessionManager.getInstance().getLoveSpaceId());
                    coverFragment.onCoverSelected();
                    coverFragment.onCoverTabClicked();
                }
                break;
            case R.id.ab_home_life_container:
            case R.id.rb_main_tab_life:
                if (vpMainBase != null) {
                    Analytics.logEvent("app", "discover", "discover_click", "", "dau");
                    vpMainBase.setCurrentItem(1, false);
                }
                break;
            case R.id.ab_home_chat_container:
            case R.id.rb_main_tab_chat:
                // Chat opens only when write storage permission is already granted. Otherwise the
                // five permissions are requested with code 35 and chat is not opened by this tap.
                if (PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openChatActivity(v.getId());
                } else {
                    PermissionManager.checkPermissions(new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE
                    }, 35, getActivity());
                }
                break;
            case R.id.ab_home_game_container:
            case R.id.rb_main_tab_game:
            case R.id.iv_cover_guide_game:
                if (vpMainBase != null) {
                    Analytics.logEvent("app", "game", "game_click", "", "dau");
                    vpMainBase.setCurrentItem(2, false);
                }
                break;
            default:
                if (vpMainBase != null) {
                    vpMainBase.setCurrentItem(0, false);
                }
                break;
        }
    }

    /**
     * Swiping is turned off, so pages change only through the tabs and setCurrentPage.
     */
    public void initViewPager() {
        pagerAdapter = new MainPagerAdapter(getActivity()
                .getSupportFragmentManager(), vpMainBase, this);
        vpMainBase.setAdapter(pagerAdapter);
        vpMainBase.setSwipealbe(false);
        vpMainBase.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab visuals and the action bar are updated first; the badge clearing and content
                // refresh come after.
                updatePageTabState(position);
                updateActionBarForPage(position);

                if (swipeController != null) {
                    if (position == 0) {
                        swipeController.canSwipe(true);
                    } else {
                        swipeController.canSwipe(false);
                    }
                }


                switch (position) {
                    case 0:
                        setToolbarVisibility(View.GONE);
                        // Returning to the cover also checks whether a waiting chat should open
                        // automatically.
                        showPendingChat(true);
                        break;
                    case 1:
                        setToolbarVisibility(View.VISIBLE);
                        consumeTabNotify(position);
                        break;
                    case 2:
                        setToolbarVisibility(View.VISIBLE);
                        consumeTabNotify(position);
                        //拉取游戏列表
                        fetchGameEntrances();

                        break;

                }
                refreshPageContent(position);
            }
        });

        // An offscreen limit of 3 keeps pages 0 to 2 all attached, so switching tabs does not
        // destroy the other pages.
        vpMainBase.setOffscreenPageLimit(3);
    }


    /**
     * When this fragment itself becomes visible, the cover fragment is told it was selected.
     * Before onCreateView the adapter is still null and the call returns early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pagerAdapter == null) {
                return;
            }
            if (pagerAdapter.getFragment(0) != null) {
                MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getFragment(0);
                if (coverFragment != null) {
                    coverFragment.onCoverSelected();
                }
            }
        }
    }

    /**
     * Throttled to once per 20 minutes (1,200,000 ms): if the last update was 10 minutes ago,
     * nothing is requested. The timestamp is set only after a successful response, so failed
     * requests are retried on the next game page visit.
     */
    private void fetchGameEntrances() {
        // refresh the game entrances at most once every 20 minutes
        if (System.currentTimeMillis() - AccountManager.getInstance().getEntrancesUpdateTime() < 20 * 60 * 1000) {
            return;
        }
        GameEntranceReq req = new GameEntranceReq(entrancesCallback, getActivity());
        RequestManager.getInstance().execute(req);
    }

    private ApiSubscriber<EntrancesReceive> entrancesCallback = new ApiSubscriber<EntrancesReceive>() {
        @Override
        public void onNext(EntrancesReceive entrancesReceive) {
            String receiveString = entrancesReceive.toString();
            Log.e(tag, "onNext: " + receiveString);

            // The response's string form is compared with the cached one and the cache is
            // rewritten only when they differ.
            boolean isFirstRequestAfterLogin = !receiveString.equals(AccountManager.getInstance().getEntrancesCache());

            if (isFirstRequestAfterLogin) {
                AccountManager.getInstance().setEntrancesCache(receiveString);
            }

            if (entrancesReceive != null) {
                List<Entrance> entrances = entrancesReceive.getEntrances();

                // The game page gets the entrance list only if the adapter currently holds its
                // fragment; the update time is stored either way.
                MainGameFragment gameFragment = (MainGameFragment) pagerAdapter.getFragment(2);
                if (gameFragment != null) {
                    gameFragment.setEntrances((ArrayList<Entrance>) entrances);
                }

                AccountManager.getInstance().setEntrancesUpdateTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            WeloveLog.debug(e.getMessage());
        }
    };

    /**
     * init the screen status bar and nav button,
     */
    private void initToolbar() {

        // The host activity must be a ScreenLockBaseActivity. The toolbar starts hidden because
        // page 0 has no action bar.
        if (toolbar != null) {
            ((ScreenLockBaseActivity) getActivity()).setSupportActionBar(toolbar);
            setToolbarVisibility(View.GONE);
        }

        ActionBar ab = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false); // disable the default and use the custom home
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);

            // Only the custom view is shown, so each page provides its own toolbar layout through
            // setCustomView.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        navClickListener = new NavClickListener();
    }

    /**
     * Only GONE and VISIBLE are handled; any other value does nothing. Hiding also sets a fully
     * transparent status bar colour on Lollipop and later.
     */
    private void setToolbarVisibility(int visibility) {
        if (visibility == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(0);
            }
            toolbar.setVisibility(visibility);
            if (((ScreenLockBaseActivity) getActivity()).getSupportActionBar() != null) {
                ((ScreenLockBaseActivity) getActivity()).getSupportActionBar().hide();
            }
        } else if (visibility == View.VISIBLE) {
            ((ScreenLockBaseActivity) getActivity()).changeStatusColor(0);
            toolbar.setVisibility(visibility);
            if (((ScreenLockBaseActivity) getActivity()).getSupportActionBar() != null) {
                ((ScreenLockBaseActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeloveLog.d("lmenu pair result", "requestCode == " + requestCode + ", resultCode = " + resultCode);
        // 640 is the chat request code from openChatActivity and showPendingChat. Clearing
        // condition (0,0) on return stops showPendingChat from reopening chat for the same pending
        // messages.
        if (requestCode == 640) {
            PushManager.getInstance().clearCondition(0, 0, null);
        }
    }

    private void clearTabChecks() {
        rbMainTabHome.setChecked(false);
        rbMainTabChat.setChecked(false);
        rbMainTabLife.setChecked(false);
        rbMainTabGame.setChecked(false);
    }

    /**
     * Pages 1 and 2 inflate a fresh toolbar layout on every selection and replace the previous
     * custom view, so listeners must be attached again each time. Page 0 hides the toolbar and
     * notifies the cover.
     */
    private void updateActionBarForPage(int pageIndex) {
        ActionBar ab = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        if (pageIndex == 0) {
            setToolbarVisibility(View.GONE);
            updateCoverPage();
        } else if (pageIndex == 1) {
            setToolbarVisibility(View.VISIBLE);

            toolbarCustomView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_discovery, null);
            ab.setCustomView(toolbarCustomView);
            toolbarCustomView.findViewById(R.id.ab_life_home_user_center).setOnClickListener(navClickListener);
            toolbarCustomView.findViewById(R.id.ab_life_home_nav_notification_btn).setOnClickListener(navClickListener);
            StatusBarTextColorUtil.changeStatusBarTextColor(getActivity(), false);
        } else if (pageIndex == 2) {
            setToolbarVisibility(View.VISIBLE);

            toolbarCustomView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_game, null);
            ab.setCustomView(toolbarCustomView);

            //游戏页面，设置图标
            gameSettingsButton = (RelativeLayout) toolbarCustomView.findViewById(R.id.ab_game_settings_btn);
            gameSettingsButton.setOnClickListener(navClickListener);
            refreshGameSettingsNotify();
            // The settings dot is first set from badge data, then forced visible if a new version
            // exists.
            showGameSettingsNotify();

            StatusBarTextColorUtil.changeStatusBarTextColor(getActivity(), false);
        }
    }

    /**
     * update the selected main page tab state
     */
    private void updatePageTabState(int pageIndex) {
        // All tabs are reset before one is selected, so at most one radio button stays checked and
        // one Lottie view visible.
        clearTabChecks();
        hideLottieAndResetColors();

        if (pageIndex == 1) {
            ivOurWorld.setVisibility(View.VISIBLE);

            rbMainTabLife.setChecked(true);
            rbMainTabLife.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));

            // 发现首页lottie
            lavDiscovery.setVisibility(View.VISIBLE);
            // Cover and discovery icons play at 3.5× speed; the game icon uses the default speed.
            // The world image is hidden only on the game page.
            lavDiscovery.setSpeed(3.5F);
            lavDiscovery.playAnimation();
        } else if (pageIndex == 0) {
            ivOurWorld.setVisibility(View.VISIBLE);

            // 首页lottie
            rbMainTabHome.setChecked(true);
            rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
            lavCover.setVisibility(View.VISIBLE);
            lavCover.setSpeed(3.5F);
            lavCover.playAnimation();
        } else if (pageIndex == 2) {
            ivOurWorld.setVisibility(View.INVISIBLE);

            //游戏lottie
            rbMainTabGame.setChecked(true);
            rbMainTabGame.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
            lavGame.setVisibility(View.VISIBLE);
            lavGame.playAnimation();
        }
    }

    private void hideLottieAndResetColors() {
        lavCover.setVisibility(View.INVISIBLE);
        lavDiscovery.setVisibility(View.INVISIBLE);
        lavGame.setVisibility(View.INVISIBLE);

        rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
        rbMainTabLife.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
        rbMainTabGame.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
    }

    /**
     * Used when chat opens as an activity: the chat radio is checked without changing the pager
     * page.
     */
    private void selectChatTab() {
        clearTabChecks();
        rbMainTabChat.setChecked(true);
    }

    private class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_life_home_user_center:
                    Intent intent = new Intent(getActivity(), NewLifeUserCenterActivity.class);
                    getActivity().startActivity(intent);
                    break;
                // The settings dot is hidden on tap before the Flutter screen opens on route
                // "/settingPage".
                case R.id.ab_game_settings_btn:
                    v.findViewById(R.id.ab_game_settings_notify).setVisibility(View.GONE);
                    Intent intentSettingFlutter = new Intent(getActivity(), SettingFlutterActivity.class);
                    intentSettingFlutter.putExtra("routeName", "/settingPage");
                    startActivity(intentSettingFlutter);
                    getActivity().overridePendingTransition(com.talvotro.welove.R.anim.fade_in_anim_flutter, com.talvotro.welove.R.anim.fade_out_anim);
                    break;
                case R.id.ab_life_home_nav_notification_btn:
                    Intent intentNews = new Intent(getActivity(), com.talvotro.welove.life.newlife.NewLifeReplyNotificationActivity.class);
                    getActivity().startActivity(intentNews);
                    // 点击进入新消息页面后，清楚小红点通知
                    PushBadgeManager.getInstance().clearLifeReplyNotify();
                    break;
            }
        }
    }

    /**
     * Works only while page 2 is showing and its toolbar is in place. With no game settings badge
     * the dot is hidden straight away; otherwise it follows the count for codes 18001–18002.
     */
    private void refreshGameSettingsNotify() {
        if (vpMainBase.getCurrentItem() != 2) {
            return;
        }

        ActionBar ab = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
        if (ab == null || ab.getCustomView() == null) {
            return;
        }

        final ImageView notifyView = (ImageView) ab.getCustomView().findViewById(R.id.ab_game_settings_notify);
        if (notifyView == null) {
            return;
        }

        if (PushBadgeManager.getInstance().hasGameSettingsBadge()) {
            List<PushManager.BadgeQuery> queries = new ArrayList<>(1);
            PushManager.BadgeQuery query = new PushManager.BadgeQuery();
            query.setType(1);
            query.setMinCode(18001);
            query.setMaxCode(18002);
            queries.add(query);

            PushManager.getInstance().queryBadges(queries, new ResultCallback<PushManager.BadgeQueryResult>() {
                @Override
                public void returnResult(PushManager.BadgeQueryResult result) {
                    if (result.getCount() > 0) {
                        notifyView.setVisibility(View.VISIBLE);
                    } else {
                        notifyView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            notifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever makes the indicator visible when VersionUtil reports a new version; hiding is left
     * to refreshGameSettingsNotify and the settings click.
     */
    private void showGameSettingsNotify() {
        final ImageView notifyView = getView().findViewById(R.id.ab_game_settings_notify);

        VersionUtil versionUtil = new VersionUtil(getContext());
        if (versionUtil.hasNewVersion()) {
            notifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * switch to the target tab page
     *
     * @param index  the target tab index  0:cover, 1:discovery, 2:game
     * @param smoothScroll  whether to scroll to the page smoothly
     */
    public void setCurrentPage(int index, boolean smoothScroll) {
        if (vpMainBase != null) {
            vpMainBase.setCurrentItem(index, smoothScroll);
        }
    }

    /**
     * The overlay container is listed so its clicks are consumed and do not fall through to the
     * pages below.
     */
    @OnClick({R.id.btn_ok, R.id.iv_replay_surprise, R.id.iv_what_surprise, R.id.iv_send_surprise, R.id.rl_cover_surprise_des})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismissSurpriseDes();
                break;
            case R.id.rl_cover_surprise_des: //为了拦截点击
                break;
            case R.id.iv_replay_surprise:
                replaySurprise();
                break;
            case R.id.iv_send_surprise:
                dismissSurpriseDes();
                SurpriseRecordActivity.launcher.launch(getActivity());
                break;

            case R.id.iv_what_surprise:
                dismissSurpriseDes();
                SurpriseRecordActivity.launcher.launchWithGuide(getActivity());
                break;
        }
    }

    /**
     * Clears the cover fragment's playing and visible surprise flags, then hides both the
     * description and the surprise container.
     */
    private void dismissSurpriseDes() {
        MainCoverFragment coverFragment = getCoverFragment();
        if (coverFragment != null) {
            getCoverFragment().setSurprisePlaying(false);
            getCoverFragment().setSurpriseVisible(false);
        }
        hideSurpriseDesView();
        flSurpriseContainer.setVisibility(View.GONE);
    }

    /**
     * The container stays visible while the description hides, so the cover fragment can play the
     * surprise again in it.
     */
    private void replaySurprise() {
        hideSurpriseDesView();
        flSurpriseContainer.setVisibility(View.VISIBLE);
        if (getCoverFragment() != null) {
            getCoverFragment().restartSurprise();
        }
    }

    /**
     * Returns null before the pager is bound, or when the adapter has no page 0 fragment.
     */
    private MainCoverFragment getCoverFragment() {
        if (vpMainBase != null) {
            MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getFragment(0);
            return coverFragment;
        }
        return null;
    }

    /**
     * Stops playback, opens the description overlay with its buttons hidden, then fills and
     * reveals the text. A lover gender of 0 picks the female pronoun and send icon; any other
     * value keeps the male pronoun string.
     */
    @Override
    public void onSurpriseReady() {
        if (getCoverFragment() != null) {
            getCoverFragment().stopSurprise();
            showSurpriseButtons();
            getCoverFragment().setSurprisePlaying(false);
        }

        int gender = SessionManager.getInstance().getLover().getGender();
        String ta = ResourceUtil.getStr(R.string.str_male_ta);
        if (gender == 0) {
            ta = ResourceUtil.getStr(R.string.str_female_ta);
            ivSendSurprise.setImageResource(R.drawable.ic_send_surprise_to_she);
        }

        String des1 = String.format(getString(R.string.str_surprise_des_1), ta, getCoverFragment().getSurpriseInfo());
        String des2 = getString(R.string.str_surprise_des_2);
        String des3 = String.format(getString(R.string.str_surprise_des_3), ta);

        tvLine1.setText(des1);
        tvLine2.setText(des2);
        tvLine3.setText(des3);

        // The lines start invisible and are revealed one after another by animateTextLines, which
        // consumes this list.
        List<TextView> textViews = new ArrayList<>();
        textViews.add(tvLine1);
        textViews.add(tvLine2);
        textViews.add(tvLine3);
        for (View v : textViews) {
            v.setVisibility(View.INVISIBLE);
        }

        animateTextLines(textViews);
    }

    @Override
    public boolean isSurpriseDesShowing() {
        return (rlCoverSurpriseDes != null && rlCoverSurpriseDes.getVisibility() == View.VISIBLE);
    }

    @Override
    public void hideSurpriseDesView() {
        rlCoverSurpriseDes.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay with its buttons still hidden; showSurpriseOptions reveals them after the
     * text animation.
     */
    public void showSurpriseButtons() {
        llDesButtons.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.INVISIBLE);
        rlCoverSurpriseDes.setVisibility(View.VISIBLE);
    }

    /**
     * Recursive sequence: each call removes the first view from the list, which changes the
     * caller's list, centers it by setting leftMargin to half the free screen width, and animates
     * its width from 0 to its measured width. That takes 50 ms per character, so a 20-character
     * line takes 1000 ms. The end listener calls again with the rest of the list; once it is
     * empty, the buttons are shown on the UI thread.
     */
    public void animateTextLines(final List<TextView> textViews) {
        if (textViews != null && textViews.size() > 0) {
            final TextView first = textViews.remove(0);
            first.setVisibility(View.VISIBLE);
            first.setPivotX(0);
            first.measure(0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();

            params.leftMargin = (DensityUtil.getScreenWidth() - first.getMeasuredWidth()) / 2;
            first.setLayoutParams(params);
            ValueAnimator lineWidthAnimator = ValueAnimator.ofInt(0, first.getMeasuredWidth());
            lineWidthAnimator.setDuration(50 * first.getText().toString().length());
            lineWidthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            lineWidthAnimator.addUpdateListener(animation -> updateTextWidth(first, animation));
            lineWidthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateTextLines(textViews);
                }
            });
            lineWidthAnimator.start();
        } else {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> showSurpriseOptions());
        }
    }

    /**
     * The animated int becomes the view's layout width, so the text is revealed from the left as
     * the width grows.
     */
    private static void updateTextWidth(TextView tv, ValueAnimator animator) {
        int colIndex = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams params = tv.getLayoutParams();

        params.width = colIndex;
        tv.requestLayout();
    }

    /**
     * The three buttons are hidden again so animateButtons can pop them in one by one.
     */
    private void showSurpriseOptions() {
        llDesButtons.setVisibility(View.VISIBLE);
        ivReplaySurprise.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.INVISIBLE);

        List<View> buttons = new ArrayList<>();
        buttons.add(ivReplaySurprise);
        buttons.add(ivWhatSurprise);
        buttons.add(ivSendSurprise);

        for (View button : buttons) {
            button.setVisibility(View.INVISIBLE);
        }
        animateButtons(buttons);
    }

    /**
     * Each view scales from 0 to 1 over 300 ms with overshoot, and the next starts only when the
     * previous ends. After the last one, the OK button fades in over 500 ms, so three buttons take
     * about 900 ms plus the fade.
     */
    public void animateButtons(final List<View> views) {
        if (views != null && views.size() > 0) {
            final View first = views.remove(0);
            first.setVisibility(View.VISIBLE);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(first, "scaleX", 0f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(first, "scaleY", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateButtons(views);
                }
            });
            animatorSet.start();
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(btnOk, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(500);
            animatorSet.start();
            btnOk.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A lover gender of 0 selects the "she" name and any other the "he" name. Both play buttons
     * capture this surpriseId, so a later prepared surprise replaces them.
     */
    @Override
    public void onSurprisePrepared(String surpriseId) {
        String partnerName;
        if (SessionManager.getInstance().getLover().getGender() == 0) {
            partnerName = getString(R.string.str_default_username_she);
        } else {
            partnerName = getString(R.string.str_default_username_he);
        }
        tvSurprisePrepareTitle.setText(String.format(getResources().getString(R.string.surprise_prepared_title), partnerName));
        flSurpriseContainer.setVisibility(View.VISIBLE);
        rlPlayTip.setVisibility(View.VISIBLE);
        llPlayNow.setOnClickListener((View view) -> onPlayNowClick(surpriseId, view));
        llPlayMute.setOnClickListener((View view) -> onPlayMuteClick(surpriseId, view));
    }

    /**
     * 现在观看
     */
    private void onPlayNowClick(String surpriseId, View view) {
        // Hides the prompt and switches to the cover page without animation before starting
        // playback with sound.
        rlPlayTip.setVisibility(View.GONE);
        setCurrentPage(0, false);
        MainCoverFragment coverFragment = getCoverFragment();
        if (coverFragment != null) {
            coverFragment.playSurprise(surpriseId);
        }
    }

    /**
     * 静音观看
     */
    private void onPlayMuteClick(String surpriseId, View view) {
        // Same path as onPlayNowClick, but playback starts with mute set to true.
        rlPlayTip.setVisibility(View.GONE);
        setCurrentPage(0, false);
        MainCoverFragment coverFragment = getCoverFragment();
        if (coverFragment != null) {
            coverFragment.playSurpriseWithMute(surpriseId, true);
        }
    }

    @Override
    public void onMessageRead(String messageId) {

    }

    /**
     * Passes the inverted flag to setChildrenEnabled.
     */
    public void setTabBarEnabled(boolean canEnable) {
        if (maintabRadiogroup != null) {
            setChildrenEnabled(maintabRadiogroup, !canEnable);
        }
    }

    /**
     * 递归设置可操作
     *
     * @param group
     */
    public void setChildrenEnabled(ViewGroup group, boolean enabled) {
        // Walks the tree depth first and sets every descendant, not just the direct children; an
        // empty or null group changes nothing.
        if (group != null && group.getChildCount() > 0) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
                if (group.getChildAt(i) instanceof ViewGroup) {
                    setChildrenEnabled((ViewGroup) group.getChildAt(i), enabled);
                }
            }
        }
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onTabBarVisibilityChanged(boolean visible) {
        setTabBarEnabled(visible);
    }

    @Override
    public void onDataReset() {

    }

    @Override
    public void onConfirm(Object userData, int code) {
        // 1002 restarts at the launch screen. 1003 opens the pop window's redirect URL in the web
        // view with type 2, only when a URL is present. 1005 resets the network prompt and opens
        // Wi-Fi IP settings without keeping it in history.
        if (code == 1002) {
            LaunchIntentHelper.startLaunchActivity(getActivity(), false);
        } else if (code == 1003) {
            PopWindowResult popWindowResult = (PopWindowResult) userData;

            if (popWindowResult.getWindowType() == 1) {
                if (popWindowResult.getRedirectUrl() != null) {
                    Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                    intent.putExtra("WEB_TYPE", 2);
                    intent.putExtra("WEB_URL", popWindowResult.getRedirectUrl());
                    startActivity(intent);
                }
            }
        } else if (code == 1004) {
            PopWindowResult popWindowResult = (PopWindowResult) userData;

        } else if (code == 1005) {
            AppPreferences.getInstance().resetNetworkSettingPrompt();

            Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);
        }
    }

    @Override
    public void onCancel(Object userData, int code) {
        // Cancelling the network dialog (1005) resets its prompt just as confirming does.
        if (code == 1005) {
            AppPreferences.getInstance().resetNetworkSettingPrompt();
        } else if (code == 1003) {
            PopWindowResult popWindowResult = (PopWindowResult) userData;
        }
    }

    private void handleEmptyEvent() {
    }

    @Override
    public void onVersionCheckDue() {
        // Version results can arrive after the view is destroyed; this guard skips all UI work in
        // that case.
        if (destroyed)
            return;

        long currentTimeMillis = System.currentTimeMillis();

        // The next check is scheduled before any dialog is decided, so a check held back by a
        // pending guide still waits a full CHECK_INTERVAL.
        this.versionUtil.setNextCheckTime(currentTimeMillis + VersionUtil.CHECK_INTERVAL);

        if (this.versionUtil.shouldShowUpdateDialog() && !AppPreferences.getInstance().isCoverGuidePending() && !AppPreferences.getInstance().isFeatureGuidePending() && !AppPreferences.getInstance().isGameGuidePending()) {
            this.versionUtil.showUpdateDialog();
        }

        // Condition 19001 is cleared whether or not a dialog appeared, so checkVersionStatus does
        // not repeat the check.
        PushManager.getInstance().clearCondition(1, 19001, null);
    }

    @Override
    public void onVersionPrompt() {
        long currentTimeMillis = System.currentTimeMillis();
        // Prompt and reminder both push the next prompt time PROMPT_INTERVAL past now.
        this.versionUtil.setNextPromptTime(currentTimeMillis + VersionUtil.PROMPT_INTERVAL);
    }

    @Override
    public void onVersionReminder() {
        long currentTimeMillis = System.currentTimeMillis();
        this.versionUtil.setNextPromptTime(currentTimeMillis + VersionUtil.PROMPT_INTERVAL);
    }

    public void setSwipeController(CoverSwipeCallback callback) {
        this.swipeController = callback;
    }

    /**
     * Refreshes the cover only while page 0 is current and the adapter holds its fragment.
     */
    public void refreshCoverPage() {
        if (vpMainBase != null && vpMainBase.getCurrentItem() == 0) {
            MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getFragment(0);
            if (coverFragment != null) {
                coverFragment.refreshCover();
            }
        }
    }

    /**
     * Called by updateActionBarForPage when page 0 is selected, so the cover gets onCoverShown
     * each time it becomes current.
     */
    public void updateCoverPage() {
        if (vpMainBase != null && vpMainBase.getCurrentItem() == 0) {
            MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getFragment(0);
            if (coverFragment != null) {
                coverFragment.onCoverShown();
            }
        }
    }
}
