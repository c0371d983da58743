/*
 * Runs the chat screen with the partner. It lists messages and sends text, emotions, photos,
 * video, location and recorded audio. It also reacts to pushed typing notices, read receipts and
 * new-message signals. History comes from ChatDataSource 20 rows at a time and falls back to a
 * server page when a local page is short. Each batch passes through fixTimestampDisplay into
 * chatItems, where index 0 is the newest row. Sends become ChatRecord objects started on queue
 * services, and service callbacks find rows by "userId_clientId" in itemsByKey to update send
 * state. Services start in onStart, bind in onResume and unbind in onPause, and stored results are
 * replayed on return.
 */
package com.talvotro.welove.chat;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.alarm.AlarmShareDialog;
import com.talvotro.welove.anim.heart.FlyingHeartView;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.RecordingViewPager;
import com.talvotro.welove.audio.UI.AudioPlayAnimationPopWindow;
import com.talvotro.welove.audio.adapter.FemaleAudioPagerAdapter;
import com.talvotro.welove.audio.adapter.MaleAudioPagerAdapter;
import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;
import com.talvotro.welove.base.activity.BaseActivity;
import com.talvotro.welove.chat.adapter.ChatAdapter;
import com.talvotro.welove.chat.adapter.ChatItemList;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.fetch.AudioFetchListener;
import com.talvotro.welove.chat.fetch.service.ChatAudioFetchQueueService;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.network.NetworkViewAdapter;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.chat.network.request.ChatListReq;
import com.talvotro.welove.chat.network.response.ChatBackgroundResult;
import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.provider.AudioViewProvider;
import com.talvotro.welove.chat.provider.DoingViewProvider;
import com.talvotro.welove.chat.provider.EmoticonViewProvider;
import com.talvotro.welove.chat.provider.GroupShareViewProvider;
import com.talvotro.welove.chat.provider.LifeShareViewProvider;
import com.talvotro.welove.chat.provider.LocationViewProvider;
import com.talvotro.welove.chat.provider.PhotoViewProvider;
import com.talvotro.welove.chat.provider.RichEmoticonViewProvider;
import com.talvotro.welove.chat.provider.TextViewProvider;
import com.talvotro.welove.chat.provider.UnknownViewProvider;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.chat.provider.WelcomeViewProvider;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.upload.ChatItemConverter;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.chat.upload.task.ChatMediaSendListener;
import com.talvotro.welove.chat.upload.task.ChatSendListener;
import com.talvotro.welove.chat.upload.task.model.ChatSendItem;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;
import com.talvotro.welove.chat.widget.audio.AudioRecorder;
import com.talvotro.welove.chat.widget.search.ChatSearchViewAdapter;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.dialog.ActionMenuDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.emotion.EmotionListActivity;
import com.talvotro.welove.emotion.data.EmotionPacketCache;
import com.talvotro.welove.emotion.service.EmotionPacketManager;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.home.ABHomeActivity;
import com.talvotro.welove.map.amap.AMapActivity;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.net.http.callback.RequestCallback;
import com.talvotro.welove.net.http.callback.download.ImageDownloadListener;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.notification.NotificationUtil;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.pair.EmotionUtil;
import com.talvotro.welove.pair.ExportChatRecordDialog;
import com.talvotro.welove.pair.NetworkFailedActivity;
import com.talvotro.welove.pair.PairPlayGlance;
import com.talvotro.welove.pair.PendingAudioPlayer;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.pair.record.ChatRecordFactory;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.push.connection.ConnectionStateListener;
import com.talvotro.welove.push.connection.PushConnectionManager;
import com.talvotro.welove.push.dispatch.PushMessageDispatcher;
import com.talvotro.welove.push.notify.NotifyUtil;
import com.talvotro.welove.push.packet.GeneralMessage;
import com.talvotro.welove.push.packet.InputtingMessage;
import com.talvotro.welove.push.packet.PushMessage;
import com.talvotro.welove.push.packet.receive.chat.ReadReceiptMessage;
import com.talvotro.welove.push.packet.send.InputtingPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.session.AlarmPreference;
import com.talvotro.welove.session.UserCache;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.BrowseChatHistoryActivity4Search;
import com.talvotro.welove.settings.SetUsageActivity;
import com.talvotro.welove.settings.background.BackgroundImageLocator;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.settings.background.ChatBackgroundItem;
import com.talvotro.welove.settings.background.ChatBackgroundManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.theme.AvatarListActivity;
import com.talvotro.welove.tools.AntispamUtil;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.imageLoader.ImagePathConfig;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.tools.scroller.ScrollUtils;
import com.talvotro.welove.videoCompo.VideoRecActivity;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.adapter.AppsAdapter;
import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.AudioEffectView;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.EmotionPagerView;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.SimpleAppsGridView;
import com.talvotro.welove.views.flexibleinputbar.widget.AutoHeightLayout;
import com.talvotro.welove.views.flexibleinputbar.widget.FuncLayout;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.imagePicker.ImagePicker;
import com.talvotro.welove.views.searchview.MaterialSearchView;
import com.talvotro.welove.widget.image.ProgressImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Database and server results reach chatItems only in subscribers observed on the main thread.
 * Scheduler timers post their view work through mainHandler. So list and view changes from these
 * paths stay on the main thread.
 */
public class ChatActivity extends BaseActivity {
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Set by applyChatBackground when the chosen id has no entry in the loaded background list
     * yet. backgroundCallback reads it after reloading the list, then fetches either the custom
     * image or the system background.
     */
    private static boolean bgDownloadPending = false;

    /**
     * Time of the last sweet, report or custom emotion send, passed to AntispamUtil.isCanSendMsg.
     * It stays 0 until the first such send in the process, and it is updated only on the branch
     * that actually dispatches a message.
     */
    private static long lastChatSendTime = 0L;
    /**
     * Time the last text typing state (1) was sent. It starts at 0, so the first keystroke always
     * sends one: the current time minus 0 is far above the 4000 ms gap.
     */
    private static long lastInputTime = 0L;


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Lives inside the action bar's custom view. Each setCustomView call inflates a new layout, so
     * the reference is looked up again in initToolbar and exitExportMode. updateConnectionStatus
     * and the typing indicator both write to it.
     */
    private TextView titleView;
    /**
     * Built once in initAnimators and started only from showMenu and hideMenu. Those two keep open
     * and close runs paired through menuOpened.
     */
    private ValueAnimator menuOpenAnimator;
    private ValueAnimator menuCloseAnimator;
    private ObjectAnimator menuIconOpenAnimator;
    private ObjectAnimator menuIconCloseAnimator;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    /**
     * One adapter is reused for every query. searchMessages and showNoSearchResult replace its
     * items rather than building a new adapter.
     */
    private ChatSearchViewAdapter searchAdapter;
    /**
     * Opens the full history screen at the tapped result and passes the result's feed time as a
     * Date extra.
     */
    private AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter's current list, which holds either real search hits
            // or the single placeholder row.
            BaseItem item = (BaseItem) searchAdapter.getItem(position);

            // The placeholder row built by showNoSearchResult has this client id and cannot be
            // clicked.
            if ("no_result".equals(item.feedBasic.getClientId())) {
                return;
            }

            FlurryUtil.logEvent("event_check_chat_history", "param_check_chat_history", "click_search_result");

            Intent intent = new Intent(ChatActivity.this, BrowseChatHistoryActivity4Search.class);
            // a message the server has not taken yet has no server time; it is stored at its local time
            intent.putExtra("feed_time", item.feedBasic.getTimestamp() == null ? new Date(item.feedBasic.getLocalTime()) : DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone()));
            startActivity(intent);
        }
    };
    /**
     * One instance is shared by every view provider registered in onCreate and by the audio
     * player's device listener set in initAudioManagers. It reaches the activity only through a
     * weak reference.
     */
    private ChatItemCallback itemCallback;
    /**
     * Created lazily by ChatItemCallback.showAudioPlayAnimation. It is set back to null when
     * hideAudioPlayAnimation dismisses it, so null means no play animation is showing.
     */
    private AudioPlayAnimationPopWindow audioPlayPopup;
    /**
     * Keyed by client id. Providers register and remove views through ChatItemCallback, and
     * updatePhotoProgress looks them up. Weak references let dropped views be collected even
     * without an explicit remove.
     */
    private Map<String, WeakReference<ProgressImageView>> progressImageViews;
    /**
     * Uses the same client-id keys as the progress map. It is filled and cleared through
     * ChatItemCallback.putImageView and removeImageView.
     */
    private Map<String, WeakReference<ImageView>> imageViews;
    /**
     * Video rows register their holders here, so updateVideoProgress can write the percentage into
     * the row that is currently bound.
     */
    private Map<String, WeakReference<VideoViewProvider.ViewHolder>> videoViewHolders;
    /**
     * Filled as a side effect of getEmotionCategoryIds with the current user's flag-3 emotions.
     */
    private List<UserEmotion> userEmotions;

    private UserEmotionDAO userEmotionDao;
    /**
     * Its top margin is animated between -36dp and 48dp by the menu animators. Those animators
     * cast its layout params to RelativeLayout params, so it must stay a RelativeLayout child.
     */
    @BindView(R.id.chat_menu)
    LinearLayout chatMenu;
    /**
     * Shown by updateConnectionStatus when no network is available. It is hidden again whenever a
     * push state changes the title, and tapping it opens NetworkFailedActivity.
     */
    @BindView(R.id.network_disconnect)
    LinearLayout networkDisconnect;
    /**
     * Bound by ButterKnife and assigned again in initInputBar from the same id, so both
     * assignments give the same view.
     */
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoard ekBar;
    /**
     * Hidden while search is open and made INVISIBLE while recording. It is restored when search
     * closes through the up button or when resetRecordUi runs.
     */
    private RelativeLayout ekBarButtons;
    private ChatEditText chatEditText;
    @BindView(R.id.chat_list)
    XRecyclerView recyclerView;
    /**
     * True from the moment the list asks for more rows until stopLoadingMore runs. It also gates
     * stopLoadingMore, so the footer is reset only for a load the list itself started.
     */
    private boolean loadingMore = false;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.chat_background)
    ImageView chatBackground;
    @BindView(R.id.chat_menu_item_background)
    RelativeLayout chatMenuItemBackground;
    @BindView(R.id.chat_menu_item_avatar)
    RelativeLayout chatMenuItemAvatar;
    @BindView(R.id.chat_menu_item_settings)
    RelativeLayout chatMenuItemSettings;
    /**
     * Tracks whether the menu is open, so showMenu and hideMenu can be called any number of times
     * without starting an animation twice.
     */
    private boolean menuOpened = false;
    /**
     * Client ids of audio messages waiting to play. They are appended by
     * ChatItemCallback.addPendingAudio and the queue is handed to PendingAudioPlayer by
     * playPendingAudio.
     */
    private LinkedList<String> pendingAudioIds = new LinkedList<>();
    /**
     * Created on the first onResume and reused afterwards. Its listener adds custom emotion pages
     * to pageSetAdapter.
     */
    private EmotionPacketManager emotionPacketManager;
    private PageSetAdapter pageSetAdapter;
    /**
     * Set just before appendHistory runs: false in loadRecentHistory and true in loadOlderHistory.
     */
    private boolean loadingOlder;
    private AudioRecordCallback audioRecordCallback;
    /**
     * Window brightness captured by setScreenBrightness before its first change, and written back
     * by restoreBrightness.
     */
    private float savedBrightness;
    @BindView(R.id.chat_recording_animation)
    ChatAudioRecordPopupNew chatAudioRecordPopupNew;
    /**
     * Non-null only between a push connection accepted while resumed and the next pause or service
     * loss. Both of those paths remove the listeners before clearing it.
     */
    private PushService pushService;
    /**
     * Comes from the same binder as pushService. While it is null, sendTypingState drops its
     * packet and updateConnectionStatus reacts only to network loss.
     */
    private PushConnectionManager pushStateManager;

    /**
     * Repeating task created when the record button goes down and cancelled after release. A
     * non-null value means the final stop state has not been sent yet.
     */
    private ScheduledFuture<?> audioRecordFeedbackTimer;
    /**
     * Pending 4500 ms text typing timeout, or null when none is scheduled.
     */
    private ScheduledFuture<?> inputingTimeoutTask;
    /**
     * Pending 11000 ms audio typing timeout, or null when none is scheduled.
     */
    private ScheduledFuture<?> audioInputingTimeoutTask;

    /**
     * Set while the message queue service is bound. The message queue and the read queue both
     * report through messageSendListener.
     */
    private ChatMessageSendQueueService messageSendService;
    private ChatReadSendQueueService readSendService;
    /**
     * Set while the media queue service is bound, and cleared on pause or service loss after its
     * listener is detached.
     */
    private ChatMediaSendQueueService mediaSendService;
    private ChatAudioFetchQueueService audioFetchService;

    /**
     * Obtained in onStart. It requests focus when recording starts and abandons it in
     * resetRecordUi.
     */
    private AudioManager audioManager;
    /**
     * Both recorder and player are process-wide instances. initAudioManagers sets their listeners
     * again on every onStart, which replaces the listeners of any earlier screen.
     */
    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;
    /**
     * The same listener object must be passed to requestAudioFocus and abandonAudioFocus, because
     * AudioManager matches the two calls by listener.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Updated from the effect pager's scroll callback and read by AudioRecordCallback when a
     * recording starts. It is null until the pager first reports a scroll.
     */
    private LoveAudioEffType audioEffectType;
    /**
     * Pages 0 to 3 are effect choices in the same order as the four mode labels. Page 1 is the
     * unchanged voice.
     */
    private RecordingViewPager recordingViewPager;
    private TextView recordModeOneView;
    private TextView recordModeTwoView;
    private TextView recordModeThreeView;
    private TextView recordModeFourView;

    /**
     * Client id of the recording in progress. showCountDown sets it and resetRecordUi clears it,
     * and onAudioRecordBtnMove passes it to the popup for the delete and restore states.
     */
    private String recordingCid;
    /**
     * Holds BaseItem rows typed as Object, so every read in this class casts. The adapter holds
     * this same instance, so a change shows after the next notify call.
     */
    private ChatItemList chatItems;
    private ChatAdapter chatAdapter;
    /**
     * Created in onCreate before loadRecentHistory. Its queries run on the io scheduler, and
     * saveItems runs inside the server result chain, also off the main thread.
     */
    private ChatDataSource chatDataSource;

    /**
     * Tapping a label only moves the pager. The page change listener then moves the indicator,
     * sets the effect and recolors the labels.
     */
    View.OnClickListener recordModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recording_mode_one:
                    recordingViewPager.setCurrentItem(0);
                    break;
                case R.id.recording_mode_two:
                    recordingViewPager.setCurrentItem(1);
                    break;
                case R.id.recording_mode_three:
                    recordingViewPager.setCurrentItem(2);
                    break;
                case R.id.recording_mode_four:
                    recordingViewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ButterKnife routes clicks on these four views here. The three menu items close the menu
     * first, so it is not left open behind the screen they open.
     */
    @OnClick({R.id.chat_menu_item_background, R.id.chat_menu_item_avatar, R.id.chat_menu_item_settings, R.id.network_disconnect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.network_disconnect:
                Intent intent = new Intent(this, NetworkFailedActivity.class);
                startActivity(intent);
                break;
            case R.id.chat_menu_item_background:
                hideMenu();
                FlurryUtil.logEvent("event_click_chat_menu", "param_click_chat_menu", "change_bg");
                Intent i2 = new Intent(this, ChangeBgActivity.class);
                startActivity(i2);
                break;
            case R.id.chat_menu_item_avatar:
                hideMenu();
                FlurryUtil.logEvent("event_click_chat_menu", "param_click_chat_menu", "head_decor");
                Intent intent2 = new Intent(this, AvatarListActivity.class);
                startActivity(intent2);
                break;
            case R.id.chat_menu_item_settings:
                hideMenu();

                FlurryUtil.logEvent("event_click_chat_menu", "param_click_chat_menu", "chat_settings");

                Intent i3 = new Intent(this, SetUsageActivity.class);
                startActivity(i3);
                break;
            default:
                break;
        }
    }

    /**
     * Opening any function panel closes the menu and jumps the list to the newest message, so the
     * raised panel does not hide it.
     */
    private FuncLayout.OnFuncKeyBoardListener funcKeyBoardListener = new FuncLayout.OnFuncKeyBoardListener() {
        @Override
        public void OnFuncPop(int height) {
            hideMenu();
            scrollToLatest();
        }

        @Override
        public void OnFuncClose() {
        }
    };

    /**
     * Connects the edit box to the typing protocol. Changes send a throttled state 1 to the
     * partner, and every edit is stored as a draft.
     */
    private XhsEmoticonsKeyBoard.TextInputCallback textInputCallback = new XhsEmoticonsKeyBoard.TextInputCallback() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Typing states are sent at most once every 4000 ms. The timestamp is static, so it is
            // shared by all instances.
            if (ekBar.isClickEventTouched()) {
                // Clearing the flag here means only the single change right after a flagged action
                // is skipped. The next keystroke goes through the normal 4000 ms throttle.
                ekBar.setClickEventTouched(false);
            } else if (System.currentTimeMillis() - lastInputTime >= 4000L) {
                sendTypingState(1);
                lastInputTime = System.currentTimeMillis();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit is cached, so an unsent draft is restored in initInputBar. A successful
            // text send clears the cache.
            InputCacheManager.getInstance().setChatInputCache(s.toString());
        }
    };

    /**
     * Called when the keyboard changes the available height. Like the panel listener, it closes
     * the menu and keeps the newest message in view.
     */
    private AutoHeightLayout.OnMaxParentHeightChangeListener maxHeightChangeListener = new AutoHeightLayout.OnMaxParentHeightChangeListener() {
        @Override
        public void onMaxParentHeightChange(int height) {
            hideMenu();
            scrollToLatest();
        }
    };
    /**
     * True from onResume until onPause. Service connections that complete outside that window are
     * ignored, which matches onPause unbinding and removing listeners.
     */
    private boolean resumed;
    /**
     * Set in onCreate and consumed by the first push connection that is accepted.
     */
    private boolean initialLoadPending;

    /**
     * Reads the edit box at click time. The 200 limit is checked against the editable's length,
     * which counts UTF-16 units.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editable editable = ekBar.getEtChat().getText();
            // Text of 1 to 200 characters is sent. Longer text shows how many characters are over
            // the limit; for example, 230 characters gives 30.
            if (editable.length() > 0 && editable.length() <= 200) {
                sendTextMessage(editable.toString());
                // Clearing the field fires textInputCallback. afterTextChanged stores an empty
                // draft, and because sendTextMessage set the click flag, beforeTextChanged sends
                // no typing state.
                ekBar.getEtChat().setText(null);
            }else if(editable.length() > 200) {
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(editable.length() - 200)));
            }
        }
    };
    /**
     * Each callback carries one custom emotion category. It is recorded in EmotionPacketCache and
     * shown as a page set, and both steps are guarded by category id.
     */
    private EmotionPacketManager.ReadLocalEmotionPacketListener localEmotionListener = new EmotionPacketManager.ReadLocalEmotionPacketListener() {
        @Override
        public void readLocalEmotionPacketSuccess(EmotionXmlParser.EmotionPreview customEmotionPage, List<EmotionPacketUtil.SingleEmotion> emotions) {
            // The category is cached and its page added only once each. Repeated reads from
            // onResume therefore do not duplicate pages.
            if (!EmotionPacketCache.getCategoryMap().containsKey(customEmotionPage.getCategoryId())) {

                // The cached structure maps the packet's emotion id to a copy of the emotion list,
                // nested under the category id.
                LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>> emotionMap = new LinkedHashMap<>();
                LinkedList<EmotionPacketUtil.SingleEmotion> emotionList = new LinkedList<>();
                emotionList.addAll(emotions);

                emotionMap.put(customEmotionPage.getEmotionId(), emotionList);
                EmotionPacketCache.getCategoryMap().put(customEmotionPage.getCategoryId(), emotionMap);
            }

            // Page sets are looked up by the category id as a string. This is the same form
            // getEmotionCategoryIds returns for removal in onRestart.
            if (!pageSetAdapter.contains(String.valueOf(customEmotionPage.getCategoryId()))){
                SimpleCommonUtils.addCustomPageSetEntity(customEmotionPage, emotions, ekBar, pageSetAdapter, emoticonClickListener);
                // Notifying the adapter makes the emotion toolbar show the new tab.
                pageSetAdapter.notifyDataSetChanged();
            }
        }

        // A failed read only shows a message. Pages already added stay in place.
        @Override
        public void readLocalEmotionPacketFailed() {
            ResourceUtil.showMsg(R.string.load_custom_emotion_failed);

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("read local packet failed...");
            }
        }
    };

    /**
     * Handles one server page. Users are cached, and feeds are converted and saved on the io
     * scheduler. The main-thread subscriber then merges them into the list and ends the loader.
     */
    RequestCallback chatListCallback = new RequestCallback<ChatListResult>() {
        @Override
        public void onSuccess(ChatListResult result) {
            // Users are cached first, on the callback's own thread, before the conversion chain
            // starts.
            UserCache.saveUsers(result.getUsers());

            // Raw Func1 types are used, so each step casts its input. A null result from the first
            // step for an empty page flows through to the subscriber unchanged.
            Observable.just(result.getFeeds()).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return convertFeeds((List) o);
                }

                public List<BaseItem> convertFeeds(List<Feed> feeds) {
                    // Stays null for a null or empty feed list. Each later step treats null the
                    // same as empty.
                    List<BaseItem> chatModels = null;

                    if (null != feeds && feeds.size() != 0) {
                        chatModels = new ArrayList<>();
                        for (Feed feed : feeds) {
                            FeedBasic.Builder feedBuilder = new FeedBasic.Builder();
                            if (!WeloveStringUtil.isEmpty(feed.getExtension())) {
                                // The extension text is parsed into an Extension. If parsing
                                // returns null, the builder gets no client id or origin from it.
                                Extension e = Extension.fromString(feed.getExtension());
                                if (e != null) {
                                    feedBuilder.clientId(e.getCid()).from(e.getOrigin());
                                }
                            }
                            // Feeds from the server are stored as sent (state 1), with the time
                            // label hidden until fixTimestampDisplay decides. Client id and origin
                            // come from the extension only when it parses.
                            feedBuilder.feedId(feed.getFeedId()).userId(feed.getUserId()).subType(feed.getSubType()).timestamp(feed.getTime())
                                    .sendState(1).extState(0).align(CacheManager.getInstance().getAlign(feed.getUserId()))
                                    .timestampEnable(false).chatSelected(false);

                            // NetworkViewAdapter.adapte turns the feed into the display model. The
                            // model's class picks the provider registered in onCreate.
                            BaseItem chatModel = new BaseItem(NetworkViewAdapter.adapte(feed), feedBuilder.build());

                            chatModels.add(chatModel);
                        }
                    }

                    return chatModels;
                }
            }).map(new Func1() {
                @Override
                public Object call(Object o) {

                    return saveToDataSource((List) o);
                }

                // Saving before display lets later local queries, in refreshFromServer and
                // loadOlderHistory, find these rows without another server trip.
                public List<BaseItem> saveToDataSource(List<BaseItem> chatItems) {
                    if (null != chatItems && chatItems.size() > 0) {
                        chatDataSource.saveItems(chatItems);
                    }
                    return chatItems;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
                @Override
                public void call(List<BaseItem> chatItems1) {
                    // An empty or null server page turns off further loading, so the user cannot
                    // keep pulling for history that does not exist.
                    if(chatItems1 != null && chatItems1.size() > 0) {
                        // Server rows are always added with appendNewItems, at the old end of the
                        // list. Rows already loaded from the database are skipped by key.
                        fixTimestampDisplay(chatItems1);
                        appendNewItems(chatItems1);

                        playRainEffectIfNeeded(chatItems1);
                    }else {
                        if(loadingOlder){
                            ResourceUtil.showMsg(R.string.str_no_chat);
                        }

                        recyclerView.setLoadingMoreEnabled(false);
                    }

                    // The adapter is notified after every server page, including empty ones. Rows
                    // appended by a short local page just before this request are drawn here as
                    // well.
                    stopLoadingMore();
                    chatAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // Ends the pending load so the footer stops spinning after a failed request.
            stopLoadingMore();
            
            if (e instanceof ApiException) {

            }
        }

        @Override
        public void onFinish() {
            // onFinish also ends the load. stopLoadingMore checks loadingMore first, so calling it
            // again after onSuccess or onError has no further effect.
            super.onFinish();

            stopLoadingMore();
        }
    };
    /**
     * True while the countdown may still be shown for the current recording. showCountDown clears
     * it and resetRecordUi sets it again.
     */
    private boolean countDownReady = true;
    /**
     * True while the window brightness has been changed from savedBrightness.
     */
    private boolean brightnessChanged = false;
    /**
     * On success the manager reloads its background list. If applyChatBackground left a download
     * pending, the chosen image is then fetched: from the user's URL for id 40001, or from the
     * list entry for any other id.
     */
    RequestCallback backgroundCallback = new RequestCallback<ChatBackgroundResult>() {
        @Override
        public void onSuccess(ChatBackgroundResult result) {
            result.getCovers();
            ChatBackgroundManager.getInstance().loadBackgrounds();
            if (bgDownloadPending) {
                int backgroundType = AppSettings.getInstance().getChatBackgroundId();
                // 40001 is the same custom id that applyChatBackground handles by decoding file 0
                // or loading the user's URL.
                if (backgroundType == 40001) {
                    if (!WeloveStringUtil.isEmpty(UserSession.getInstance().getUser().getChatBackgroundUrl())) {
                        loadCustomBackground();
                    } else {
                        RemoteLog.traceCritical("chating_custom_bg_download init imageUrls is null", false);
                    }
                } else {
                    // getBackground returns the list entry for the id, and downloadBackground
                    // takes its cover URL.
                    downloadBackground(ChatBackgroundManager.getInstance().getBackground(backgroundType));
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            stopLoadingMore();
            
            if (e instanceof ApiException) {

            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };
    /**
     * The download tag is the background id as an Integer. On success, the file for that id is
     * decoded and shown.
     */
    private ResDownloader.ResDownloaderListener bgDownloadListener = new ResDownloader.ResDownloaderListener() {
        @Override
        public void resDownloadSuccess(ResInfo resInfo, Object o) {
            // Reads back the file written for that id. decodeFile gives null if the file cannot be
            // decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(BackgroundImageLocator.getBackgroundFile(getApplicationContext(), ((Integer) o).intValue()).getAbsolutePath());
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            chatBackground.setImageDrawable(drawable);
        }

        @Override
        public void resDownloadFailed(ResInfo resInfo, int errorCode, String errorDescription, Object o) {
            // Failure only records an analytics event built from "error_code_" and the code, for
            // example "error_code_5". The default background set earlier stays on screen.
            StringBuilder mb = new StringBuilder();
            mb.append("error_code_");
            mb.append(errorCode);
            FlurryUtil.logEvent("event_qos", "param_chating_sys_bg_download", mb.toString());
        }

        @Override
        public void resDownloadProgress(ResInfo resInfo, long lCurrentSize, long lTotalSize, Object o) {

        }
    };
    /**
     * Used by loadCustomBackground. The loader shows the image itself, and this listener only
     * stores the bitmap through BackgroundImageLocator and counts failures.
     */
    private ImageDownloadListener imageDownloadListener = new ImageDownloadListener() {
        @Override
        public void onProgress(float percent) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // A custom background is saved only when a non-recycled bitmap came back.
            if (bitmap != null && !bitmap.isRecycled()) {
                BackgroundImageLocator.saveCustomBackground(bitmap, getApplicationContext());
            }

            WeloveLog.e(" bitmap downloadListener successfully " + bitmap);
        }

        @Override
        public void onFailure(Exception e) {
            // A failure only counts an analytics event.
            FlurryUtil.logEvent("event_qos", "param_chating_custom_bg_download", "error_count");
        }
    };
    /**
     * Starts at 2, so a first push state of 1 does not show the connecting title. Only a prior
     * state 0, or a lost network, lets it show.
     */
    private int lastConnectionState = 2;
    /**
     * Handler on the main looper. Scheduler tasks and the delayed audio send post their view work
     * through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One background thread runs the typing timeouts and the recording feedback timer. onDestroy
     * shuts it down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Number of text typing notices since the last reset. Any value above 0 means a timeout is
     * pending and must be cancelled before a new one is scheduled.
     */
    private int textInputingCount = 0;
    /**
     * Same role as textInputingCount, but for audio typing notices and their 11000 ms timeout.
     */
    private int audioInputingCount = 0;

    /**
     * Attaches push listeners only while resumed. It also replays read receipts that arrived while
     * the screen was away.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
            }

            if (pushService != null) {
                // These message types must be the same ones registered in onServiceConnected and
                // removed in unbindServices. A type added in one place but not the others would
                // leave a dangling listener.
                pushService.removeMessageListener((short) 20994, pushMessageListener);
                pushService.removeMessageListener((short) 20997, pushMessageListener);
                pushService.removeMessageListener((short) 21012, pushMessageListener);
                pushService.removeMessageListener((short) 21013, pushMessageListener);
                pushService.removeMessageListener((short) 20995, pushMessageListener);
                pushService = null;
            }
            // The state listener is removed as well, so a lost service leaves no callback into
            // this screen.
            if (pushStateManager != null) {
                pushStateManager.removeStateListener(pushConnectionListener);
                pushStateManager = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Connections that complete after onPause are ignored. This keeps listeners from
                // being attached to an activity that is no longer in the foreground.
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, init listeners");
                    }

                    // The cast succeeds because the service hands back its own PushBinder, which
                    // gives both the service and its connection manager.
                    PushService.PushBinder ps = (PushService.PushBinder) service;

                    pushService = ps.getService();
                    pushStateManager = ps.getConnectionManager();
                    // Five message types share one listener, which switches on the first message's
                    // type in each batch.
                    pushService.addMessageListener((short) 20994, pushMessageListener);
                    pushService.addMessageListener((short) 20997, pushMessageListener);
                    pushService.addMessageListener((short) 21012, pushMessageListener);
                    pushService.addMessageListener((short) 21013, pushMessageListener);
                    pushService.addMessageListener((short) 20995, pushMessageListener);

                    pushStateManager.addStateListener(pushConnectionListener);
                    // Asks the service to check its connection. The state is read just below, and
                    // again each time the state listener fires.
                    pushService.checkConnection();

                    // State 0 with reason 1 means this session was kicked out, as the matching
                    // listener check also shows.
                    if (pushStateManager.getConnectionState() == 0
                            && pushStateManager.getChangeReason() == 1) {
                        // disconnected and kicked out by system
                        ResourceUtil.showKickOutDialog(ChatActivity.this, R.string.str_token_out_msg);
                    }

                    if (titleView == null) {
                        titleView = (TextView) findViewById(R.id.title);
                    }

                    // Sets the title and the disconnect banner from the current network and push
                    // state.
                    updateConnectionStatus();

                    // The first push connection after onCreate skips the refresh, because onCreate
                    // already loads recent history. Every later connection, for example after
                    // returning from another screen, refreshes.
                    if (!initialLoadPending) {
                        refreshFromServer(false);
                    } else {
                        initialLoadPending = false;
                    }

                    // Receipts the service stored while no listener was attached are applied now.
                    List<ReadReceiptMessage> list = PushService.getPendingReadReceipts();
                    if (list != null) {
                        refreshPushedItems(list);
                    }
                } else if (WeloveLog.isLogEnabled()) {
                    WeloveLog.w("pushService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }
        }
    };

    /**
     * Attaches messageSendListener to the message queue and replays results stored while no
     * listener was attached.
     */
    private ServiceConnection messageServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatMessageSendQueueService disconnected by system! chatMessageSendQueueService == null ? " + (messageSendService == null));
            }

            if (messageSendService != null) {
                // The listener is detached first, so the service does not call into a screen it no
                // longer serves.
                messageSendService.setSendListener(null);
                messageSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatMessageSendQueueService bound and connected, init listeners");
                    }

                    ChatSendQueueService.SendQueueBinder cbs = (ChatSendQueueService.SendQueueBinder) service;
                    messageSendService = (ChatMessageSendQueueService) cbs.getService();
                    messageSendService.setSendListener(messageSendListener);

                    // getPendingResults is static on ChatSendQueueService. The read connection and
                    // syncPendingResults read the same store.
                    List<ChatSendQueueService.SendResult> list = ChatSendQueueService.getPendingResults();
                    if (list != null) {
                        dispatchMessageSendResults(list);
                    }
                } else if (WeloveLog.isLogEnabled()) {
                    WeloveLog.w("chatMessageSendQueueService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
    };

    /**
     * The read queue reports through the same messageSendListener as the message queue.
     */
    private ServiceConnection readServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatReadSendQueueService disconnected by system! chatReadSendQueueService == null ? " + (readSendService == null));
            }

            if (readSendService != null) {
                readSendService.setSendListener(null);
                readSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatReadSendQueueService bound and connected, init listeners");
                    }

                    ChatSendQueueService.SendQueueBinder cbs = (ChatSendQueueService.SendQueueBinder) service;
                    readSendService = (ChatReadSendQueueService) cbs.getService();
                    readSendService.setSendListener(messageSendListener);

                    List<ChatSendQueueService.SendResult> list = ChatSendQueueService.getPendingResults();
                    if (list != null) {
                        dispatchMessageSendResults(list);
                    }
                } else if (WeloveLog.isLogEnabled()) {
                    WeloveLog.w("chatReadSendQueueService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
    };

    /**
     * Attaches mediaSendListener and replays media results stored while detached. These results
     * are not replayed in syncPendingResults.
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatMediaSendQueueService disconnected by system! chatMediaSendQueueService == null ? " + (mediaSendService == null));
            }

            if (mediaSendService != null) {
                mediaSendService.setMediaSendListener(null);
                mediaSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatMediaSendQueueService bound and connected, init listeners");
                    }

                    ChatMediaSendQueueService.MediaQueueBinder cbs = (ChatMediaSendQueueService.MediaQueueBinder) service;
                    mediaSendService = cbs.getService();
                    mediaSendService.setMediaSendListener(mediaSendListener);

                    ArrayList<ChatMediaSendQueueService.MediaSendResult> list = ChatMediaSendQueueService.getPendingMediaResults();
                    if (list != null) {
                        dispatchMediaSendResults(list);
                    }
                } else if (WeloveLog.isLogEnabled()) {
                    WeloveLog.w("chatMediaSendQueueService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
    };
    /**
     * Attaches audioFetchListener and replays fetch results stored while detached.
     */
    private ServiceConnection audioFetchServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatAudioFetchQueueService disconnected by system! chatAudioFetchQueueService == null ? " + (audioFetchService == null));
            }

            if (audioFetchService != null) {
                audioFetchService.setFetchListener(null);
                audioFetchService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatAudioFetchQueueService bound and connected, init listeners");
                    }

                    ChatAudioFetchQueueService.AudioFetchBinder cbs = (ChatAudioFetchQueueService.AudioFetchBinder) service;
                    audioFetchService = cbs.getService();
                    audioFetchService.setFetchListener(audioFetchListener);

                    List<ChatAudioFetchQueueService.AudioFetchResult> list =
                            ChatAudioFetchQueueService.getPendingFetchResults();
                    if (list != null) {
                        dispatchAudioFetchResults(list);
                    }
                } else if (WeloveLog.isLogEnabled()) {
                    WeloveLog.w("chatAudioFetchQueueService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
    };
    /**
     * Routes pushed batches by type. 21012 carries typing notices, 21013 read receipts and 20995
     * general messages. Any other registered type triggers a fetch of newer rows with sound.
     */
    private PushMessageDispatcher.MessageListener pushMessageListener = new PushMessageDispatcher.MessageListener() {
        @Override
        public void messagesReceived(List<PushMessage> messages) {

            // Only the first message's type is checked, so each batch is treated as a single type.
            short type = messages.get(0).getType();

            if (type == 21012) {
                InputtingMessage result = (InputtingMessage) messages.get(0);
                // Input type 1 is text typing, 2 is audio recording and 0 is stopped. The title
                // shows the matching hint until a stop notice or a timeout restores it.
                int inputingType = result.getInputType();
                // Each new text typing notice restarts the 4500 ms timeout. The sender throttles
                // its notices to one per 4000 ms, so continuous typing keeps the indicator up.
                if (inputingType == 1) {
                    titleView.setText(R.string.str_inputting_text);

                    if (textInputingCount > 0) {
                        // 有输入中但是没操作超时
                        cancelInputingTimeout();
                    }
                    scheduleInputingTimeout();

                    // The counter only needs to be above 0 to mark a pending timeout. Its exact
                    // value is never read.
                    textInputingCount++;
                } else if (inputingType == 2) {
                    titleView.setText(R.string.str_inputting_audio);

                    if (audioInputingCount > 0) {
                        // 有输入中但是没操作超时
                        cancelAudioTimeout();
                    }
                    scheduleAudioTimeout();

                    audioInputingCount++;
                } else if (inputingType == 0) {
                    // A stop notice cancels both timeouts and resets both counters before
                    // restoring the title.
                    cancelInputingTimeout();
                    textInputingCount = 0;

                    cancelAudioTimeout();
                    audioInputingCount = 0;

                    updateConnectionStatus();
                }

            } else {
                if (type == 21013) {
                    List<ReadReceiptMessage> list = new ArrayList<>(messages.size());
                    for (PushMessage item : messages) {
                        list.add((ReadReceiptMessage) item);
                    }

                    // Only the first three rows are redrawn, as refreshPushedItems shows.
                    refreshPushedItems(list);

                } else if (type == 20995) {
                    for (PushMessage message : messages) {
                        // 闹钟推送
                        int pushModel = ((GeneralMessage) message).getPushModel();

                        // Model 24003 starts the alarm flow and 24004 the wake-up share. Other
                        // models are ignored.
                        if (pushModel == 24003) {
                            handleAlarmPush();
                        } else if (pushModel == 24004) {
                            handleWakeupPush();
                        }
                    }
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.v("messagesReceived is callbacked with message list: " + messages + ", will pull new feeds");
                    }
                    // true asks refreshFromServer to play the sound and vibrate when newer rows
                    // are found.
                    refreshFromServer(true);
                }
            }
        }
    };
    /**
     * A kick-out shows the dialog. Every state change then updates the title and the disconnect
     * banner.
     */
    private ConnectionStateListener pushConnectionListener = new ConnectionStateListener() {
        @Override
        public void onConnectionStateChanged(int newState, int reasonCode) {
            if (newState == 0 && reasonCode == 1) {
                // disconnected and kicked out by system
                ResourceUtil.showKickOutDialog(ChatActivity.this, R.string.str_token_out_msg);
            }
            updateConnectionStatus();
        }
    };
    /**
     * Receives send results from the message and read queues. Types 0 and 1 match rows by the
     * record's client id under the current user id.
     */
    private ChatSendListener messageSendListener = new ChatSendListener() {
        @Override
        public void onChatSendTaskCreated(ChatSendItem sendItem, boolean forResend) {
            // Types 0 and 1 carry a chat record and are shown in the list. Type 2 carries only
            // client ids, and its failures mark those items unread again.
            if (sendItem.getType() == 0 || sendItem.getType() == 1) {
                ChatRecord chatRecord = sendItem.getChatRecord();
                // A first send adds the item. A resend only flips the existing item back to state
                // 0.
                if (!forResend) {
                    BaseItem chatItem = ChatItemConverter.toBaseItem(chatRecord);
                    if (chatItem != null) {
                        // addItemIfNew ignores a record that is already listed, so a replayed
                        // creation result does not add a second row.
                        addItemIfNew(chatItem);
                        chatAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Resends look up the row by the current user and the record's client id. If
                    // the row is no longer listed, the state change is skipped but the adapter
                    // still redraws.
                    BaseItem item = findItem(UserSession.getInstance().getUserId(), chatRecord.getClientId());
                    if (item != null && null != item.feedBasic) {
                        item.feedBasic.setSendState(0);
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            } else if (sendItem.getType() == 2) {
            }
        }

        @Override
        public void onChatSendTaskUpdated(ChatSendItem sendItem, boolean forResend) {
            if (sendItem.getType() == 0 || sendItem.getType() == 1) {
                // Only first-send audio records (type 1) get their data copied. Resends and type 0
                // items do nothing here.
                if (!forResend && sendItem.getType() == 1) {
                    BaseItem item = findItem(UserSession.getInstance().getUserId(), sendItem.getChatRecord().getClientId());
                    // Once a type 1 send is updated, the audio data is copied onto the shown audio
                    // item, but only when that item has feed type 18.
                    if (null != item && null != item.baseModel && item.baseModel.feedType == 18) {
                        ((Audio) item.baseModel).audioData = sendItem.getChatRecord().getAudioData();
                    }
                }
            } else if (sendItem.getType() == 2) {
            }
        }

        @Override
        public void onChatSendTaskCreateFailed(ChatSendItem sendItem, boolean forResend) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatSendTaskCreateFailed ChatSendItem: " + sendItem);
            }

            if (sendItem.getType() == 0 || sendItem.getType() == 1) {
                ChatRecord chatRecord = sendItem.getChatRecord();
                // The row is marked failed unless a read receipt has already set state 4.
                markItemSendFailed(UserSession.getInstance().getUserId(), chatRecord.getClientId());

                chatAdapter.notifyDataSetChanged();
            } else if (sendItem.getType() == 2) {
                // For type 2, each listed client id is turned back to unread, and one redraw
                // follows if any row matched.
                boolean found = false;
                if (sendItem.getClientIds() != null && sendItem.getClientIds().size() > 0) {
                    for (String clientId : sendItem.getClientIds()) {
                        // found stays true once any id matched, so one redraw covers the whole
                        // batch.
                        if (markItemUnread(UserSession.getInstance().getUserId(), clientId) || found) {
                            found = true;
                        }
                    }
                }

                if (found) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onChatSentSuccess(ChatSendItem sendItem, boolean forResend) {
            if (sendItem.getType() == 0 || sendItem.getType() == 1) {
                boolean timestampEnable = true;

                // The same 2-minute rule applies to a message just sent. It shows a time only if
                // it is at least 120000 ms after the newest loaded timestamp.
                if (sendItem.getChatRecord().getTime() - getLastSentTime() < 120000L) {
                    timestampEnable = false;
                }

                ChatRecord chatRecord = sendItem.getChatRecord();
                // The record time is both the value compared for the time label and the timestamp
                // stored on the row by markItemSent.
                Date sentTime = new Date(chatRecord.getTime());
                markItemSent(UserSession.getInstance().getUserId(), chatRecord.getClientId(), chatRecord.getFeedId(), sentTime, timestampEnable);
                // The list scrolls to the newest row after each confirmed send.
                scrollToLatest();
                chatAdapter.notifyDataSetChanged();

                // Type 0 covers text, emotion and location sends, so any confirmed type 0 send
                // clears the draft cache, not only text.
                if (sendItem.getType() == 0) {
                    InputCacheManager.getInstance().setChatInputCache("");
                }
            }
        }

        @Override
        public void onChatSentFailed(ChatSendItem sendItem, boolean forResend, int errorCode) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatSendTaskCreateFailed ChatSendItem: " + sendItem);
            }

            if (sendItem.getType() == 0 || sendItem.getType() == 1) {
                ChatRecord chatRecord = sendItem.getChatRecord();
                // Marked the same way as a create failure: state 2, unless state 4 is already set.
                markItemSendFailed(UserSession.getInstance().getUserId(), chatRecord.getClientId());
                chatAdapter.notifyDataSetChanged();
            } else if (sendItem.getType() == 2) {
                boolean found = false;
                if (sendItem.getClientIds() != null && sendItem.getClientIds().size() > 0) {
                    for (String clientIds : sendItem.getClientIds()) {
                        if (markItemUnread(UserSession.getInstance().getUserId(), clientIds) || found) {
                            found = true;
                        }
                    }
                }

                if (found) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Receives media queue results. A new media row is added when its task is created, before the
     * upload finishes, and is later matched by client id.
     */
    private ChatMediaSendListener mediaSendListener = new ChatMediaSendListener() {
        @Override
        public void onMediaSendTaskCreated(ChatRecord chatRecord, String clientId, boolean forResend) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreate cid: " + clientId + " isResend: " + forResend + ", homeFeedModel is " +
                        (chatRecord == null ? "null" : chatRecord.toString()));
            }

            // A resend puts the row back to state 0, which is also the only state in which
            // progress updates are drawn.
            if (forResend) {
                markItemSending(UserSession.getInstance().getUserId(), clientId);
                chatAdapter.notifyDataSetChanged();
            } else {
                BaseItem chatItem = ChatItemConverter.toBaseItem(chatRecord);
                if (chatItem != null) {
                    addItemIfNew(chatItem);
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onMediaSendTaskCreateFailed(String clientId, int errorCode) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreateFailed cid: " + clientId + " errorCode: " + errorCode);
            }

            // The failure is matched under the current user's id, as for every send started on
            // this screen.
            markItemSendFailed(UserSession.getInstance().getUserId(), clientId);

            chatAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMediaSendProgress(String clientId, int totalSize, int transferredSize, int mediaType) {
            // Progress is routed by media type. Type 28 is video and type 8 is photo, the same
            // types used when building those records.
            if (mediaType == 28) {
                updateVideoProgress(clientId, totalSize, transferredSize);
            } else if (mediaType == 8) {
                updatePhotoProgress(clientId, totalSize, transferredSize);
            }
        }

        @Override
        public void onMediaUploadFinished(String clientId) {
            // The timestamp flag is cleared without notifying the adapter, so the change shows on
            // the next redraw.
            BaseItem item = findItem(UserSession.getInstance().getUserId(), clientId);
            if (item != null) {
                item.feedBasic.setTimestampEnable(false);
            }
        }

        @Override
        public void onMediaSendFailed(String clientId, int errorCode, int failType) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreateFailed cid: " + clientId + " errorCode: " + errorCode + " type: " + failType);
            }

            // Fail type 1 keeps the item with a failed mark. Fail type 2 removes it from the list.
            if (failType == 1) {
                markItemSendFailed(UserSession.getInstance().getUserId(), clientId);
                chatAdapter.notifyDataSetChanged();
            } else if (failType == 2) {
                // removeItem takes the row out of both chatItems and itemsByKey.
                removeItem(UserSession.getInstance().getUserId(), clientId);
                chatAdapter.notifyDataSetChanged();
            }
        }
    };
    private AudioFetchListener audioFetchListener = new AudioFetchListener() {
        @Override
        public void onAudioFetchFinished(long userId, long audioId, long totalSize, byte[] data) {
        }

        @Override
        public void onAudioFetchFailed(long userId, long audioId, long totalSize, int errorCode) {
        }
    };
    /**
     * The key map must always hold exactly the items in chatItems. Every add or remove must go
     * through addItemIfNew, prependItems, appendNewItems or removeItem.
     */
    private Map<String, BaseItem> itemsByKey = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        changeStatusColor();

        // Order matters from here on. Views must be bound before the init methods use them,
        // itemCallback must exist before the providers that take it, and the data source must
        // exist before loadRecentHistory.
        ButterKnife.bind(this);

        // This stays set until the first push connection, which then skips its own refresh.
        initialLoadPending = true;
        // The three view maps start empty and fill as rows are bound.
        progressImageViews = new HashMap<String, WeakReference<ProgressImageView>>();
        imageViews = new HashMap<String, WeakReference<ImageView>>();
        videoViewHolders = new HashMap<String, WeakReference<VideoViewProvider.ViewHolder>>();
        pendingAudioIds = new LinkedList<String>();

        // initToolbar sets titleView before anything else reads it.
        initToolbar();

        initAnimators();

        initSearchView();

        // initInputBar creates pageSetAdapter and the record views that later callbacks use.
        initInputBar();

        // Starts loading the background list only when the manager has none yet.
        loadBackgroundList();

        chatDataSource = new ChatDataSource();

        // With reverse layout and stack-from-end, index 0 sits at the bottom. This is why
        // scrollToLatest scrolls to position 0 and why older history is added at the end of the
        // list.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);

        // Change animations are turned off so frequent notifyDataSetChanged calls from send and
        // progress updates do not flicker.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setRefreshModeAutoLoad(true);
        recyclerView.setPullRefreshEnabled(false);

        // Loading more stays on until a server page comes back empty.
        recyclerView.setLoadingMoreEnabled(true);
        // The loading listener turns a scroll to the oldest end of the list into loadOlderHistory.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadingMore = true;

                // This listener always re-enables loading 1000 ms later. Real paging happens only
                // in the other callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 1000L);
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                loadOlderHistory();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch closes the panel and menu but returns false, so the list still
                // scrolls.
                if (ekBar.isPanelOpen()) {
                    ekBar.reset();
                }
                hideMenu();

                return false;
            }
        });

        // Holds the activity weakly, so providers that keep it do not keep a finished screen
        // alive.
        itemCallback = new ChatItemCallback(this);

        // Each model class registered below picks the provider that builds and binds its rows.
        chatAdapter = new ChatAdapter();

        chatAdapter.register(Welcome.class, new WelcomeViewProvider(itemCallback));
        chatAdapter.register(Text.class, new TextViewProvider(itemCallback));
        chatAdapter.register(Doing.class, new DoingViewProvider(itemCallback));
        chatAdapter.register(Emoticon.class, new EmoticonViewProvider(itemCallback));
        chatAdapter.register(Photo.class, new PhotoViewProvider(itemCallback));
        chatAdapter.register(Location.class, new LocationViewProvider(itemCallback));
        chatAdapter.register(Audio.class, new AudioViewProvider(itemCallback));
        chatAdapter.register(Video.class, new VideoViewProvider(itemCallback));
        chatAdapter.register(RichEmoticon.class, new RichEmoticonViewProvider(itemCallback));
        chatAdapter.register(LifeShare.class, new LifeShareViewProvider(itemCallback));
        chatAdapter.register(GroupShare.class, new GroupShareViewProvider(itemCallback));
        chatAdapter.register(Unknown.class, new UnknownViewProvider(itemCallback));

        // 关闭item局部刷新动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(chatAdapter);

        // This same list instance is given to chatAdapter next, so rows added later show after a
        // notify call.
        chatItems = new ChatItemList();

        chatAdapter.setItems(chatItems);
        chatAdapter.notifyDataSetChanged();

        // Runs asynchronously. The list starts empty, and rows arrive when the local query
        // finishes.
        loadRecentHistory();

        // Opening the chat clears the unread count.
        PushManager.getInstance().clearCondition(0, 0, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before bindServices, so connections that complete during this resume are accepted.
        resumed = true;

        if(null != chatAdapter) {
            // Redraws on every return, so rows show state that changed while the screen was away.
            chatAdapter.notifyDataSetChanged();
        }

        hideMenu();

        // The background id is read again on each resume, so a choice made on another screen shows
        // on return.
        applyChatBackground();
        // Binding again on each resume matches the unbind in onPause.
        bindServices();

        // Results that services stored while the activity was away are applied before any service
        // connects.
        syncPendingResults();
        // Local chat notifications are off while the chat is visible and back on in onPause.
        LocalNotificationReceiver.setNotifyEnabled(false);
        NotificationUtil.clearChatNotifications(this);

        // Re-reads custom emotion packets. Pages already present are skipped by category id, and
        // pages removed in onRestart come back here.
        loadLocalEmotionPackets();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs before onResume, so audioManager and the recorder and player listeners exist before
        // the screen is used.
        initAudioManagers();
        // Services are started on every onStart. A repeated start goes to the service that is
        // already running.
        startServices();

        // The permission check runs on every start. Its result comes back with request code 9.
        checkRequiredPermissions();
    }

    /**
     * Services are unbound and listeners removed on every pause. They are bound again on resume,
     * so callbacks reach only the foreground activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Cleared first, so a connection that completes during the pause is ignored.
        resumed = false;

        unbindServices();
        LocalNotificationReceiver.setNotifyEnabled(true);
        ekBar.reset();
        // Only stops playback. The player instance is kept for the next resume.
        releaseAudioPlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Custom emotion pages are removed on restart and then re-read in onResume, so packets
        // changed on another screen are picked up.
        SimpleCommonUtils.removeCustomPageSetEntity(getEmotionCategoryIds(), ekBar, pageSetAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow cancels the typing timeouts and the recording timer that are still
        // scheduled.
        scheduler.shutdownNow();
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in this order: export mode, then search, then the menu, and only then
        // the activity.
        if (BaseProvider.selectMode) {
            exitExportMode();
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (menuOpened) {
            hideMenu();
        } else {
            super.onBackPressed();

            // The activity slides out downward instead of using the default exit animation.
            overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
        }
    }

    /**
     * Category ids come from user emotions with flag 3 for the current user. The result is a list
     * of strings, matching the keys used by the page set.
     */
    public List<String> getEmotionCategoryIds() {
        // A new DAO is created on each call, and the loaded emotions are also kept in
        // userEmotions.
        userEmotionDao = new UserEmotionDAO(this);
        userEmotions = userEmotionDao.findByFlagAndUserId(UserSession.getInstance().getUserId(), 3);

        ArrayList<String> categoryIds = new ArrayList<String>();

        // An empty DAO result gives an empty list, so onRestart then removes no pages.
        for (UserEmotion userEmotion : userEmotions) {
            categoryIds.add(String.valueOf(userEmotion.getCategoryId()));
        }
        return categoryIds;
    }

    private void checkRequiredPermissions() {
        // Storage, camera, location, audio recording and phone call permissions are checked
        // together on every start.
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE
        };

        // 9 is the request code that onRequestPermissionsResult matches.
        PermissionManager.checkPermissions(permissions, 9, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 9 is the permission check from onStart. The screen lock is skipped after the
        // system dialog returns, whether or not permissions were granted.
        if (requestCode == 9) {
            // A denial shows the missing-permission dialog for the requested permissions.
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }

            ScreenLockManager.getInstance().setSkipLock(true);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the custom view is shown, so the default title and home icon are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_chat);
        }

        // The title is inside toolbar_chat, the custom view just set.
        titleView = (TextView) findViewById(R.id.title);
        refreshTitle();

        ((ImageView) findViewById(R.id.ab_back_view)).setImageResource(R.drawable.icon_chat_toolbar_close);

        findViewById(R.id.ab_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the same slide-down animation as the back key.
                finish();
				overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
            }
        });

        findViewById(R.id.chat_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_check_chat_history", "param_check_chat_history", "search");
                searchView.showSearch(true);

                // The input buttons are hidden while search is open. The search up button restores
                // them.
                ekBarButtons.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.chat_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpened) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });

        // Select mode is a static flag on the providers. It is cleared here so a new chat screen
        // never starts in export mode.
        BaseProvider.selectMode = false;
    }

    /**
     * If there is no partner or the nickname is empty, the current title text is left unchanged.
     */
    private void refreshTitle() {
        String title = null;

        if (UserSession.getInstance().getLover() != null) {
            title = UserSession.getInstance().getLover().getNickName();
        }

        if (!WeloveStringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void initAnimators() {
        // The menu slides its top margin from -36dp to 48dp over 400 ms. Closing reverses this,
        // and the icon turns 180 degrees with it.
        menuOpenAnimator = ValueAnimator.ofInt(-DensityUtil.dip2px(36.0F), DensityUtil.dip2px(48.0F));
        menuOpenAnimator.setDuration(400L);
        menuOpenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated margin back to the menu's layout params, which
                // moves the menu.
                int topMargin = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMenu.getLayoutParams();
                lp.topMargin = topMargin;
                chatMenu.setLayoutParams(lp);
            }
        });

        menuCloseAnimator = ValueAnimator.ofInt(DensityUtil.dip2px(48.0F), -DensityUtil.dip2px(36.0F));
        menuCloseAnimator.setDuration(400L);
        menuCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMenu.getLayoutParams();
                lp.topMargin = topMargin;
                chatMenu.setLayoutParams(lp);
            }
        });

        // The icon turns from 0 to 180 degrees on open and from -180 to 0 on close. -180 and 180
        // look the same, so closing starts where opening ended.
        menuIconOpenAnimator = ObjectAnimator.ofFloat(findViewById(R.id.chat_menu_icon), "rotation", 0.0F, 180.0F);
        menuIconOpenAnimator.setDuration(400L);
        menuIconOpenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }
        });
        menuIconCloseAnimator = ObjectAnimator.ofFloat(findViewById(R.id.chat_menu_icon), "rotation", -180.0F, 0F);
        menuIconCloseAnimator.setDuration(400L);
        menuIconCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }
        });
    }

    public void showMenu() {

        // The flag guard keeps a second tap from restarting the animation while the menu is
        // already open.
        if (!menuOpened) {
            menuOpenAnimator.start();
            menuIconOpenAnimator.start();
            menuOpened = true;
        }
    }

    /**
     * Called from many places, such as list touches, keyboard changes and onResume. When the menu
     * is already closed it does nothing.
     */
    public void hideMenu() {
        if (menuOpened) {
            menuCloseAnimator.start();
            menuIconCloseAnimator.start();
            menuOpened = false;
        }
    }

    private void initSearchView() {
        // Starts with an empty list. Each query replaces the items.
        searchAdapter = new ChatSearchViewAdapter(this, new ArrayList<BaseItem>());
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.searchview_cursor_white);
        searchView.setOnItemClickListener(searchResultClickListener);

        final View upBtn = searchView.findViewById(R.id.action_up_btn);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the buttons hidden by the toolbar search button, then closes search.
                ekBarButtons.setVisibility(View.VISIBLE);
                searchView.closeSearch();
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMessages(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchMessages(newText);

                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // The menu is closed so it does not overlap the search results.
                if (menuOpened) {
                    hideMenu();
                }

                // The input bar gives way to the soft keyboard for typing the query.
                // onSearchViewClosed shows it again.
                ekBar.hideInputBarAndShowSoftInput();
            }

            @Override
            public void onSearchViewClosed() {
                ekBar.showInputBar();
            }
        });
    }

    /**
     * Empty or null queries are ignored, which leaves the previous results showing.
     */
    private void searchMessages(final String keyword) {
        if (keyword != null && keyword.length() > 0) {
            // just(0) only starts the chain. The value is ignored, and the query runs on the io
            // scheduler with the captured keyword.
            Observable.just(Integer.valueOf(0)).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return queryKeyword((Integer) o);
                }

                public List<BaseItem> queryKeyword(Integer i) {
                    return chatDataSource.search(keyword);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
                @Override
                public void call(List<BaseItem> baseItems) {

                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("data size from db " + (baseItems == null ? 0 : baseItems.size()));
                    }

                    // A null or empty result shows the placeholder row instead of hits.
                    if (null != baseItems && baseItems.size() > 0) {
                        if (baseItems.size() > 0) {
                            searchAdapter.setItems(baseItems);

                            searchView.showResults(baseItems.size(), searchAdapter);
                        } else {
                            showNoSearchResult(keyword);
                        }
                    } else {
                        showNoSearchResult(keyword);
                    }
                }
            });
        }
    }

    private void showNoSearchResult(final String keyword) {
        // The keyword is wrapped in quotes and put into the result template, so a search for hi
        // shows a row containing "hi".
        Text textModel = new Text(String.format(getResources().getString(R.string.search_no_result_tips), "\"" + keyword + "\""));
        FeedBasic.Builder feedBuilder = new FeedBasic.Builder();

        // This client id is the one searchResultClickListener checks to ignore taps on the
        // placeholder.
        feedBuilder.clientId("no_result");
        BaseItem baseItem = new BaseItem(textModel, feedBuilder.build());

        List<BaseItem> list = new ArrayList<BaseItem>(1);

        list.add(baseItem);
        searchAdapter.setItems(list);

        searchView.showResults(list.size(), searchAdapter);
    }

    private void initInputBar() {
        // Returns the same view as the bound field.
        ekBar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);

        // assign views of ek bar in chat activity
        ekBarButtons = (RelativeLayout) ekBar.findViewById(R.id.ek_bar_btns);
        chatEditText = (ChatEditText) ekBar.findViewById(R.id.et_chat);


        // The draft is restored before initEmoticonBar attaches textInputCallback. Restoring it
        // therefore sends no typing state and does not rewrite the cache.
        ekBar.getEtChat().setText(InputCacheManager.getInstance().getChatInputCache());

        if (AppSettings.getInstance().isEnterSendEnabled()) {
            // With enter-to-send on, the keyboard offers a send action, and the listener below
            // handles it.
            ekBar.getEtChat().setImeOptions(4);
            ekBar.getEtChat().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The same 1 to 200 character rule applies to the keyboard action. Action 4 is
                    // the IME send action set just above.
                    if (actionId == 4) {
                        Editable editable = ekBar.getEtChat().getText();
                        if (editable.length() > 0 && editable.length() <= 200) {
                            sendTextMessage(editable.toString());
                            ekBar.getEtChat().setText(null);
                        }else if(editable.length() > 200) {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(editable.length() - 200)));
                        }
                    }

                    // Returning false means the listener does not consume the editor action.
                    return false;
                }
            });
        } else {
            // 1 is IME_ACTION_NONE, so no send action is offered and sending needs the send
            // button.
            ekBar.getEtChat().setImeOptions(1);
        }

        // Created before initEmoticonBar, which adds the emoji and kaomoji pages before handing it
        // to ekBar.
        pageSetAdapter = new PageSetAdapter();

        initEmoticonBar();
    }

    private void initEmoticonBar() {
        // An extra toolbar tab opens the emotion list screen. Packets changed there are picked up
        // by the onRestart and onResume pair.
        ekBar.getEmoticonsToolBarView().addToolItemView(R.drawable.ab_chat_emotion_tab_logo_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChatActivity.this, EmotionListActivity.class);
                startActivity(i);
            }
        });

        addEmojiPages();

        // Set after the built-in pages are added. Custom pages are added later, as packets are
        // read.
        ekBar.setAdapter(pageSetAdapter);
        ekBar.addOnFuncKeyBoardListener(funcKeyBoardListener);
        ekBar.setTextInputCallback(textInputCallback);
        ekBar.setOnSendBtnClickListener(sendClickListener);

        // Function views use negative ids: -2 for apps, -3 for the report pager and -4 for the
        // voice recorder. App item 3 toggles -3.
        initAppsView();
        addReportPage();
        initAudioRecordView();

        ekBar.setOnMaxParentHeightChangeListener(maxHeightChangeListener);
    }

    private void addEmojiPages() {
        // Emoji pages are added first and kaomoji second, which sets the tab order.
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);

        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
    }

    private void addReportPage() {
        EmotionPagerView mReportPager = new EmotionPagerView(this);
        // The report pager has its own adapter, separate from the main page set, and is shown as a
        // function view rather than a tab.
        PageSetAdapter adapter = new PageSetAdapter();
        SimpleCommonUtils.addReportPageSetEntity(adapter, emoticonClickListener);
        mReportPager.setAdapter(adapter);

        ekBar.addFuncView(-3, mReportPager);
    }

    private void loadLocalEmotionPackets() {
        // Built once. Later resumes only read the packets again.
        if (emotionPacketManager == null) {
            emotionPacketManager = new EmotionPacketManager(this);
            emotionPacketManager.setReadLocalEmotionPacketListener(localEmotionListener);
        }

        emotionPacketManager.readLocalPacket(getApplicationContext());
    }

    private void initAudioRecordView() {
        // Stays 0 when there is no user, which gives the 0 branch's adapter and labels below.
        int sex = 0;

        if (UserSession.getInstance().getUser() != null) {
            sex = UserSession.getInstance().getUser().getGender();
        }
        audioRecordCallback = new AudioRecordCallback(this);

        AudioEffectView viewAudioEffect = new AudioEffectView(this);
        recordingViewPager = (RecordingViewPager) viewAudioEffect.findViewById(R.id.recording_viewpager);
        // Page swipe speed is set to 200.
        ScrollUtils.controlViewPagerSpeed(this, recordingViewPager, 200);

        // Screen width in pixels, used to place and move the mode indicator.
        final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // One mode label slot is 52dp wide. The indicator moves by this width per page.
        final int measure = DensityUtil.dip2px(52.0F);
        final LinearLayout linearLayout = (LinearLayout) viewAudioEffect.findViewById(R.id.recording_mode_indicator);
        // These params are captured by the page listener and changed in place on every scroll.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

        // indicator starts with the second mode centered on screen
        final int initialLeftMargin = params.leftMargin = screenWidth / 2 - measure * 3 / 2;

        linearLayout.setLayoutParams(params);

        recordModeOneView = (TextView) viewAudioEffect.findViewById(R.id.recording_mode_one);
        recordModeTwoView = (TextView) viewAudioEffect.findViewById(R.id.recording_mode_two);
        recordModeThreeView = (TextView) viewAudioEffect.findViewById(R.id.recording_mode_three);
        recordModeFourView = (TextView) viewAudioEffect.findViewById(R.id.recording_mode_four);


        // Page 1 starts highlighted, to match setCurrentItem(1) below.
        recordModeTwoView.setTextColor(getResources().getColor(R.color.text_pink_primary));

        recordModeOneView.setOnClickListener(recordModeClickListener);
        recordModeTwoView.setOnClickListener(recordModeClickListener);
        recordModeThreeView.setOnClickListener(recordModeClickListener);
        recordModeFourView.setOnClickListener(recordModeClickListener);

        // Only gender values 1 and 0 get an adapter. For any other value the pager has no pages.
        if (sex == 1) {
            MaleAudioPagerAdapter audioPagerAdapter = new MaleAudioPagerAdapter(getSupportFragmentManager(), audioRecordCallback);
            recordingViewPager.setAdapter(audioPagerAdapter);

            recordModeOneView.setText(R.string.str_voice_santa);
            recordModeTwoView.setText(R.string.str_voice_origin);
            recordModeThreeView.setText(R.string.str_voice_monkey);
            recordModeFourView.setText(R.string.str_voice_pig);
        } else if (sex == 0) {
            FemaleAudioPagerAdapter audioPagerAdapter = new FemaleAudioPagerAdapter(getSupportFragmentManager(), audioRecordCallback);
            recordingViewPager.setAdapter(audioPagerAdapter);

            recordModeOneView.setText(R.string.str_voice_reindeer);
            recordModeTwoView.setText(R.string.str_voice_origin);
            recordModeThreeView.setText(R.string.str_voice_panda);
            recordModeFourView.setText(R.string.str_voice_cat);
        }

        // the original voice is selected by default
        recordingViewPager.setCurrentItem(1);

        // A final copy lets the anonymous listener read the gender.
        final int finalSex = sex;
        recordingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator slides one slot width (measure) per page, starting from the margin
                // for page 1. With screenWidth 1080 and measure 156, the initial margin is 540 -
                // 234 = 306. Page 0 gives 462, page 2 gives 150, and half a swipe from page 1
                // gives 306 - 78 = 228.
                int leftMargin = initialLeftMargin - (int) (measure * (position - 1) + ((double) positionOffsetPixels / screenWidth) * measure);
                params.leftMargin = leftMargin;
                linearLayout.setLayoutParams(params);

                // Page order must match the labels set above. Page 1 is always the normal voice,
                // and pages 0, 2 and 3 depend on gender. Any gender value other than 1 uses the
                // second set of effects here, but only 0 gets an adapter and labels.
                switch (position) {
                    case 0:
                        if (finalSex == 1) {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_UNCLE);
                        } else {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_LOLI);
                        }
                        break;
                    case 1:
                        setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL);
                        break;
                    case 2:
                        if (finalSex == 1) {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SHRILL);
                        } else {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_CUTE);
                        }
                        break;
                    case 3:
                        if (finalSex == 1) {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_LOW);
                        } else {
                            setAudioEffectType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SWEET);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected label is pink. All four are reset to the secondary color
                // first.
                switch (position) {
                    case 0:
                        resetRecordModeColors();
                        recordModeOneView.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 1:
                        resetRecordModeColors();
                        recordModeTwoView.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 2:
                        resetRecordModeColors();
                        recordModeThreeView.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 3:
                        resetRecordModeColors();
                        recordModeFourView.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // -4 is the function view id of the recorder panel.
        ekBar.addFuncView(-4, viewAudioEffect);
    }

    /**
     * Puts all four labels back to the secondary color before one is highlighted again.
     */
    private void resetRecordModeColors() {
        recordModeOneView.setTextColor(getResources().getColor(R.color.text_secondary));
        recordModeTwoView.setTextColor(getResources().getColor(R.color.text_secondary));
        recordModeThreeView.setTextColor(getResources().getColor(R.color.text_secondary));
        recordModeFourView.setTextColor(getResources().getColor(R.color.text_secondary));
    }

    /**
     * Shared by the emoji, kaomoji, report and custom emotion pages. The action type tells which
     * kind of page sent the click.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object simpleEmoticonEntity, int actionType, boolean isDelBtn) {

            // Delete keys on the emoji and kaomoji pages both run delClick on the edit box.
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                }else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteKaomoji();
                }
            } else if (simpleEmoticonEntity != null) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    // An entity of any other class gives null content.
                    String content = simpleEmoticonEntity instanceof EmojiBean ? ((EmojiBean) simpleEmoticonEntity).emoji : null;
                    insertQqEmotion(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = simpleEmoticonEntity instanceof EmoticonEntity ? ((EmoticonEntity) simpleEmoticonEntity).getContent() : null;
                    insertMarkEmotion(content);
                } else if (actionType == Constants.EMOTICON_CLICK_SWEET) {
                    if (simpleEmoticonEntity instanceof EmoticonEntity) {
                        int subType = ((EmoticonEntity) simpleEmoticonEntity).getSubType();
                        // A sweet or custom emotion entity with sub type 0 is ignored. Report
                        // entities are sent with whatever sub type they have.
                        if (subType != 0) {
                            sendSweetMessage(subType);
                        }
                    }
                } else if (actionType == Constants.EMOTICON_CLICK_REPORT) {
                    if (simpleEmoticonEntity instanceof EmoticonEntity) {
                        int subType = ((EmoticonEntity) simpleEmoticonEntity).getSubType();
                        sendReportMessage(subType);
                    }
                } else if (actionType == Constants.EMOTICON_CLICK_CUSTOM_EMOITON) {
                    if (simpleEmoticonEntity instanceof EmoticonEntity) {
                        int subType = ((EmoticonEntity) simpleEmoticonEntity).getSubType();
                        if (subType != 0) {
                            sendCustomEmotion(subType);
                        }
                    }
                }
            }
        }
    };

    private void sendTextMessage(final String text) {
        try {
            // A failed icon lookup is logged and does not stop the send.
            int rainIconResId = ResourceUtil.getRainIconResId(text);
            if (rainIconResId > 0) {
                showRainEffect(rainIconResId);
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
        }

        // This flag makes the next text change, the clearing setText(null), skip sending a typing
        // state. A stop state (0) is sent instead.
        ekBar.setClickEventTouched(true);
        // The client id is the row's key, together with the user id, until the server assigns a
        // feed id.
        String clientId = PairPlayGlance.getInstance().generateClientId();

        // Feed type 7 is the text type that findRainIconInItems checks. The feed id is 0 because
        // the server has not assigned one yet.
        ChatRecord chatRecord = ChatRecordFactory.create(0L, UserSession.getInstance().getUserId(), clientId, 7, text, 0, 0L, (new Date()).getTime(), 0);
        ArrayList<ChatSendItem> list = new ArrayList<ChatSendItem>(1);

        ChatSendItem sendItem = new ChatSendItem();
        // Type 0 sends the record through the plain message path of messageSendListener.
        sendItem.setType(0);
        sendItem.setChatRecord(chatRecord);

        list.add(sendItem);
        dispatchChatSendItems(list);
        // State 0 clears the typing hint on the partner's side.
        sendTypingState(0);
    }

    /**
     * 插入qq/emoji表情
     */
    private void insertQqEmotion(String content) {

        // The emoji entry is converted before it is inserted at the cursor.
        String emotion = EmotionUtil.convertEmoji(content);
        insertTextAtCursor(emotion);

        FlurryUtil.logEvent("event_click_qq_emotion_item", "param_click_qq_emotion_item", content);
    }

    /**
     * Inserts at the cursor and moves the cursor past the new text. Inserting "XY" into "ab" with
     * the cursor at 1 gives "aXYb", with the cursor at 3.
     */
    private void insertTextAtCursor(String pasteContent) {
        int startPosition, endPosition;

        final int selectionEnd = ekBar.getEtChat().getSelectionEnd();
        startPosition = selectionEnd;
        // A selection end of -1, meaning no cursor, is treated as the start of the text.
        if (startPosition < 0) {
            startPosition = 0;
        }
        ekBar.getEtChat().getText().insert(startPosition, pasteContent);

        endPosition = startPosition + pasteContent.length();

        ekBar.getEtChat().setSelection(endPosition);
    }

    /**
     * 插入颜文字
     */
    private void insertMarkEmotion(final String emotion) {

        // The cursor is not moved after this insert, unlike in insertTextAtCursor.
        final int selectionEnd = ekBar.getEtChat().getSelectionEnd();
        ekBar.getEtChat().getText().insert(selectionEnd, emotion);

        FlurryUtil.logEvent("event_click_mark_emotion_item", "param_click_mark_emotion_item", emotion);
    }

    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(ekBar.getEtChat());
    }

    private void deleteKaomoji() {
        // Calls deleteEmoticon unchanged.
        deleteEmoticon();
    }

    public void sendSweetMessage(final int subType) {
        // Sweet, report and custom emotion sends share one static send time for rate limiting.
        // Plain text and media are not checked.
        if (!AntispamUtil.isCanSendMsg(lastChatSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
        } else {
            String clientId = PairPlayGlance.getInstance().generateClientId();

            // Feed type 5, carrying the picked sub type.
            ChatRecord chatRecord = ChatRecordFactory.createSweet(0L, UserSession.getInstance().getUser().getUserId(), clientId, 5, subType, 0, 0L, (new Date()).getTime(), 0);
            ArrayList<ChatSendItem> list = new ArrayList<>(1);

            ChatSendItem sendItem = new ChatSendItem();
            sendItem.setType(0);
            sendItem.setChatRecord(chatRecord);

            list.add(sendItem);
            dispatchChatSendItems(list);

            FlurryUtil.logEvent("event_click_sweet_item", "param_click_sweet_item", String.valueOf(subType));

            // The time is stored only when a message was actually dispatched, so a refused attempt
            // does not extend the wait.
            lastChatSendTime = System.currentTimeMillis();
        }
    }

    public void sendReportMessage(final int subType) {
        if (!AntispamUtil.isCanSendMsg(lastChatSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
        } else {
            String clientId = PairPlayGlance.getInstance().generateClientId();

            // Feed type 6, carrying the report entity's sub type.
            ChatRecord chatRecordForReport = ChatRecordFactory.create(0L, UserSession.getInstance().getUser().getUserId(), clientId, 6, subType, 0, 0L, (new Date()).getTime(), 0);
            ArrayList<ChatSendItem> list = new ArrayList<>(1);
            ChatSendItem sendItem = new ChatSendItem();
            sendItem.setType(0);
            sendItem.setChatRecord(chatRecordForReport);
            list.add(sendItem);
            dispatchChatSendItems(list);

            FlurryUtil.logEvent("event_click_report_item", "param_click_report_item", String.valueOf(subType));
            lastChatSendTime = System.currentTimeMillis();
        }
    }

    public void sendCustomEmotion(final int packetId){
        if(!AntispamUtil.isCanSendMsg(lastChatSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
        }else {
            String clientId = PairPlayGlance.getInstance().generateClientId();

            // Feed type 27, carrying the packet id.
            ChatRecord chatRecord = ChatRecordFactory.create(0L, UserSession.getInstance().getUser().getUserId(), clientId, 27,
                    packetId, 0, 0, 0L, (new Date()).getTime(), 0);
            ArrayList<ChatSendItem> list = new ArrayList<>(1);
            ChatSendItem sendItem = new ChatSendItem();
            sendItem.setType(0);
            sendItem.setChatRecord(chatRecord);
            list.add(sendItem);
            dispatchChatSendItems(list);

            FlurryUtil.logEvent("event_click_custom_emotion_item", "param_click_custom_emotion_item", String.valueOf(packetId));
            lastChatSendTime = System.currentTimeMillis();
        }
    }

    private void initAppsView() {
        SimpleAppsGridView appsGridView = new SimpleAppsGridView(this);
        appsGridView.setClickAppItemListener(appClickListener);
        // -2 is the function view id of the apps grid.
        ekBar.addFuncView(-2, appsGridView);
    }

    private AppsAdapter.ClickAppItemListener appClickListener = new AppsAdapter.ClickAppItemListener() {
        @Override
        public void onAppItemClick(AppBean appBean) {
            // App ids: 0 multi-image picker, 1 single image, 2 location, 3 report panel, 4 video
            // recorder and 5 export mode.
            switch (appBean.getId()) {
                case 0:
                    openMultiImagePicker();
                    break;
                case 1:
                    openSingleImagePicker();
                    break;
                case 2:
                    openLocationPicker();
                    break;
                case 3:
                    ekBar.toggleFuncView(-3);
                    break;
                case 4:
                    openVideoRecorder();
                    break;
                case 5:
                    enterExportMode();
                    break;
                default:
                    break;
            }
        }
    };

    private void openMultiImagePicker() {
        // Up to 9 images, with no camera and no crop. Results come back with request code 106.
        new ImagePicker.Builder(this).setSelectMode(3).setShowCamera(false).setMaxCount(9).setCrop(false).setSpanCount(4)
                .setShowOriginal(true).setFrom(10).start(106);
    }

    private void openSingleImagePicker() {
        // Single selection. The result comes back with request code 100.
        new ImagePicker.Builder(this).setSelectMode(1).setShowCamera(false).setFrom(10).start(100);
    }

    private void openLocationPicker() {
        // The lock screen is skipped when coming back from the map.
        ScreenLockManager.getInstance().setSkipLock(true);
        Intent intent = new Intent(this, AMapActivity.class);
        // The map result comes back with request code 107.
        startActivityForResult(intent, 107);
    }

    private void openVideoRecorder() {
        Intent intent = new Intent(this, VideoRecActivity.class);
        // The recorder result comes back with request code 104.
        startActivityForResult(intent, 104);
    }

    /**
     * Entering export mode replaces the toolbar's custom view and clears any earlier selections
     * before select mode is turned on.
     */
    private void enterExportMode() {
        // The input bar is hidden while rows are being selected.
        ekBar.hideInputBar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar_chat_record_export);
        }

        // These views belong to the export toolbar just set, so they can only be looked up after
        // setCustomView.
        RelativeLayout cancelLayout = (RelativeLayout)findViewById(R.id.ab_chat_export_cancel_layout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitExportMode();
            }
        });

        RelativeLayout exportLayout = (RelativeLayout)findViewById(R.id.ab_chat_export_ok_layout);
        exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChatItemList selectedItems = new ChatItemList();

                // Walks from index 0, so the selection comes out newest first.
                for (int i=0; i<chatItems.size(); i++) {
                    BaseItem item = (BaseItem)chatItems.get(i);
                    if (item.feedBasic.isChatSelected()) {
                        selectedItems.add(item);
                    }
                }

                // An export needs between 1 and 50 selected items. Zero or more than 50 only shows
                // a message.
                if (selectedItems.size() == 0) {
                    MessageDialog dialog = new MessageDialog();
                    dialog.setContent(ResourceUtil.getStr(R.string.generate_chat_record_no_data));
                    dialog.show(getSupportFragmentManager(), "");
                } else if (selectedItems.size() > 50) {
                    MessageDialog dialog = new MessageDialog();

                    StringBuilder mb = new StringBuilder();

                    mb.append(ResourceUtil.getStr(R.string.generate_chat_record_data_too_much));
                    mb.append("\uff0c");
                    // The message includes the selected count, for example 63.
                    mb.append(String.format(getResources().getString(R.string.generate_chat_record_data_too_much_1), String.valueOf(selectedItems.size())));
                    dialog.setContent(mb.toString());
                    dialog.show(getSupportFragmentManager(), "");
                } else {
                    ExportChatRecordDialog dialog = new ExportChatRecordDialog();

                    // The dialog gets its own list, so later changes to chatItems do not change
                    // what is exported.
                    dialog.setItems(selectedItems);
                    dialog.setActivity(ChatActivity.this);
                    dialog.setExportListener(new ExportChatRecordDialog.ExportListener() {
                        @Override
                        public void onExportFinished() {
                            exitExportMode();
                        }

                        @Override
                        public void onExportCanceled() {
                            // Cancelling the export dialog keeps select mode on, so the user can
                            // change the selection.
                            BaseProvider.selectMode = true;
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "exportChatRecord");
                }

            }
        });

        for (int i=0; i<chatItems.size(); i++) {
            BaseItem item = (BaseItem)chatItems.get(i);
            // Earlier selections are cleared, so export mode always starts with nothing selected.
            item.feedBasic.setChatSelected(false);
        }

        // The flag is turned on after selections are cleared, and then every row is redrawn.
        BaseProvider.selectMode = true;
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Setting the custom view again drops the old title and listeners. They are looked up and
     * bound again here, the same way as in initToolbar.
     */
    private void exitExportMode() {
        // The input bar hidden when export mode began comes back.
        ekBar.showInputBar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar_chat);
        }

        titleView = (TextView) findViewById(R.id.title);
        refreshTitle();

        ((ImageView) findViewById(R.id.ab_back_view)).setImageResource(R.drawable.icon_chat_toolbar_close);

        findViewById(R.id.ab_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
            }
        });

        findViewById(R.id.chat_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_check_chat_history", "param_check_chat_history", "search");
                searchView.showSearch(true);

                ekBarButtons.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.chat_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpened) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });

        for (int i=0; i<chatItems.size(); i++) {
            BaseItem item = (BaseItem)chatItems.get(i);
            // Selections are dropped, so the next export mode starts clean.
            item.feedBasic.setChatSelected(false);
        }

        // Select mode is turned off before the redraw, so rows draw in normal mode.
        BaseProvider.selectMode = false;
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the single picker, which always sends compressed photos. Request 106 is
        // the multi picker (up to 9 images), which sends originals when the user ticked that
        // option.
        if (requestCode == 100) {
            // Images are sent only on RESULT_OK. The list extra holds their file paths.
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                List<String> filePaths = (List<String>)data.getSerializableExtra("intent_img_list_select");
                sendPhotos(filePaths, 0);
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                List<String> filePaths = (List<String>)data.getSerializableExtra("intent_img_list_select");
                int bitmapPackageType = 0;

                // The original flag from the picker sets package type 1, so buildPhotoMessage
                // keeps each original path.
                boolean isOriginal = data.getBooleanExtra("intent_param_original_selected", false);
                if (isOriginal) {
                    bitmapPackageType = 1;
                }
                sendPhotos(filePaths, bitmapPackageType);
            }
        } else if (requestCode == 104) {
            // The video result is handled whenever data is present, whatever the result code.
            if (data != null) {
                String filePath = data.getStringExtra("file_path");
                String clientId = data.getStringExtra("client_id");
                int subType = data.getIntExtra("sub_type", 0);
                double videoTime = data.getDoubleExtra("duration", 0.0);
                // The client id comes from the video screen's result, so the thumbnail file and
                // the row share it.
                sendVideo(filePath, clientId, videoTime, subType);
            }
        } else if (requestCode == 107 && resultCode == 12) {
            sendLocation(data);
        }
    }

    private void sendPhotos(List<String> list, int bitmapPackageType) {
        // A null or empty selection sends nothing. Paths for which buildPhotoMessage returns null
        // are skipped.
        if (null != list && list.size() > 0) {
            ArrayList<ChatRecord> chatRecordList = new ArrayList<ChatRecord>(list.size());
            for (String path : list) {
                ChatRecord chatRecord = buildPhotoMessage(path, bitmapPackageType);
                if (chatRecord != null) {
                    chatRecordList.add(chatRecord);
                }
            }

            sendMediaItems(chatRecordList);
        }
    }

    public void sendVideo(String localPath, String videoCid, double videoTime, int videoSubType) {

        // A null path or a missing file sends nothing and shows no message.
        if (null != localPath) {
            File videoFile = new File(localPath);
            if (videoFile.exists()) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("filePath:" + localPath + " clientId:" + videoCid + " duration:" + videoTime / 100000.0 + " subType:" + videoSubType);
                }

                // A thumbnail is written to disk before the record is built. If that step fails,
                // the method returns and the video is not sent.
                Bitmap videoFrameBmp = ThumbnailUtils.createVideoThumbnail(localPath, 1);

                // The thumbnail just created uses kind 1, MINI_KIND. It is saved under the video's
                // client id.
                File localFile = ImagePathConfig.getImageFile(this, videoCid, 1, true);
                FileOutputStream out = null;
                try {
                    File dir = localFile.getParentFile();
                    // Creates the parent folder on first use so the output stream can open.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    out = new FileOutputStream(localFile);
                    // The frame is written as JPEG at quality 100.
                    videoFrameBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                    // without a thumbnail the video is not sent
                    return;
                } finally {
                    // The finally block also runs on the early return above, so the stream is
                    // flushed and closed either way.
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            WeloveLog.e("", e);
                        }
                    }
                }

                // The duration extra is divided by 100000 and raised to at least 1.0. For example,
                // 50000 gives 0.5, which becomes 1.0.
                double durationSec = videoTime / 100000.0;
                if (durationSec < 1.0) {
                    durationSec = 1.0;
                }

                // Feed type 28 is the video type that onMediaSendProgress routes. The record
                // carries the video path, thumbnail path, duration, file size and frame size.
                ChatRecord chatRecord = ChatRecordFactory.create(0L, UserSession.getInstance().getUserId(),
                        videoCid, 28, localPath,
                        localFile.getAbsolutePath(), null,
                        null, 0L, durationSec, videoSubType,
                        (int) videoFile.length(), videoFrameBmp.getWidth(),
                        videoFrameBmp.getHeight(), 1, 0, 0L, (new Date()).getTime(), 0);


                ArrayList<ChatRecord> list = new ArrayList<ChatRecord>(1);

                list.add(chatRecord);
                // Videos go through the media queue, not the message queue.
                sendMediaItems(list);

            }
        }

    }

    public void sendLocation(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            // Reads the place name, coordinates and place flag from the map result.
            String locationName = bundle.getString("location_name");
            double longitude = bundle.getDouble("longitude");
            double latitude = bundle.getDouble("latitude");
            int otherPlaceSub = bundle.getInt("other_place");

            String clientId = PairPlayGlance.getInstance().generateClientId();
            // Feed type 9. A location has no upload, so it goes through the message queue.
            ChatRecord chatRecord = ChatRecordFactory.create(0L,
                    UserSession.getInstance().getUser().getUserId(), clientId,
                    9,
                    locationName, latitude, longitude,
                    otherPlaceSub, 0, 0L, (new Date()).getTime(), 0);
            ArrayList<ChatSendItem> sendList = new ArrayList<ChatSendItem>(1);

            ChatSendItem sendItem = new ChatSendItem();
            sendItem.setType(0);
            sendItem.setChatRecord(chatRecord);

            sendList.add(sendItem);
            dispatchChatSendItems(sendList);
        }
    }

    /**
     * Returns null for an empty path, and sendPhotos then leaves that photo out. An unreadable
     * size is sent as 0 by 0. The original path is included only for package type 1.
     */
    public ChatRecord buildPhotoMessage(String picPath, int bitmapPackageType) {
        ChatRecord chatRecord = null;

        if (WeloveStringUtil.isEmpty(picPath)) {
            WeloveLog.e("photo path is empty");
            return chatRecord;
        }

        String clientId = PairPlayGlance.getInstance().generateClientId();

        String picOriginPath = null;
        if (bitmapPackageType == 1) {
            picOriginPath = picPath;
        }

        BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(picPath);
        int width = 0;
        int height = 0;
        if (size != null) {
            width = size.getWidth();
            height = size.getHeight();
        }

        // Feed type 8 is the photo type that progress updates route on.
        chatRecord = ChatRecordFactory.create(0L, UserSession.getInstance().getUser().getUserId(), clientId,
                8, bitmapPackageType, 0L, picPath, null,
                picOriginPath, width, height, 0, 0L, (new Date()).getTime(), 0);

        return chatRecord;
    }

    private void dispatchChatSendItems(ArrayList<ChatSendItem> list) {
        // The service receives the items in the intent and starts even when it is not bound.
        // Results come back through the listener or the pending list.
        Intent intent = new Intent(this, ChatMessageSendQueueService.class);
        intent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", list);
        startService(intent);
    }

    private void sendMediaItems(ArrayList<ChatRecord> list) {
        // Follows the same pattern for media, with the media queue's own action and extra key.
        Intent intent = new Intent(this, ChatMediaSendQueueService.class);
        intent.setAction("com.talvotro.welove.chat.media.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_MEDIA_SEND_ITEMS", list);
        startService(intent);
    }

    /**
     * The scroll is posted so it runs after the pending layout pass. stopScroll then cancels any
     * fling, so the view stays on the newest item.
     */
    private void scrollToLatest() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(0);

                recyclerView.stopScroll();
            }
        });
    }

    private void sendTypingState(int type) {
        // While paused, or before the push service connects, the state is dropped rather than
        // queued.
        if (pushStateManager != null) {
            pushStateManager.sendPacket(InputtingPacket.create(type));
        }
    }

    /**
     * The last list entry is the oldest loaded item. Its timestamp is the end time when older
     * pages are requested from the server.
     */
    private String getLastItemTimestamp() {
        if (null != chatItems && chatItems.size() > 0) {
            BaseItem baseItem = (BaseItem) chatItems.get(chatItems.size() - 1);
            if (null != baseItem) {
                return baseItem.feedBasic.getTimestamp();
            }
        }

        return null;
    }

    /**
     * This is the largest parsed timestamp among all loaded items, or 0 when none can be parsed.
     * In that case a newly sent message always shows its time.
     */
    private long getLastSentTime() {
        // Collects every parseable timestamp. For rows stamped 10:05 and 10:00, the result is
        // 10:05 in milliseconds.
        List<Long> list = new ArrayList<>();

        for (int i = 0; i < chatItems.size(); i++) {
            BaseItem item = (BaseItem) chatItems.get(i);
            if (item != null) {
                if (item.feedBasic.getTimestamp() != null) {
                    Date time = DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());

                    if (time != null) {
                        list.add(time.getTime());
                    }
                }
            }
        }

        long recent = 0;
        if (list.size() > 0) {
            // Sorting ascending puts the largest value last.
            Collections.sort(list);

            recent = list.get(list.size() - 1);
        }

        return recent;
    }

    /**
     * Fetch order id from the last one in data list
     *
     * @return order id or 0
     */
    private int getLastOrderId() {
        if (null != chatItems && chatItems.size() > 0) {
            BaseItem baseItem = (BaseItem) (chatItems.get(chatItems.size() - 1));
            if (null != baseItem) {
                // Paired with getLastItemTimestamp as the cursor that queryOlder pages back from.
                return baseItem.feedBasic.getOrderId();
            }
        }
        return 0;
    }

    /**
     * Items are walked from the end (older) toward index 0 (newer). Each newer item shows its time
     * only if it came at least 2 minutes after its older neighbor. For example, 10:00:00 followed
     * by 10:01:30 hides the time, and 10:00:00 followed by 10:02:00 shows it.
     */
    private void fixTimestampDisplay(final List<BaseItem> chatModels) {
        if (null != chatModels && chatModels.size() != 0) {

            // The loop stops before index 0 is used as the older item, so the oldest item in the
            // batch keeps whatever timestamp flag it already had.
            for (int i = chatModels.size() - 1; i > 0; i--) {
                BaseItem oldChat = chatModels.get(i);

                BaseItem newChat = chatModels.get(i - 1);

                if (oldChat != null && newChat != null) {

                    // When the older item has feed type 4, the pair is skipped and the newer
                    // item's flag is left unchanged.
                    if (oldChat.baseModel.feedType == 4) {
                        continue;
                    }

                    // parseTime runs in the server time zone, the zone the timestamps are stored
                    // in.
                    Date oldDate = DateUtil.parseTime(oldChat.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                    Date newDate = DateUtil.parseTime(newChat.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());

                    // A parsed time of 0 is treated as unknown, and the item's local time is used
                    // instead.
                    if (oldDate.getTime() == 0) {
                        oldDate = new Date(oldChat.feedBasic.getLocalTime());
                    }

                    if (newDate.getTime() == 0) {
                        newDate = new Date(newChat.feedBasic.getLocalTime());
                    }

                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("oldDate is " + DateUtil.formatTime(oldDate, 6, TimeZoneUtil.getClientTimeZone()) + ", newDate is " +
                                DateUtil.formatTime(newDate, 6, TimeZoneUtil.getClientTimeZone()));
                    }

                    // The dates here come from parseTime or from the local time fallback above.
                    long newTs = (newDate != null ? newDate.getTime() : 0);
                    long oldTs = (oldDate != null ? oldDate.getTime() : 0);
                    // 2 * 60 * 1000 is 120000 ms, the same gap onChatSentSuccess uses.
                    if (newTs - oldTs < 2 * 60 * 1000) {
                        //不用显示时间
                        newChat.feedBasic.setTimestampEnable(false);
                    } else {
                        //显示时间
                        newChat.feedBasic.setTimestampEnable(true);
                    }
                }
            }
        }
    }

    private void loadRecentHistory() {
        Observable.just(Integer.valueOf(0)).map(new Func1() {
            @Override
            public Object call(Object o) {
                return queryRecent((Integer) o);
            }

            public List<BaseItem> queryRecent(Integer i) {
                // The 20 newest rows, matching the page size appendHistory checks for.
                return chatDataSource.queryRecent(20);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
            @Override
            public void call(List<BaseItem> baseItems) {

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("data size from db " + (baseItems == null ? 0 : baseItems.size()));
                }
                // loadingOlder tells the server callback whether an empty result should show the
                // "no chat" message. That only happens when the user scrolled for older history.
                loadingOlder = false;
                appendHistory(baseItems, true);
            }
        });
    }

    private void loadOlderHistory() {
        // The cursors are read on the main thread before the chain moves to the io scheduler, so
        // chatItems is never read off the main thread here.
        final int lastOrderId = getLastOrderId();
        final String lastTimestamp = getLastItemTimestamp();
        Observable.just(Integer.valueOf(0)).map(new Func1() {
            @Override
            public Object call(Object o) {
                return queryOlder((Integer) o);
            }

            public List<BaseItem> queryOlder(Integer i) {
                return chatDataSource.queryOlder(lastOrderId, lastTimestamp, 20);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
            @Override
            public void call(List<BaseItem> baseItems) {

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("data size from db " + (baseItems == null ? 0 : baseItems.size()));
                }
                loadingOlder = true;
                appendHistory(baseItems, true);
            }
        });
    }

    /**
     * A page of exactly 20 rows from the database means more history may be stored locally. A
     * short or empty page falls back to the server for the next 20 items before the oldest loaded
     * timestamp.
     */
    private void appendHistory(List<BaseItem> baseItems, boolean supportDirection) {
        if (null != baseItems && baseItems.size() > 0) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("add data to items");
            }
            // Timestamp flags are set within the batch before it joins the list.
            fixTimestampDisplay(baseItems);
            appendNewItems(baseItems);
            if (baseItems.size() == 20) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("notifyDataSetChanged and finish");
                }
                // Only a full local page ends the loader here. A short page waits for
                // chatListCallback to end it.
                stopLoadingMore();
                chatAdapter.notifyDataSetChanged();

                // Rain effects are checked here for a full local page. A server page is checked in
                // its own callback.
                playRainEffectIfNeeded(baseItems);
            } else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("data from db is not enough");
                }

                // Uses the oldest timestamp after the short page was appended. If 12 local rows
                // came back, the server is asked for 20 rows older than the twelfth.
                requestChatList(null, getLastItemTimestamp(), Integer.valueOf(20), 0);
            }
        } else {
            WeloveLog.d("data from db is 0");
            // With no local rows, the timestamp is that of the oldest row already shown, or null
            // when the list is empty.
            requestChatList(null, getLastItemTimestamp(), Integer.valueOf(20), 0);
        }
    }

    private void requestChatList(String beginTime, String endTime, Integer pagesize, int order) {
        // Resets the footer's no-more state before a new request.
        recyclerView.setNoMore(false);

        // chatListCallback gets the page and decides whether loading continues.
        ChatListReq req = new ChatListReq(this.chatListCallback,this);
        req.setLoveSpaceId(UserSession.getInstance().getLoveSpaceId());
        req.setBeginTime(beginTime);
        req.setEndTime(endTime);
        // Pages start at 0 and end at the given end time. The begin time passed here is null.
        req.setStart(0);
        req.setCount(pagesize);
        req.setOrder(order);
        RequestManager.getInstance().execute(req);
    }

    /**
     * The newest loaded item is the pivot. Only rows newer than it are queried and prepended. With
     * an empty list, the recent history is loaded instead.
     */
    private void refreshFromServer(final boolean notifyNewMsgComes) {
        // Index 0 is the newest row, used as the pivot.
        final BaseItem pivot = chatItems.size() > 0 ? (BaseItem) chatItems.get(0) : null;
        if (pivot != null) {
            Observable.just(Integer.valueOf(0)).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return queryFromDb((Integer) o);
                }

                public List<BaseItem> queryFromDb(Integer i) {
                    // The query uses the pivot's order id and its timestamp in milliseconds. An
                    // unparsable time passes 0.
                    int orderId = pivot.feedBasic != null ? pivot.feedBasic.getOrderId() : 0;
                    Date date = DateUtil.parseTime(pivot.feedBasic != null ? pivot.feedBasic.getTimestamp() : null,
                            TimeZoneUtil.getServerTimeZone());
                    return chatDataSource.queryNewer(orderId, (date != null ? date.getTime() : 0L));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
                @Override
                public void call(List<BaseItem> baseItems) {

                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("data size from db " + (baseItems == null ? 0 : baseItems.size()));
                    }

                    if (null != baseItems && baseItems.size() > 0) {
                        fixTimestampDisplay(baseItems);
                        // Newer rows go in front, and the list then scrolls to them.
                        prependItems(baseItems);
                        chatAdapter.notifyDataSetChanged();
                        scrollToLatest();

                        playRainEffectIfNeeded(baseItems);

                        // Sound and vibration play only for refreshes triggered by a push, and
                        // only when new rows were actually found.
                        if (notifyNewMsgComes) {
                            NotifyUtil.playSound(ChatActivity.this, R.raw.msg_success);
                            NotifyUtil.vibrate(ChatActivity.this);
                        }
                    }
                }
            });
        } else {
            // With nothing loaded, the first page is loaded as it is in onCreate.
            loadRecentHistory();
        }
    }

    private void initAudioManagers() {
        // Taken from the application context rather than this activity.
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);

        audioRecorder = AudioRecorder.getInstance();
        // The recorder keeps this listener, which holds the activity only weakly.
        audioRecorder.setRecordStateListener(new RecordingStateListener(this));
        audioPlayer = AudioPlayer.getInstance();
        // Device changes go to itemCallback, which adjusts screen brightness.
        audioPlayer.setDeviceListener(itemCallback::onAudioDeviceChanged);

        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void scheduleAudioSend(final LoveAudio audio) {
        // Sending waits 500 ms, the same delay the button-up handler uses to reset the recording
        // UI.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleAudioRecordDone(audio);
            }
        }, 500L);
    }

    public void handleAudioRecordDone(LoveAudio audio) {
        // Recordings that are null or shorter than AudioRecorder.MIN_DURATION are dropped here
        // without any message to the user.
        if (audio != null && audio.getDurationMillis() >= AudioRecorder.MIN_DURATION) {
            // The recording's client id becomes the record's, so the row and the upload match.
            String clientId = audio.getCid();
            // The cast applies to the millisecond value before the division, so this is
            // whole-second integer division. For example, 2500 ms gives 2 and 999 ms gives 0.
            int audioDuration = (int) audio.getDurationMillis() / 1000;
            // Feed type 18 is the audio type onChatSendTaskUpdated checks.
            ChatRecord chatRecord = ChatRecordFactory.create(0L, UserSession.getInstance().getUserId(),
                    clientId,
                    18, audio.getAudioId(),
                    null, audio.getClientFilePath(),
                    audio.getAudioUrl(), audioDuration,
                    audio.getEffType().getIntValue(),
                    0, 0L, (new Date()).getTime(), 0);

            if (audio.getClientFilePath() == null) {
                // The trace records a null path before any file access.
                RemoteLog.traceCritical("audioRecordDone: audio.getClientFilePath() = " + audio.getClientFilePath() + ", audio.getCid() = " + audio.getCid(), true);
            }

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("recorded audio file (" + audio.getClientFilePath() + ") length: " + new File(audio.getClientFilePath()).length());
            }

            // One send item per packet, all sharing the same chat record.
            ArrayList<ChatSendItem> list = new ArrayList<ChatSendItem>();
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(audio.getClientFilePath()));
                int packetId = 0;
                int readPos;
                // the file is split into packets of 7986 bytes, the last one is marked as end
                do {
                    // A 20000-byte file gives packets of 7986, 7986 and 4028 bytes, and the last
                    // one is marked as the end.
                    byte[] audioData = new byte[7986];
                    int length;
                    // The inner loop keeps reading until the buffer is full or the stream ends,
                    // because one read call may return fewer bytes than asked for. When it
                    // finishes, readPos is the number of bytes held in this packet.
                    for (readPos = 0; readPos < audioData.length; readPos += length) {
                        length = is.read(audioData, readPos, audioData.length - readPos);
                        if (length < 0) {
                            break;
                        }
                    }

                    ChatSendItem sendItem = new ChatSendItem();
                    // Type 1 marks audio packets for messageSendListener.
                    sendItem.setType(1);
                    // A short read means the stream ended inside this packet, so this packet is
                    // the last one. A full read sets the end flag to false, and the outer loop
                    // tries once more.
                    if (readPos < audioData.length) {
                        // read all done
                        if (readPos > 0) {
                            byte[] tempData = new byte[readPos];
                            System.arraycopy(audioData, 0, tempData, 0, readPos);
                            sendItem.setData(tempData);
                        } else if (packetId == 0) {
                            // An empty file reaches here on packet 0, shows the failure message
                            // and returns. The finally block still closes the stream.
                            ResourceUtil.showMsg(R.string.str_audio_record_failed);
                            return;
                        }

                        // A file of exactly 7986 bytes gives one full packet and then this end
                        // packet with no data.
                        sendItem.setEnd(true);
                    } else {
                        sendItem.setData(audioData);
                        sendItem.setEnd(false);
                    }
                    sendItem.setChatRecord(chatRecord);
                    // Indexes count from 0 in read order.
                    sendItem.setPacketIndex((long) packetId);
                    list.add(sendItem);

                    packetId++;
                } while (readPos >= 7986);
            } catch (IOException e) {
                WeloveLog.e("", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        WeloveLog.e("", e);
                    }
                }
            }

            // If an IOException is thrown partway through, the packets read so far are still
            // dispatched.
            dispatchChatSendItems(list);
        }
    }

    public void setAudioRecordState(ChatAudioRecordPopupNew.State state, String cid) {
        // Forwards recorder states to the popup.
        chatAudioRecordPopupNew.setState(state, cid);
    }

    /**
     * Resetting also re-arms the countdown, so the next recording can show it again.
     */
    private void resetRecordUi(boolean immediate) {
        countDownReady = true;

        // A recording is cancelled rather than stopped when it was released in the delete area or
        // is shorter than MIN_DURATION. Only a stopped recording reaches the recorder's stop
        // callback, which schedules the send.
        if (immediate && chatAudioRecordPopupNew.getState() == ChatAudioRecordPopupNew.State.Delete) {
            AudioRecorder.getInstance().cancelRecord();
        } else {
            if (AudioRecorder.getInstance().getRecordDuration() < AudioRecorder.MIN_DURATION) {
                AudioRecorder.getInstance().cancelRecord();
            } else {
                AudioRecorder.getInstance().stopRecord();
            }
        }

        // Restores the views hidden when the record button went down.
        ekBarButtons.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);

        if (audioManager != null) {
            // Gives back the focus taken when recording started.
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        // needRestore is read by onAudioRecordBtnMove. Clearing it stops a later move from
        // restoring the Normal state.
        chatAudioRecordPopupNew.needRestore = false;

        recordingCid = null;
    }

    public void onAudioRecordEnd() {
        // Removes the heart before the recording UI is reset.
        hideFlyingHeart();
        resetRecordUi(false);
    }

    private void showFlyingHeart() {
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.home_activity);
        // x is the middle of the layout, for example 540 on a layout 1080 pixels wide. y is the
        // content height plus the input buttons' height.
        int contentHeight = contentLayout.getHeight() + ekBarButtons.getHeight();
        int heartPosX = contentLayout.getWidth() / 2;
        int heartPosY = contentHeight;

        FlyingHeartView heartView = new FlyingHeartView(this, heartPosX, heartPosY);
        // The fixed id lets hideFlyingHeart find and remove this view.
        heartView.setId(R.id.flying_heart_view);

        // On API 11 and later, layer type none makes the heart draw without its own layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            heartView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        contentLayout.addView(heartView);
    }

    private void hideFlyingHeart() {
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.home_activity);
        // Looks up the heart by the id set in showFlyingHeart.
        contentLayout.removeView(contentLayout.findViewById(R.id.flying_heart_view));
    }

    public void showCountDown(String cid) {
        // The id is kept even when the countdown has already been shown.
        recordingCid = cid;

        // countDownReady lets the countdown state be set only once per recording, even when the
        // recorder reports it repeatedly.
        if (countDownReady) {
            chatAudioRecordPopupNew.setState(ChatAudioRecordPopupNew.State.CountDown, cid);
            countDownReady = false;
        }
    }

    private void requestAudioFocus() {
        // 3 and 3 are STREAM_MUSIC and AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: a short focus that lets
        // other audio keep playing at lower volume.
        audioManager.requestAudioFocus(audioFocusListener, 3, 3);
    }

    public void setAudioEffectType(LoveAudioEffType audioEffectType) {
        this.audioEffectType = audioEffectType;
    }

    /**
     * The brightness in effect before the first change is saved, so it can be restored later.
     */
    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (!brightnessChanged) {
            savedBrightness = lp.screenBrightness;
        }
        // Brightness runs from 0 to 1. The earpiece path passes 0.1.
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
        brightnessChanged = true;
    }

    private void restoreBrightness() {
        if (brightnessChanged) {
            // The flag is cleared after the call, because setScreenBrightness sets it back to
            // true.
            setScreenBrightness(savedBrightness);
            brightnessChanged = false;
        }
    }

    /**
     * The loader UI is reset only when a load was started by the list. A server callback with no
     * pending load leaves it as it is.
     */
    private void stopLoadingMore() {
        if (loadingMore) {
            loadingMore = false;

            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }

    public ChatItemList getChatItems() {
        // Returns the live list, not a copy. indexOfItem walks it.
        return chatItems;
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    /**
     * Used by ChatItemCallback to register and remove row views.
     */
    public Map<String, WeakReference<ProgressImageView>> getProgressImageViews() {
        return progressImageViews;
    }

    public Map<String, WeakReference<ImageView>> getImageViews() {
        return imageViews;
    }

    public Map<String, WeakReference<VideoViewProvider.ViewHolder>> getVideoViewHolders() {
        return videoViewHolders;
    }

    public LinkedList<String> getPendingAudioIds() {
        // The live queue that PendingAudioPlayer receives.
        return pendingAudioIds;
    }

    /**
     * Queued audio starts 300 ms after the request.
     */
    public void playPendingAudio() {
        mainHandler.postDelayed(new PendingAudioPlayer(this, pendingAudioIds), 300L);
    }

    public AudioPlayAnimationPopWindow getAudioPlayPopup() {
        return audioPlayPopup;
    }

    public void setAudioPlayPopup(AudioPlayAnimationPopWindow audioPlayPopup) {
        this.audioPlayPopup = audioPlayPopup;
    }

    public LoveAudioEffType getAudioEffectType() {
        return audioEffectType;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    private void playRainEffectIfNeeded(List<BaseItem> chatItems) {
        // Looks for the first unread text row with a rain icon in the batch.
        int resId = findRainIconInItems(chatItems);
        if (resId > 0) {
            showRainEffect(resId);
        }
    }

    /**
     * Only unread text items (read 0, feed type 7) are checked. The first one with a matching icon
     * wins, and -1 means none was found.
     */
    private int findRainIconInItems(final List<BaseItem> chatModels) {
        int resId;

        for (BaseItem chatItem : chatModels) {
            if (chatItem.feedBasic.getRead() != 0 || chatItem.baseModel.feedType != 7) {
                continue;
            }

            resId = ResourceUtil.getRainIconResId(((Text) chatItem.baseModel).text);
            if (resId > 0) {
                return resId;
            }
        }

        resId = -1;
        return resId;
    }

    private void showRainEffect(@DrawableRes int resId) {
        // rain effect is currently not shown
    }

    private void loadBackgroundList() {
        try {
            // Exceptions are logged and ignored, so the screen still opens without a background
            // list.
            if (ChatBackgroundManager.getInstance().getBackgrounds().isEmpty()) {
                ChatBackgroundManager.getInstance().loadBackgrounds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background id 41027 is the built-in default. 40001 is the custom image stored as file 0,
     * downloaded from the user's URL if missing. Any other id loads its own file or downloads it.
     */
    private void applyChatBackground() {

        int imgId = AppSettings.getInstance().getChatBackgroundId();

        if (41027 == imgId) {
            chatBackground.setImageResource(R.drawable.theme_bg_default);
        } else if (40001 == imgId) {
            // decodeFile gives null for a missing or unreadable file, which leads to the branches
            // below.
            Bitmap bitmap = BitmapFactory.decodeFile(BackgroundImageLocator.getBackgroundFile(this, 0).getAbsolutePath());
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                chatBackground.setImageDrawable(drawable);
            } else if (!WeloveStringUtil.isEmpty(UserSession.getInstance().getUser().getChatBackgroundUrl())) {
                loadCustomBackground();
            } else {
                RemoteLog.traceCritical("chating_custom_bg_download setup imageUrls is null", false);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(BackgroundImageLocator.getBackgroundFile(this, imgId).getAbsolutePath());
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                chatBackground.setImageDrawable(drawable);
            } else {
                // The default background shows while the download runs.
                chatBackground.setImageResource(R.drawable.theme_bg_default);

                // The list is keyed by background id.
                ChatBackgroundItem bgItem = ChatBackgroundManager.getInstance().getBackgrounds().get(imgId);

                if (bgItem != null) {
                    downloadBackground(bgItem);
                } else {
                    // The background list is not loaded yet. The static flag makes
                    // backgroundCallback start the download once the list arrives, and it survives
                    // a new instance of this activity.
                    bgDownloadPending = true;
                }
            }
        }
    }

    /**
     * The file is saved as "<id>.jpg" in the background directory. The id is passed as the tag,
     * and the success listener reads it back as an Integer to find the file.
     */
    private void downloadBackground(ChatBackgroundItem rBackgroundItem) {
        // The id is read from settings again, so the file name and the tag match the current
        // choice.
        int bgImg = AppSettings.getInstance().getChatBackgroundId();
        ResInfo resInfo = new ResInfo();
        resInfo.setLocalPath(BackgroundImageLocator.getBackgroundDir(this).getAbsolutePath() + File.separator + bgImg + ".jpg");
        resInfo.setResId(String.valueOf(bgImg));
        List<String> urls = new ArrayList<String>();
        // A single URL: the cover image of the list entry.
        urls.add(rBackgroundItem.getSummary().getCoverUrl());

        resInfo.setUrls(urls);
        ResDownloader.DownloadOptions options = new ResDownloader.DownloadOptions();

        // Neither MD5 nor size is checked on the downloaded background.
        options.setNeedMd5Validation(false);
        options.setNeedSizeValidation(false);

        ResDownloader resDownloader = new ResDownloader();
        resDownloader.setListener(bgDownloadListener);
        // The tag carries the id back to bgDownloadListener.
        resDownloader.startDownload(resInfo, options, Integer.valueOf(bgImg));

        // Each started download is counted in analytics.
        FlurryUtil.logEvent("event_qos", "param_chating_sys_bg_download", "total_count");
    }

    private void loadCustomBackground() {

        // The screen's pixel size, used as the target size for the loaded image.
        DisplayMetrics metric = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 宽度（PX）
        int height = metric.heightPixels; // 高度（PX）

        final ImageLoader imageLoaderInstance = new ImageLoader.Builder(chatBackground.getContext(), ProxyServerUtils.getImageUrls(UserSession.getInstance().getUser().getChatBackgroundUrl()))
                .setPlaceHolderId(R.drawable.theme_bg_default).setWidth(width).setHeight(height).build();
        // The loader shows the image in chatBackground and hands the bitmap to
        // imageDownloadListener, which stores it.
        ImageLoaderManager.get().displayWithDownloadImage(imageLoaderInstance, chatBackground, imageDownloadListener);

        // Each started load is counted in analytics.
        FlurryUtil.logEvent("event_qos", "param_chating_custom_bg_download", "total_count");
    }

    /**
     * Sets state 4, the state read receipts apply. It returns whether a row with that key exists,
     * so callers know whether to redraw.
     */
    private boolean markItemFailed(long userId, String clientId) {
        BaseItem chatModel = findItem(userId, clientId);
        if (chatModel != null && chatModel.feedBasic != null) {
            chatModel.feedBasic.setSendState(4);

            return true;
        }

        return false;
    }

    /**
     * State 0 means sending. Progress updates are drawn only in this state.
     */
    public boolean markItemSending(long userId, String clientId) {
        BaseItem chatModel = findItem(userId, clientId);
        if (null != chatModel && chatModel.feedBasic != null) {
            chatModel.feedBasic.setSendState(0);

            return true;
        }

        return false;
    }

    /**
     * State 4 is kept if already set. Otherwise the item becomes state 3, and it also gets the
     * server feed id and its send time, in the server time zone like the other timestamps.
     */
    private boolean markItemSent(long userId, String clientId, long feedId, Date timestamp, boolean displayTimestamp) {
        BaseItem baseItem = findItem(userId, clientId);
        if (baseItem != null && baseItem.feedBasic != null) {
            // Send states used in this class are 0 sending, 2 failed, 3 sent and 4 from read
            // receipts.
            if (baseItem.feedBasic.getSendState() != 4) {
                baseItem.feedBasic.setSendState(3);
            }

            // The server's feed id replaces the 0 given at creation.
            baseItem.feedBasic.setFeedId(feedId);

            baseItem.feedBasic.setTimestamp(DateUtil.formatTime(timestamp, 5, TimeZoneUtil.getServerTimeZone()));
            // The caller works out this flag with the 2-minute rule.
            baseItem.feedBasic.setTimestampEnable(displayTimestamp);

            return true;
        }

        return false;
    }

    /**
     * Failure sets state 2 unless the item already reached state 4.
     */
    public boolean markItemSendFailed(long userId, String clientId) {
        BaseItem baseItem = findItem(userId, clientId);
        if (baseItem != null && baseItem.feedBasic != null) {
            if (baseItem.feedBasic.getSendState() != 4) {
                baseItem.feedBasic.setSendState(2);
            }

            return true;
        }

        return false;
    }

    /**
     * Read value 0 is what findRainIconInItems treats as unread.
     */
    private boolean markItemUnread(long userId, String clientId) {
        BaseItem baseItem = findItem(userId, clientId);
        if (null != baseItem && baseItem.feedBasic != null) {
            baseItem.feedBasic.setRead(0);

            return true;
        }

        return false;
    }

    public void updatePhotoProgress(String clientId, final int totalSize, final int transferredSize) {
        BaseItem item = findItem(UserSession.getInstance().getUserId(), clientId);
        // Progress is applied only while the item is in state 0 and its view is still alive. The
        // shown value never goes down, so late or out-of-order updates cannot move the bar
        // backwards.
        if (item != null && item.feedBasic.getSendState() == 0) {
            item.feedBasic.setTimestampEnable(false);

            WeakReference<ProgressImageView> barRef = progressImageViews.get(clientId);
            if (barRef != null) {
                ProgressImageView progressBar = barRef.get();
                if (progressBar != null) {
                    progressBar.setInProgress(true);

                    // The transferred size is converted to a percentage, as in the video
                    // path.
                    int percent = (int) ((transferredSize * 100.0) / totalSize);
                    // 512 of 2048 bytes gives 25. If 30 was shown before, 30 is kept.
                    int lastPercent = 0;
                    Object objPercent = progressBar.getTag(R.id.chat_photo_upload_progress);
                    if (null != objPercent) {
                        lastPercent = (Integer) objPercent;
                    }

                    if (percent < lastPercent) {
                        percent = lastPercent;
                    }

                    progressBar.setProgress(percent);
                    progressBar.setTag(R.id.chat_photo_upload_progress, Integer.valueOf(percent));
                }
            }
        }
    }

    public void updateVideoProgress(String clientId, final int totalSize, final int transferredSize) {
        BaseItem item = findItem(UserSession.getInstance().getUserId(), clientId);
        if (null != item && item.feedBasic.getSendState() == 0) {

            item.feedBasic.setTimestampEnable(false);

            WeakReference<VideoViewProvider.ViewHolder> videoRef = videoViewHolders.get(clientId);
            if (videoRef != null) {
                VideoViewProvider.ViewHolder videoViewHolder = videoRef.get();
                if (videoViewHolder != null) {
                    // For example, 1500 of 3000 bytes gives 50. A value lower than the last shown
                    // one is raised back to it.
                    int percent = (int) ((transferredSize * 100.0) / totalSize);

                    int lastPercent = 0;
                    Object objPercent = videoViewHolder.progresstv.getTag(R.id.chat_video_upload_progress);
                    if (null != objPercent) {
                        lastPercent = (Integer) objPercent;
                    }

                    if (percent < lastPercent) {
                        percent = lastPercent;
                    }

                    // Shows the percentage and hides the play button while the upload runs.
                    videoViewHolder.progresstv.setText(percent + "%");
                    videoViewHolder.progressbar.setVisibility(View.VISIBLE);
                    videoViewHolder.progresstv.setVisibility(View.VISIBLE);
                    videoViewHolder.mask.setVisibility(View.VISIBLE);
                    videoViewHolder.playBtn.setVisibility(View.GONE);

                    videoViewHolder.progresstv.setTag(R.id.chat_video_upload_progress, Integer.valueOf(percent));
                }
            }
        }
    }

    private void handleAlarmPush() {
        // The count query is asynchronous. The alarm flow runs only when at least one alarm
        // condition is counted.
        PushManager.getInstance().queryConditionCount(1, 24003, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result.intValue() > 0) {
                    if (!AlarmPreference.getInstance().isAlarmShowing()) {
                        Intent i = new Intent(ChatActivity.this, AlarmNotifyActivity.class);
                        startActivity(i);

                        // The alarm screen opens only if one is not already showing. The unread
                        // count is cleared either way, so the same alarm is not handled twice.
                        AlarmPreference.getInstance().setLastAlarm("2#" + System.currentTimeMillis());
                    }

                    // Cleared, so the next push counts from zero.
                    PushManager.getInstance().clearCondition(1, 24003, null);
                }
            }
        });
    }

    private void handleWakeupPush() {
        // Same pattern for the wake-up condition, which opens the share dialog.
        PushManager.getInstance().queryConditionCount(1, 24004, new ResultCallback<Integer>() {
            @Override
            public void returnResult(Integer result) {
                if (result != null && result.intValue() > 0) {
                    showAlarmShare();
                    PushManager.getInstance().clearCondition(1, 24004, null);
                }
            }
        });
    }

    private void showAlarmShare() {
        // Two dialogs in turn: the share prompt, then a menu of share targets.
        AlarmShareDialog alarmShareDialog = new AlarmShareDialog();
        alarmShareDialog.setShareListener(new AlarmShareDialog.ShareListener() {
            @Override
            public void onShare() {
                ActionMenuDialog actionMenuDialog = new ActionMenuDialog();
                actionMenuDialog.setShowType(3);
                actionMenuDialog.setActionMenuListener(new ActionMenuDialog.ActionMenuListener() {
                    @Override
                    public void onActionClick(int actionId, Object data) {
                        // A mutable copy of the bitmap is needed here, because bitmaps decoded
                        // from resources may be immutable.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_wakeup_share_pic)
                                .copy(Bitmap.Config.ARGB_8888, true);
                        // The picture is saved to a file before sharing, and its path is passed
                        // on.
                        String imgPath = ABHomeActivity.saveShareImage(ChatActivity.this, bitmap, "alarm_wakeup_share.jpg");
                        switch (actionId) {
                            case 2:
                                // Action 2 shares the image with a quarter-size preview. An 800 by
                                // 600 picture gives 200 by 150.
                                ShareManager.getInstance().shareImage(imgPath, bitmap.getWidth() / 4, bitmap.getHeight() / 4, "200", 13, Bitmap.CompressFormat.JPEG);
                                break;
                            case 3:
                                // Action 3 shares the image with text to the target ABHomeActivity
                                // provides.
                                ShareManager.getInstance().shareImageWithText(ChatActivity.this, ABHomeActivity.getShareTarget(), imgPath, "201", 13);
                                break;
                            default:
                                break;
                        }

                    }
                });
                actionMenuDialog.showDialog(getSupportFragmentManager());
            }
        });
        alarmShareDialog.showDialog(getSupportFragmentManager());
    }

    private void refreshPushedItems(List<ReadReceiptMessage> list) {
        boolean found = false;
        // Receipts with no client ids are skipped.
        for (ReadReceiptMessage readReceipt : list) {
            if (readReceipt.getClientIds() != null && readReceipt.getClientIds().size() > 0) {
                for (String clientId : readReceipt.getClientIds()) {
                    // Read receipts mark the matching items with state 4. markItemSent and
                    // markItemSendFailed never overwrite state 4, so a late send result cannot
                    // undo it.
                    if (markItemFailed(UserSession.getInstance().getUserId(), clientId) || found) {
                        found = true;
                    }
                }
            }
        }

        if (found) {
            // Only the first three adapter positions are refreshed, so receipts for items further
            // up the list are updated in data but not redrawn here.
            chatAdapter.notifyItemRangeChanged(0, 3);
        }
    }

    private void dispatchMessageSendResults(List<ChatSendQueueService.SendResult> list) {
        // Result types 0 to 4 map to created, updated, create failed, sent and send failed. Any
        // other type is skipped.
        for (ChatSendQueueService.SendResult item : list) {
            switch (item.getType()) {
                case 0:
                    if (messageSendListener != null) {
                        messageSendListener.onChatSendTaskCreated(item.getSendItem(), item.isForResend());
                    }
                    break;

                case 1:
                    if (messageSendListener != null) {
                        messageSendListener.onChatSendTaskUpdated(item.getSendItem(), item.isForResend());
                    }
                    break;

                case 2:
                    if (messageSendListener != null) {
                        messageSendListener.onChatSendTaskCreateFailed(item.getSendItem(), item.isForResend());
                    }
                    break;

                case 3:
                    if (messageSendListener != null) {
                        messageSendListener.onChatSentSuccess(item.getSendItem(), item.isForResend());
                    }
                    break;

                case 4:
                    if (messageSendListener != null) {
                        messageSendListener.onChatSentFailed(item.getSendItem(), item.isForResend(), item.getErrorCode());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void dispatchMediaSendResults(ArrayList<ChatMediaSendQueueService.MediaSendResult> list) {
        for (ChatMediaSendQueueService.MediaSendResult item : list) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("processPendingChatMediaSendResults: " + item.toString());
            }

            // Types 0, 1, 3 and 4 are routed. Any other type is skipped.
            switch (item.getType()) {
                case 0:
                    if (mediaSendListener != null) {
                        mediaSendListener.onMediaSendTaskCreated(item.getChatRecord(), item.getClientId(), item.isForResend());
                    }
                    break;

                case 1:
                    if (mediaSendListener != null) {
                        mediaSendListener.onMediaSendTaskCreateFailed(item.getClientId(), item.getErrorCode());
                    }
                    break;

                case 3:
                    if (mediaSendListener != null) {
                        mediaSendListener.onMediaSendFailed(item.getClientId(), item.getErrorCode(), item.getFailType());
                    }
                    break;

                case 4:
                    if (mediaSendListener != null) {
                        mediaSendListener.onMediaUploadFinished(item.getClientId());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void dispatchAudioFetchResults(List<ChatAudioFetchQueueService.AudioFetchResult> list) {
        for (ChatAudioFetchQueueService.AudioFetchResult item : list) {
            // Type 0 means success. Any other type counts as a failure and is passed on as the
            // error code.
            if (item.getType() == 0) {
                if (audioFetchListener != null) {
                    audioFetchListener.onAudioFetchFinished(item.getUserId(), item.getAudioId(), item.getTotalSize(), item.getAudioData());
                }
            } else {
                if (audioFetchListener != null) {
                    audioFetchListener.onAudioFetchFailed(item.getUserId(), item.getAudioId(), item.getTotalSize(), item.getType());
                }
            }
        }
    }

    /**
     * New items are deduplicated on "userId_clientId" and inserted at index 0. Index 0 is the
     * newest message, which the reversed layout draws at the bottom.
     */
    private void addItemIfNew(BaseItem item) {

        // For example, user 1234 with client id "abc" gives the key "1234_abc".
        String key = itemKey(item);
        if (!itemsByKey.containsKey(key)) {
            chatItems.add(0, item);
            itemsByKey.put(key, item);
        }
    }

    /**
     * Newer items go in front of the list in the order given. Keys already present are skipped, so
     * a feed loaded from both the database and the server appears once.
     */
    private void prependItems(List<BaseItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<BaseItem> toPrepend = new ArrayList<>();

        // With [C, B, A] listed and [E, D] given, the list becomes [E, D, C, B, A].
        for (BaseItem item : items) {
            String key = itemKey(item);
            if (!itemsByKey.containsKey(key)) {
                toPrepend.add(item);
                itemsByKey.put(key, item);
            }
        }

        chatItems.addAll(0, toPrepend);
    }

    /**
     * Older items are added at the end of the list, which is the top of the screen. The return
     * value counts only the items that were not already present.
     */
    private int appendNewItems(List<BaseItem> items) {
        if (items == null || items.size() == 0) {
            return 0;
        }
        List<BaseItem> toAppend = new ArrayList<>();

        // With [C, B, A] listed and [A, Z] given, only Z is added: the list becomes [C, B, A, Z]
        // and 1 is returned.
        for (BaseItem item : items) {
            String key = itemKey(item);
            if (!itemsByKey.containsKey(key)) {
                toAppend.add(item);
                itemsByKey.put(key, item);
            }
        }

        chatItems.addAll(toAppend);
        return toAppend.size();
    }

    /**
     * Matching rules: with a client id and a non-zero user id, both must match. With user id 0,
     * only the client id must match. With an empty client id, only the user id must match. If both
     * are empty or zero, the result is -1. If nothing matches, the result is the item count, not
     * -1.
     */
    public int indexOfItem(long userId, String clientId) {
        if (WeloveStringUtil.isEmpty(clientId) && userId == 0) {
            return -1;
        } else {
            int position = 0;
            ListIterator<Object> iterator = getChatItems().listIterator();

            while (iterator.hasNext()) {
                BaseItem item = (BaseItem) iterator.next();
                if (!WeloveStringUtil.isEmpty(clientId) && userId != 0) {
                    if (item.feedBasic.getUserId() == userId && clientId.equals(item.feedBasic.getClientId())) {
                        return position;
                    }
                } else if (userId == 0) {
                    // Reaching this branch means the client id is not empty, because an empty id
                    // with user id 0 already returned -1.
                    if (clientId.equals(item.feedBasic.getClientId())) {
                        return position;
                    }
                } else if (WeloveStringUtil.isEmpty(clientId) && item.feedBasic.getUserId() == userId) {
                    return position;
                }

                ++position;
            }

            // After the loop, position equals the list size.
            return position;
        }
    }
    
    /**
     * Lookups go through the key map, not the list. An item that was added to chatItems without
     * going through these helpers cannot be found here.
     */
    private BaseItem findItem(long userId, String clientId) {

        // Builds the same key form that itemKey uses when rows are added.
        return itemsByKey.get(buildItemKey(userId, clientId));
    }

    /**
     * The key is removed only if the item was actually taken out of the list, which keeps the map
     * and the list in step.
     */
    private void removeItem(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        // remove matches by equals and returns false when the row is already gone.
        if (item != null && chatItems.remove(item)) {
            itemsByKey.remove(buildItemKey(userId, clientId));
        }
    }

    /**
     * A null item, or one without feed data, maps to a key built from user id 0 and the literal
     * "null". Because of that, such items collide with each other.
     */
    private String itemKey(BaseItem item) {
        return item == null ? "0_null" : buildItemKey(item.feedBasic != null ? item.feedBasic.getUserId() : 0L, item.feedBasic != null ? item.feedBasic.getClientId() : "null");
    }

    private String buildItemKey(long userId, String clientId) {
        // String concatenation turns a null client id into "null", which matches the "0_null" key
        // given to a null item.
        return userId + "_" + clientId;
    }

    /**
     * The services are started as well as bound, so sends queued here keep running after the
     * activity unbinds. Message and read queues share one action and differ only by task type 0 or
     * 1.
     */
    private void startServices() {
        // The push service is started first, before the queues.
        startService(new Intent(this, PushService.class));

        Intent msgIntent = new Intent(this, ChatMessageSendQueueService.class);
        msgIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
        msgIntent.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 0);
        startService(msgIntent);

        Intent mediaIntent = new Intent(this, ChatMediaSendQueueService.class);
        mediaIntent.setAction("com.talvotro.welove.chat.media.load.upload.service.send.chat");
        startService(mediaIntent);

        Intent readIntent = new Intent(this, ChatReadSendQueueService.class);
        readIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
        readIntent.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 1);
        startService(readIntent);
    }

    private void bindServices() {
        Intent pushIntent = new Intent(this, PushService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to pushService when onResume");
        }
        // 1 is BIND_AUTO_CREATE, which creates the service if it is not running.
        bindService(pushIntent, pushServiceConnection, 1);

        Intent msgIntent = new Intent(this, ChatMessageSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatMessageSendQueueService when onResume");
        }
        // Each connection object is bound once per resume and unbound in onPause.
        bindService(msgIntent, messageServiceConnection, 1);

        Intent readIntent = new Intent(this, ChatReadSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatReadSendQueueService when onResume");
        }
        bindService(readIntent, readServiceConnection, 1);

        Intent mediaIntent = new Intent(this, ChatMediaSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatMediaSendQueueIntent when onResume");
        }
        bindService(mediaIntent, mediaServiceConnection, 1);

        Intent audioIntent = new Intent(this, ChatAudioFetchQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to ChatAudioFetchQueueService when onResume");
        }
        bindService(audioIntent, audioFetchServiceConnection, 1);
    }

    /**
     * Listeners are removed before unbinding, because onServiceDisconnected is not called for a
     * normal unbind.
     */
    private void unbindServices() {
        if (pushService != null) {
            pushService.removeMessageListener((short) 20994, pushMessageListener);
            pushService.removeMessageListener((short) 20997, pushMessageListener);
            pushService.removeMessageListener((short) 21012, pushMessageListener);
            pushService.removeMessageListener((short) 21013, pushMessageListener);
            pushService.removeMessageListener((short) 20995, pushMessageListener);
            pushService = null;
        }
        if (pushStateManager != null) {
            pushStateManager.removeStateListener(pushConnectionListener);
            pushStateManager = null;
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from pushService when onPause");
        }
        // The unbind runs even if the connection never completed, matching the bind made in
        // onResume.
        unbindService(pushServiceConnection);

        if (messageSendService != null) {
            messageSendService.setSendListener(null);
            messageSendService = null;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatMessageSendQueueService when onPause");
        }
        unbindService(messageServiceConnection);

        if (readSendService != null) {
            readSendService.setSendListener(null);
            readSendService = null;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatReadSendQueueService when onPause");
        }
        unbindService(readServiceConnection);

        if (mediaSendService != null) {
            mediaSendService.setMediaSendListener(null);
            mediaSendService = null;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatMediaSendQueueService when onPause");
        }
        unbindService(mediaServiceConnection);

        if (audioFetchService != null) {
            audioFetchService.setFetchListener(null);
            audioFetchService = null;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatAudioFetchQueueService when onPause");
        }
        unbindService(audioFetchServiceConnection);
    }

    private void syncPendingResults() {
        // Message, read receipt and audio fetch results are replayed here. Media results are
        // replayed when mediaServiceConnection connects.
        List<ChatSendQueueService.SendResult> list = ChatSendQueueService.getPendingResults();
        if (list != null) {
            dispatchMessageSendResults(list);
        }
        List<ReadReceiptMessage> list2 = PushService.getPendingReadReceipts();
        if (list2 != null) {
            refreshPushedItems(list2);
        }
        List<ChatAudioFetchQueueService.AudioFetchResult> list3 =
                ChatAudioFetchQueueService.getPendingFetchResults();
        if (list3 != null) {
            dispatchAudioFetchResults(list3);
        }
    }

    /**
     * The "connecting" title is shown only when coming from state 0 (offline or disconnected).
     * This keeps it from flashing on every reconnect attempt. States 2 and 0 restore the partner's
     * name.
     */
    private void updateConnectionStatus() {
        if (!NetworkUtil.isConnectionAvailable()) {
            titleView.setText(R.string.xmpp_disconnect_tip);
            // The banner also appears, and tapping it opens the network screen.
            networkDisconnect.setVisibility(View.VISIBLE);

            // No network overrides every push state. Recording 0 means the next connecting state
            // will show its title.
            lastConnectionState = 0;
        } else if (pushStateManager != null) {
            if (pushStateManager.getConnectionState() == 1) {
                // States 0 then 1 show the connecting title. States 2 then 1 leave the title as it
                // was.
                if (lastConnectionState == 0) {
                    titleView.setText(R.string.xmpp_connecting_tip);
                    networkDisconnect.setVisibility(View.GONE);
                }
            } else if (pushStateManager.getConnectionState() == 2
                    || pushStateManager.getConnectionState() == 0) {
                // The partner's name comes back and replaces any typing or connecting hint.
                refreshTitle();
                networkDisconnect.setVisibility(View.GONE);
            }
            // Recorded after every push state check, including state 1.
            lastConnectionState = pushStateManager.getConnectionState();
        }
    }

    /**
     * When the timeout fires, it is handed to the main thread. The field check there skips the
     * work if the task was cancelled, and therefore cleared, in the meantime.
     */
    private void scheduleInputingTimeout() {
        inputingTimeoutTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Posted because the title is a view, and views must change on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inputingTimeoutTask != null) {
                            // Restoring the title also ends the typing hint.
                            updateConnectionStatus();
                            textInputingCount = 0;
                            inputingTimeoutTask = null;
                        }
                    }
                });
            }
        }, 4500L, TimeUnit.MILLISECONDS);
    }

    /**
     * The 11000 ms audio timeout is longer than the 10000 ms interval at which a recording peer
     * repeats its notice.
     */
    private void scheduleAudioTimeout() {
        audioInputingTimeoutTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioInputingTimeoutTask != null) {
                            updateConnectionStatus();
                            audioInputingCount = 0;
                            audioInputingTimeoutTask = null;
                        }
                    }
                });
            }
        }, 11000L, TimeUnit.MILLISECONDS);
    }

    private void cancelInputingTimeout() {
        // Callers reset the matching counter themselves when they need it cleared.
        if (inputingTimeoutTask != null) {
            inputingTimeoutTask.cancel(true);
            inputingTimeoutTask = null;
        }
    }

    private void cancelAudioTimeout() {
        if (audioInputingTimeoutTask != null) {
            audioInputingTimeoutTask.cancel(true);
            audioInputingTimeoutTask = null;
        }
    }

    /**
     * Each callback holds the activity through a weak reference, so pending timers or recorder
     * callbacks do not keep a finished activity alive. Every method does nothing once the activity
     * is gone.
     */
    static class AudioRecordCallback implements ChatAudioRecordUIFragment.ChatAudioRecordUICallback {
        /**
         * The activity is held weakly, and each method reads it first.
         */
        private WeakReference<ChatActivity> activityRef;

        public AudioRecordCallback(ChatActivity chatActivity) {
            activityRef = new WeakReference<ChatActivity>(chatActivity);
        }

        @Override
        public void onAudioRecordBtnDown() {
            final ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                try {
                    chatActivity.showFlyingHeart();
                    // INVISIBLE keeps the buttons' height, which isInDeleteArea uses to place the
                    // delete area.
                    chatActivity.ekBarButtons.setVisibility(View.INVISIBLE);
                    chatActivity.chatEditText.setVisibility(View.GONE);
                } catch (Exception e) {

                    WeloveLog.e("", e);
                }

                // Each recording gets a fresh client id, which becomes the audio row's key.
                String clientId = PairPlayGlance.getInstance().generateClientId();
                // The effect chosen on the pager is read now, when recording starts.
                LoveAudioEffType audioEffectType = chatActivity.getAudioEffectType();

                // While the record button is held, an audio typing state (2) is sent at once and
                // then every 10000 ms. The peer's audio typing timeout is 11000 ms, so each repeat
                // arrives before the indicator expires.
                chatActivity.audioRecordFeedbackTimer = chatActivity.scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // The scheduler runs on its own thread, so the packet is posted back to
                        // the main thread.
                        chatActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.sendTypingState(2);
                            }
                        });
                    }
                }, 0L, 10000L, TimeUnit.MILLISECONDS);

                // Focus is requested before recording starts and abandoned in resetRecordUi.
                chatActivity.requestAudioFocus();
                if (chatActivity.audioRecorder.startRecord(audioEffectType, clientId)) {
                }
            }
        }

        @Override
        public void onAudioRecordBtnUp() {
            final ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                try {
                    // Tells the popup that the button was released.
                    chatActivity.chatAudioRecordPopupNew.onRecordFinish();
                    // The reset waits 500 ms after the button is released. The final typing state
                    // (0) is sent only if the feedback timer is still running, which keeps a
                    // second release from sending it twice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.hideFlyingHeart();
                            // true lets a Delete state cancel the recording instead of stopping
                            // it.
                            chatActivity.resetRecordUi(true);
                            // The popup is hidden after the reset.
                            chatActivity.chatAudioRecordPopupNew.setState(ChatAudioRecordPopupNew.State.Invisiable);
                            if (chatActivity.audioRecordFeedbackTimer != null) {
                                chatActivity.sendTypingState(0);
                                chatActivity.audioRecordFeedbackTimer.cancel(true);
                                chatActivity.audioRecordFeedbackTimer = null;
                            }
                        }
                    }, 500L);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                }
            }
        }

        @Override
        public void onAudioRecordBtnMove(float x, float y, TextView countDownTimer) {
            // Moves are ignored unless a recording is running.
            if (AudioRecorder.getInstance().isRecording()) {
                final ChatActivity chatActivity = activityRef.get();
                if (null != chatActivity) {
                    // Dragging into the delete area switches the popup to Delete state. On
                    // release, resetRecordUi(true) then cancels the recording instead of sending
                    // it.
                    if (chatActivity.chatAudioRecordPopupNew.isInDeleteArea(chatActivity.ekBarButtons.getHeight(), x, y)) {
                        // delete current recording audio
                        countDownTimer.setVisibility(View.INVISIBLE);
                        chatActivity.chatAudioRecordPopupNew.setState(ChatAudioRecordPopupNew.State.Delete, chatActivity.recordingCid);
                        chatActivity.chatAudioRecordPopupNew.moveDeleteIcon(x, y);
                    } else {
                        countDownTimer.setVisibility(View.VISIBLE);
                        chatActivity.chatAudioRecordPopupNew.resetDeleteIcon();
                        // Normal and CountDown states are kept as they are when the finger leaves
                        // the delete area. Any other state returns to Normal.
                        if (ChatAudioRecordPopupNew.State.Normal != chatActivity.chatAudioRecordPopupNew.getState() &&
                                ChatAudioRecordPopupNew.State.CountDown != chatActivity.chatAudioRecordPopupNew.getState()) {
                            chatActivity.chatAudioRecordPopupNew.setState(ChatAudioRecordPopupNew.State.Normal);
                        }

                        if (chatActivity.chatAudioRecordPopupNew.needRestore) {
                            chatActivity.chatAudioRecordPopupNew.setState(ChatAudioRecordPopupNew.State.Normal, chatActivity.recordingCid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives providers access to the activity for redraws, row lookups, send state, view
     * registration and audio. Each method does nothing, or returns a default, once the activity is
     * gone.
     */
    public static class ChatItemCallback implements ChatItemListener {

        private WeakReference<ChatActivity> activityRef;

        public ChatItemCallback(ChatActivity chatActivity) {
            this.activityRef = new WeakReference<ChatActivity>(chatActivity);
        }

        /**
         * The brightness restore runs only after an earpiece switch changed it.
         */
        @Override
        public void restoreScreenBrightness() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                chatActivity.restoreBrightness();
            }

        }

        @Override
        public void showAudioPlayAnimation(LoveAudioEffType audioEffType) {
            final ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // One popup is created lazily and reused. Hiding it dismisses the popup and drops
                // it, so the next play creates a fresh one with that effect.
                if (chatActivity.getAudioPlayPopup() == null) {
                    // The effect is passed in only when a new popup is created. Later calls pass
                    // the effect's animation id to start.
                    chatActivity.setAudioPlayPopup(AudioPlayAnimationPopWindow.createNewInstance(audioEffType, chatActivity));
                }
                chatActivity.getAudioPlayPopup().startAudioAnmation(audioEffType.getPlayAnimationId(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the popup stops playback.
                        chatActivity.getAudioPlayer().stop();
                    }
                });
            }
        }

        @Override
        public void hideAudioPlayAnimation() {
            final ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Only a popup that is showing is dismissed and cleared.
                if (chatActivity.getAudioPlayPopup() != null && chatActivity.getAudioPlayPopup().isShowing()) {
                    chatActivity.getAudioPlayPopup().stopAudioAnmation();
                    chatActivity.getAudioPlayPopup().dismiss();
                    chatActivity.setAudioPlayPopup(null);
                }
            }
        }

        @Override
        public void onAudioDeviceChanged(LoveAudioDevice device) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                switch (device) {
                    case LOVE_AUDIO_DEVICE_EARPHONE:
                        // Switching to the earpiece dims the screen to 0.1 unless the user chose
                        // to keep it bright. The speaker restores the saved value, and any other
                        // device sets full brightness.
                        if (!AppSettings.getInstance().isKeepScreenBright()) {
                            chatActivity.setScreenBrightness(0.1f);
                        }

                        ResourceUtil.showMsg(R.string.str_audio_play_use_ear);
                        break;
                    case LOVE_AUDIO_DEVEICE_SPEAKER:
                        chatActivity.restoreBrightness();
                        break;
                    default:
                        chatActivity.setScreenBrightness(1F);

                        break;
                }
            }

        }

        @Override
        public void onAudioStateReset() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
            }
        }

        @Override
        public void refreshAll() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Redraws every row.
                chatActivity.getChatAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void refreshItem(long userId, String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // The adapter position is one more than the list index that indexOfItem returns.
                int position = chatActivity.indexOfItem(userId, cid) + 1;
                chatActivity.getChatAdapter().notifyItemChanged(position);
            }
        }

        @Override
        public BaseItem findItem(long userId, String clientId, long msgId) {
            BaseItem chatModel = null;
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // msgId is not used in the lookup. Only the user id and client id form the key.
                chatModel = chatActivity.findItem(userId, clientId);
            }

            return chatModel;
        }

        @Override
        public void removeItem(long userId, String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Removes the row but does not redraw.
                chatActivity.removeItem(userId, cid);
            }
        }

        @Override
        public boolean markItemSending(long userId, String cid) {
            boolean marked = false;
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Returns whether the row was found.
                marked = chatActivity.markItemSending(userId, cid);
            }

            return marked;
        }

        @Override
        public void putProgressImageView(String clientId, ProgressImageView progressImageView) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Replaces any earlier reference for the same client id.
                chatActivity.getProgressImageViews().put(clientId, new WeakReference<ProgressImageView>(progressImageView));
            }
        }

        @Override
        public void removeProgressImageView(String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Removes the entry by client id.
                chatActivity.getProgressImageViews().remove(cid);
            }
        }

        @Override
        public void putImageView(String cid, ImageView imageView) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                chatActivity.getImageViews().put(cid, new WeakReference<ImageView>(imageView));
            }
        }

        @Override
        public void removeImageView(String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                chatActivity.getImageViews().remove(cid);
            }
        }

        @Override
        public void putVideoViewHolder(String clientId, VideoViewProvider.ViewHolder viewHolder) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                chatActivity.getVideoViewHolders().put(clientId, new WeakReference<VideoViewProvider.ViewHolder>(viewHolder));
            }
        }

        @Override
        public void removeVideoViewHolder(String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                chatActivity.getVideoViewHolders().remove(cid);
            }
        }

        /**
         * Returns the queue length after adding, or 0 if the activity is gone.
         */
        @Override
        public int addPendingAudio(String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // With two ids already queued, adding a third returns 3.
                chatActivity.getPendingAudioIds().add(cid);
                return chatActivity.getPendingAudioIds().size();
            }

            return 0;
        }

        @Override
        public void playPendingAudio() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Playback starts 300 ms later.
                chatActivity.playPendingAudio();
            }
        }
    }

    /**
     * Set on the process-wide recorder in initAudioManagers, and holds the activity weakly.
     */
    static class RecordingStateListener implements AudioRecorder.RecordStateListener {
        private WeakReference<ChatActivity> activityRef;

        public RecordingStateListener(ChatActivity chatActivity) {
            activityRef = new WeakReference<ChatActivity>(chatActivity);
        }

        @Override
        public void changeUI2StartRecord() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // Hides the popup when recording starts.
                chatActivity.setAudioRecordState(ChatAudioRecordPopupNew.State.Invisiable, null);
            }
        }

        @Override
        public void changeUI2StopRecord(LoveAudio audio) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // The send is scheduled first, then the recording UI is reset and the popup
                // hidden.
                chatActivity.scheduleAudioSend(audio);
                chatActivity.onAudioRecordEnd();
                chatActivity.setAudioRecordState(ChatAudioRecordPopupNew.State.Invisiable, null);
            }
        }

        @Override
        public void changeUI2CancelRecord() {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
            }
        }

        @Override
        public void changeUI2CountDownState(String cid) {
            ChatActivity chatActivity = activityRef.get();
            if (null != chatActivity) {
                // The countdown is shown once per recording, guarded by countDownReady.
                chatActivity.showCountDown(cid);
            }
        }
    }
}
