/*
 * Hosts the couple app's three-tab home screen. Tab 0 is chat, tab 1 is the timeline and tab 2 is
 * the application list, and most code here fetches a fragment by that index and casts it. The
 * screen routes launch notifications, activity results, XMPP messages and service callbacks to the
 * right fragment. It keeps each tab's badge in step with the per-key notification counts held by
 * DataManager. Each onResume binds to the XMPP, feed-upload and emotion services, and onPause
 * detaches and unbinds them again. The resumed flag stops a connection that arrives late from
 * wiring listeners into a paused activity.
 */
package com.talvotro.welove.framework.tab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.R;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.apps.ApplicationFragment;
import com.talvotro.welove.audio.LoveAudioManager;
import com.talvotro.welove.auth.AuthListener;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.PopWindowPromptDialog;
import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.emotion.custom.model.EmotionLoader;
import com.talvotro.welove.emotion.service.EmotionLoadListener;
import com.talvotro.welove.emotion.service.EmotionService;
import com.talvotro.welove.framework.bar.FragmentBarListener;
import com.talvotro.welove.graphics.drawable.DrawableWrapper;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.pair.ChatCallNumberActivity;
import com.talvotro.welove.pair.PairChatFragment;
import com.talvotro.welove.pair.feedqueue.HomeFeedUploadService;
import com.talvotro.welove.pair.model.PairMessage;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.pair.ui.DialNumberDialog;
import com.talvotro.welove.pair.chat.listener.ChatEventListener;
import com.talvotro.welove.pair.chat.listener.PairListener;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.TimelinePostFeedActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.version.VersionChecker;
import com.talvotro.welove.views.TabRadioButton;
import com.talvotro.welove.views.activity.ConfirmPhotoActivity;
import com.talvotro.welove.wish.WishActivity;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.packet.presence.UserPresence;
import com.talvotro.welove.xmpp.service.XmppService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so the activity itself can be handed to services, requests,
 * dialogs, the fragment bar and the emotion loader. Callbacks keep no fragment references; each
 * one looks up its fragment by tab index at call time.
 */
public class TabFramePairActivity extends BaseTabActivity implements RequestListener, EmotionService.EmotionServiceListener, EmotionLoadListener, ConfirmDialog.ConfirmDialogListener, PopWindowPromptDialog.PopWindowPromptDialogListener, FragmentBarListener, AuthListener, ChatEventListener, PairListener, HomeFeedUploadService.UploadListener, VersionChecker.VersionCheckListener, XmppService.MessageListener, XmppService.PresenceListener {

    /**
     * Created once in onCreate. It is listened to and running only between onResume, which calls
     * init and addListener, and onPause, which calls removeListener and stop.
     */
    private VersionChecker versionChecker;

    /**
     * Non-null only after emotionConnection connects while the activity is resumed. It is cleared
     * again in onPause or when the service disconnects.
     */
    private EmotionService emotionService;
    /**
     * Created in onCreate with this activity as its listener. loadEmotions runs on every onResume,
     * so the chat emotion panel is refilled each time the screen returns.
     */
    private EmotionLoader emotionLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both services are started as well as bound, so they keep running across the bind and
        // unbind cycle that onResume and onPause perform.
        startService(new Intent(this, XmppService.class));
        startService(new Intent(this, HomeFeedUploadService.class));

        LoveAudioManager.getInstance(getApplicationContext()).bandVolControls(this);

        versionChecker = new VersionChecker(this);

        // Defaults to the chat tab. Only a timeline notification type or a saved index changes it.
        int tabIndex = 0;

        // Notification routing happens only on a fresh launch. After recreation the saved tab
        // index is used instead, so a wish or anniversary screen is not opened a second time.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            int launchNotificationType;
            if (extras != null) {
                // A missing extra counts as 0, which skips the notification switch below entirely.
                launchNotificationType = extras.getInt("launchNotificationType", 0);
            } else {
                launchNotificationType = 0;
            }

            if (launchNotificationType > 0) {
                switch (launchNotificationType) {
                    // Types 13 and 17 clear the wish count and open WishActivity, passing the type
                    // along. tabIndex stays 0, so the chat tab sits underneath.
                    case 13:
                    case 17:
                        DataManager.getInstance().clearNotification("NOTIFY_WISH");
                        Intent wishIntent = new Intent(this, WishActivity.class);
                        Bundle wishExtras = new Bundle();
                        wishExtras.putInt("launchNotificationType", launchNotificationType);
                        wishIntent.putExtras(wishExtras);
                        startActivity(wishIntent);
                        break;
                    // Type 14 does the same for the anniversary count and AnniversaryActivity.
                    case 14:
                        DataManager.getInstance().clearNotification("NOTIFY_ANNI");
                        Intent anniIntent = new Intent(this, AnniversaryActivity.class);
                        Bundle anniExtras = new Bundle();
                        anniExtras.putInt("launchNotificationType", launchNotificationType);
                        anniIntent.putExtras(anniExtras);
                        startActivity(anniIntent);
                        break;
                    // Types 19, 22 and 23 open the timeline tab. createFragment then clears the
                    // timeline count because it is the target tab. Any other positive type leaves
                    // the chat tab selected.
                    case 19:
                    case 22:
                    case 23:
                        tabIndex = 1;
                        break;
                }
            }
        } else {
            // If the key is absent, getInt yields 0, so the chat tab is restored.
            tabIndex = savedInstanceState.getInt("curSelectedIndex");
        }

        // Calls the override below, so badges are brought in line with the stored counts before
        // the first fragment is shown.
        createFragment(tabIndex);

        this.emotionLoader = new EmotionLoader(TabFramePairActivity.this);
        this.emotionLoader.setListener(this);
    }

    @Override
    protected final int getDefaultTabIndex() {
        // Returns -1 to the base class. The starting tab comes from onCreate's own createFragment
        // call.
        return -1;
    }

    @Override
    protected final Fragment createFragment(int tabIndex) {

        int timelineCount = DataManager.getInstance().getNotificationCount("NOTIFY_TIMELINE");
        int chatCount = DataManager.getInstance().getNotificationCount("NOTIFY_CHAT");

        TabRadioButton timelineButton = (TabRadioButton) findViewById(R.id.tab_timeline_radio_button_id);
        TabRadioButton chatButton = (TabRadioButton) findViewById(R.id.tab_chat_radio_button_id);

        if (timelineCount > 0) {
            if (tabIndex != 1) {
                timelineButton.setBadgeVisibility(View.VISIBLE);
            } else {
                // Entering the timeline while notifications are pending: the fragment is marked as
                // opened from a notification before the count is cleared, so it can still react to
                // them.
                TimelineFragment timelineFragment = (TimelineFragment) getFragment(1);
                timelineFragment.setNotificationComeFragmentState();
                DataManager.getInstance().clearNotification("NOTIFY_TIMELINE");
                timelineButton.setBadgeVisibility(View.GONE);
            }
        } else {
            timelineButton.setBadgeVisibility(View.GONE);
        }

        // The chat badge shows a count capped at two characters. A count of 4 shows "4", and a
        // count of 12 shows "9+".
        if (chatCount > 0) {
            if (tabIndex != 0) {
                chatButton.setBadgeVisibility(View.VISIBLE);
                int curCount = DataManager.getInstance().getNotificationCount("NOTIFY_CHAT");
                String showInfo = String.valueOf(curCount);
                if (curCount > 9) {
                    showInfo = "9+";
                }
                chatButton.setBadgeText(showInfo);
            } else {
                DataManager.getInstance().clearNotification("NOTIFY_CHAT");
                chatButton.setBadgeVisibility(View.GONE);
            }
        } else {
            chatButton.setBadgeVisibility(View.GONE);
        }

        // Recomputed on every tab switch because the application tab has no single count of its
        // own.
        refreshApplicationBadge();

        return super.createFragment(tabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("lmenu pair result", "requestCode == " + requestCode + ", resultCode = " + resultCode);

        // Request 100 turns the returned URI into a chat message and records its feed entry in the
        // task record. It redraws the list, then hands the same message to addMessages.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PairChatFragment chatFragment = (PairChatFragment) this.getFragment(0);

                    PairMessage pm = chatFragment.createMessageFromUri(data.getData());

                    TaskRecord.PairFeedData feedData = NotificationHelper.toFeedData(pm);

                    chatFragment.getTaskRecord().addFeed(feedData);

                    // Sending is cleared and the adapter notified after addFeed, so the list
                    // redraws with the new feed entry already present.
                    chatFragment.setSending(false);
                    chatFragment.getListAdapter().notifyDataSetChanged();

                    ArrayList<PairMessage> messages = new ArrayList<PairMessage>(1);
                    messages.add(pm);

                    chatFragment.addMessages(messages);
                    break;
                case Activity.RESULT_CANCELED:
                    break;
            }
        } else if (requestCode == 101) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PairChatFragment chatFragment = (PairChatFragment) this.getFragment(0);
                    PairMessage pm = chatFragment.createMessageFromUri(data.getData());
                    TaskRecord.PairFeedData feedData = NotificationHelper.toFeedData(pm);
                    // When toFeedData yields null, no confirm screen opens and the pick is
                    // dropped.
                    if (feedData != null) {
                        Intent receiveIntent = new Intent(this, ConfirmPhotoActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putInt("feedType", feedData.getFeedType());
                        bundle.putString("imageUri", feedData.getImageUri());
                        bundle.putInt("width", feedData.getWidth());
                        bundle.putInt("height", feedData.getHeight());
                        bundle.putString("clientId", feedData.getClientId());
                        bundle.putInt("align", feedData.getAlign());
                        bundle.putInt("sendState", feedData.getSendState());
                        // The local time passed to the confirm screen is fixed at 0.
                        bundle.putLong("LTime", 0);
                        bundle.putLong("userId", feedData.getUserId());
                        bundle.putString("displayTime", feedData.getDisplayTime());

                        receiveIntent.putExtras(bundle);

                        startActivityForResult(receiveIntent, 105);
                    }
                    break;
                case Activity.RESULT_CANCELED:

                    break;
            }
        }
        else if (requestCode == 106) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    ArrayList<PhotoViewData> list = (ArrayList<PhotoViewData>) data.getSerializableExtra("selected_photo_path");

                    if (list != null) {

                        PairChatFragment chatFragment = (PairChatFragment) this.getFragment(0);
                        ArrayList<PairMessage> pairMessageList = new ArrayList<PairMessage>();

                        for (PhotoViewData pvd : list) {
                            PairMessage pairMessage = chatFragment.createMessageFromPath(pvd.getSdcardPath());

                            TaskRecord.PairFeedData feed = NotificationHelper.toFeedData(pairMessage);

                            chatFragment.getTaskRecord().addFeed(feed);

                            chatFragment.setSending(false);
                            chatFragment.getListAdapter().notifyDataSetChanged();

                            pairMessageList.add(pairMessage);
                        }

                        chatFragment.addMessages(pairMessageList);
                    }

                    break;

                case Activity.RESULT_CANCELED:

                    break;
            }
        }
        // ConfirmPhotoActivity
        else if (requestCode == 105) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle extras = data.getExtras();

                    String imageUri = extras.getString("imageUri");
                    int width = extras.getInt("width");
                    int height = extras.getInt("height");
                    String clientId = extras.getString("clientId");
                    int align = extras.getInt("align");
                    int sendState = extras.getInt("sendState");
                    long localTime = extras.getLong("LTime");
                    long userId = extras.getLong("userId");
                    String displayTime = extras.getString("displayTime");
                    int feedType = extras.getInt("feedType");

                    PairMessage pm = new PairMessage();
                    pm.setLocalTime(0);
                    pm.setUserId(AccountManager.getProfile().getUserId());
                    pm.setClientId(clientId);
                    pm.setSendState(8);

                    // The content is a JSON map. For a 640×480 photo it holds photoUrl, width 640
                    // and height 480. If imageUri is null, only width and height are stored.
                    HashMap<String, Object> content = new HashMap<String, Object>();
                    if (imageUri != null) {
                        content.put("photoUrl", imageUri);
                    }
                    content.put("width", width);
                    content.put("height", height);
                    pm.setContent(JsonSerializer.serialize(content));
                    pm.setFeedType(feedType);
                    pm.setLTime(0);
                    pm.setDisplayTime((new Date()).getTime());

                    TaskRecord.PairFeedData feedData = NotificationHelper.toFeedData(pm);

                    PairChatFragment chatFragment = (PairChatFragment) this.getFragment(0);
                    chatFragment.getTaskRecord().addFeed(feedData);

                    chatFragment.setSending(false);
                    chatFragment.getListAdapter().notifyDataSetChanged();

                    ArrayList<PairMessage> messages = new ArrayList<PairMessage>(1);
                    messages.add(pm);

                    chatFragment.addMessages(messages);
                    break;

                case Activity.RESULT_CANCELED:

                    break;
            }
        }
        else if (requestCode == 600 || requestCode == 602) {

            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    PhotoViewData photoViewData = new PhotoViewData();
                    photoViewData.setSdcardPath(UriUtil.getAbsoluteFilePath(this, uri));
                    ArrayList<PhotoViewData> photoViewDataList = new ArrayList<>();
                    photoViewDataList.add(photoViewData);

                    Intent postIntent = new Intent(this, TimelinePostFeedActivity.class);
                    postIntent.putExtra("pure_text", false);
                    postIntent.putExtra("selected_photo_path", photoViewDataList);

                    startActivity(postIntent);
                }
            }
            // Runs for every result code, including cancel, so the notify state is reset even when
            // no post is started.
            DataManager.getInstance().resetNotifyState(0);
        }
        else if (requestCode == 601) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<PhotoViewData> photoViewDataList = (ArrayList<PhotoViewData>) data.getSerializableExtra("selected_photo_path");
                if (photoViewDataList != null) {
                    Intent postIntent = new Intent(this, TimelinePostFeedActivity.class);
                    postIntent.putExtra("pure_text", false);
                    postIntent.putExtra("selected_photo_path", photoViewDataList);

                    startActivity(postIntent);
                }
            }
            DataManager.getInstance().resetNotifyState(0);
        } else if (requestCode == 603) {
            if (resultCode == Activity.RESULT_OK) {
                TimelineFragment timelineFragment = (TimelineFragment) this.getFragment(1);
                if (timelineFragment != null) {
                    timelineFragment.sendNewCommentCount(0);
                }
            }
        } else if (requestCode == 102 || requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);
                pairChatFragment.handleFileResult(data);
            }
        } else if (requestCode == 104) {
            if (data != null) {
                PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);
                String filePath = data.getStringExtra("file_path");
                String clientId = data.getStringExtra("client_id");
                int subType = data.getIntExtra("sub_type", 0);
                double duration = data.getDoubleExtra("duration", 0);
                pairChatFragment.sendAudio(filePath, clientId, duration, subType);
            }
        } else if (requestCode == 1 || requestCode == 2) {
            PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);
            if (resultCode == 11 || resultCode == 12) {
                pairChatFragment.handleVoiceResult(data);
            }
        } else if (requestCode == PairChatFragment.REQUEST_CHOOSE_NUMBER) {
            if (resultCode == ChatCallNumberActivity.LOVER_NUMBER_RESULT_CODE) {
                String number = data.getStringExtra("number");
                DialNumberDialog dialNumberDialog = new DialNumberDialog(TabFramePairActivity.this, number);
                dialNumberDialog.show(getSupportFragmentManager(), "chooseWetherDailNumber");
            }
        } else {
            TimelineFragment timelineFragment = (TimelineFragment) this.getFragment(1);
            if (timelineFragment != null) {
                if (timelineFragment.getAuthProcesser() != null) {
                    timelineFragment.getAuthProcesser().handleActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Hides the application tab's dot. It then updates the new marker of five entries inside
     * ApplicationFragment and shows the tab badge when their values sum above zero. If the emotion
     * count is 2 and the others are 0, the sum is 2 and the badge shows.
     */
    private void refreshApplicationBadge() {
        TabRadioButton applicationButton = (TabRadioButton) findViewById(R.id.tab_application_radio_button_id);
        applicationButton.setDotVisibility(View.GONE);
        ApplicationFragment appfragment = (ApplicationFragment) getFragment(2);
        int anniversaryNew = updateNewBadge(appfragment, R.id.anniversary_new, "NOTIFY_ANNI");
        int emojiNew = updateNewBadge(appfragment, R.id.emoji_new, "NOTIFY_EMOTION");
        int wishNew = updateNewBadge(appfragment, R.id.wish_new, "NOTIFY_WISH");
        int skinNew = updateNewBadge(appfragment, R.id.skin_new, "NOTIFY_THEME");
        int loveNew = updateNewBadge(appfragment, R.id.love_tree_new, "NOTIFY_TREE");
        applicationButton.setBadgeVisibility(anniversaryNew + emojiNew + wishNew + skinNew + loveNew > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the value that decides one entry's new marker. For any id other than love_tree_new,
     * this is the raw notification count. Love tree uses its count when positive. Otherwise it
     * starts at 1 and drops to 0 only when a recorded last visit falls on today's calendar date. A
     * visit yesterday, or none recorded (lastTime 0), returns 1.
     */
    private int updateNewBadge(ApplicationFragment frag, int newId, String notifyId) {
        int count = 1;
        ImageView view = (ImageView) findViewById(newId);
        int notifyCount = DataManager.getInstance().getNotificationCount(notifyId);
        if (newId == R.id.love_tree_new && notifyCount <= 0) {
            long lastTime = DataManager.getInstance().getLoveTreeLastTime();
            if (lastTime > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastTime);

                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());

                // already visited today: no badge
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
                        ) {
                    count = 0;
                }
            }
        } else {
            // This branch also covers love tree when its notification count is positive.
            count = notifyCount;
        }
        // Zero or negative counts hide the marker.
        if (count > 0) {
            frag.showNewBadge(view);
        } else {
            frag.hideNewBadge(view);
        }
        return count;
    }

    @Override
    public void onResume() {
        tabBar.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("TB1P03"));
        for (TabRadioButton button : tabBar.getTabButtons()) {
            int right = (ImageUtil.getScreenSize().getWidth() / 3) / 2 + DensityUtil.dip2px(5);
            button.setBadgeOffset(DensityUtil.dip2px(5), right);
            // Theme type 0 uses the bundled notification icon for chat, and any other theme type
            // uses the theme's drawable. The last setDrawables argument marks whether this
            // button's tab is current.
            if (button.getId() == R.id.tab_chat_radio_button_id) {
                if (ThemeManager.getInstance().getThemeType() != 0) {
                    button.setIconDrawable(ThemeManager.getInstance().getDrawable("N1P05"));
                } else {
                    button.setIconDrawable(getResources().getDrawable(R.drawable.tab_notification_icon));
                }
                button.setDrawables(ThemeManager.getInstance().getDrawable("TB1P04"),
                        ThemeManager.getInstance().getDrawable("TB1P05"),
                        ThemeManager.getInstance().getDrawable("TB1P01"),
                        ThemeManager.getInstance().getDrawable("TB1P02"),
                        getCurrentTabIndex() == 0);
            } else if (button.getId() == R.id.tab_timeline_radio_button_id) {
                button.setIconDrawable(ThemeManager.getInstance().getDrawable("N1P05"));
                button.setDrawables(ThemeManager.getInstance().getDrawable("TB1P06"),
                        ThemeManager.getInstance().getDrawable("TB1P07"),
                        ThemeManager.getInstance().getDrawable("TB1P01"),
                        ThemeManager.getInstance().getDrawable("TB1P02"),
                        getCurrentTabIndex() == 1);
            } else if (button.getId() == R.id.tab_application_radio_button_id) {
                button.setIconDrawable(ThemeManager.getInstance().getDrawable("N1P05"));
                button.setDrawables(ThemeManager.getInstance().getDrawable("TB1P08"),
                        ThemeManager.getInstance().getDrawable("TB1P09"),
                        ThemeManager.getInstance().getDrawable("TB1P01"),
                        ThemeManager.getInstance().getDrawable("TB1P02"),
                        getCurrentTabIndex() == 2);
            }

            button.refreshDrawableState();
        }
        super.onResume();

        // Set before the binds. The connections attach listeners only while this is true, so a
        // connection that completes after onPause is ignored.
        resumed = true;

        //bind service
        Intent xmppServiceIntent = new Intent(this, XmppService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("home pair xmpp", "bind to xmpp service in home pair onResume");
        }

        // Bound on every resume with BIND_AUTO_CREATE. This is matched by an unbindService in
        // every onPause.
        bindService(xmppServiceIntent, xmppConnection, Context.BIND_AUTO_CREATE);

        DataManager dataManager = DataManager.getInstance();

        // On the chat tab, the chat count is cleared and both badge and dot are hidden. On another
        // tab, both are shown with the capped text when the count is positive. A zero count leaves
        // them as they were.
        if (getCurrentTabIndex() == 0) {
            TabRadioButton chatButton = (TabRadioButton) findViewById(R.id.tab_chat_radio_button_id);
            chatButton.setBadgeVisibility(View.GONE);
            chatButton.setDotVisibility(View.GONE);
            dataManager.clearNotification("NOTIFY_CHAT");
        } else {
            TabRadioButton chatButton = (TabRadioButton) findViewById(R.id.tab_chat_radio_button_id);
            if (dataManager.getNotificationCount("NOTIFY_CHAT") > 0) {
                chatButton.setBadgeVisibility(View.VISIBLE);
                chatButton.setDotVisibility(View.VISIBLE);
                int curCount = DataManager.getInstance().getNotificationCount("NOTIFY_CHAT");
                String showInfo = String.valueOf(curCount);
                if (curCount > 9) {
                    showInfo = "9+";
                }
                chatButton.setBadgeText(showInfo);
            }
        }

        // On the timeline tab, the fragment is told about pending notifications before the count
        // is cleared.
        if (getCurrentTabIndex() == 1) {
            TabRadioButton timelineButton = (TabRadioButton) findViewById(R.id.tab_timeline_radio_button_id);
            timelineButton.setBadgeVisibility(View.GONE);
            timelineButton.setDotVisibility(View.GONE);
            if (DataManager.getInstance().getNotificationCount("NOTIFY_TIMELINE") > 0) {
                TimelineFragment timelineFragment = (TimelineFragment) getFragment(1);
                timelineFragment.setNotificationComeFragmentState();
                DataManager.getInstance().clearNotification("NOTIFY_TIMELINE");
            }
            DataManager.getInstance().clearNotification("NOTIFY_TIMELINE");
        } else {
            // Off the timeline tab, the dot is hidden and the badge is shown for a positive count.
            // A zero count leaves the badge unchanged.
            TabRadioButton timelineButton = (TabRadioButton) findViewById(R.id.tab_timeline_radio_button_id);
            timelineButton.setDotVisibility(View.GONE);

            if (dataManager.getNotificationCount("NOTIFY_TIMELINE") > 0) {
                timelineButton.setBadgeVisibility(View.VISIBLE);
            }
        }

        refreshApplicationBadge();

        NotificationHelper.register(TabFramePairActivity.this);

        // The update dialog is offered again on each resume for as long as hasUpdate reports true.
        versionChecker.init();
        versionChecker.addListener(this);

        if (versionChecker.hasUpdate()) {
            versionChecker.showUpdateDialog();
        }

        Intent homeFeedIntent = new Intent(this, HomeFeedUploadService.class);

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("home feed upload service", "bind to home feed upload service in home pair onResume");
        }

        bindService(homeFeedIntent, homeFeedConnection, Context.BIND_AUTO_CREATE);

        //emotion service
        Intent emotionIntent = new Intent(this, EmotionService.class);
        bindService(emotionIntent, emotionConnection, Context.BIND_AUTO_CREATE);

        // A positive value is used as a server dialog id. Its content is fetched with request type
        // 100, and the reply is handled in onRequestSucceed.
        int dialogId = DataManager.getInstance().getDialogNotificationCount("NOTIFY_DIALOG");
        if (dialogId > 0) {
            ChatBgRequest request = new ChatBgRequest();
            request.setListener(this);
            request.setRequestType(100);
            request.send(TabFramePairActivity.this, dialogId);
        }


        // Reloaded on every resume. Results arrive through this activity's emotion callbacks,
        // which fill the chat fragment's emotion panel.
        emotionLoader.loadEmotions(TabFramePairActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (xmppService != null) {
            xmppService.removeMessageListener(this);
            xmppService.setPresenceListener(null);
            xmppService.setPairListener(null);
            xmppService.setPairCallback(null);
            xmppService = null;
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("home pair xmpp", "unbind from xmpp service in home pair onPause");
        }
        unbindService(xmppConnection);

        versionChecker.removeListener(this);
        versionChecker.stop();

        if (homeFeedUploadService != null) {
            homeFeedUploadService.setListener(null);
            homeFeedUploadService = null;
        }

        unbindService(homeFeedConnection);
        if (emotionService != null) {
            emotionService.setListener(null);
            emotionService = null;
        }
        unbindService(emotionConnection);

        // Cleared last, so any connection callback still queued finds the activity not resumed and
        // leaves its listeners unset.
        resumed = false;
    }

    @Override
    public final void initTabs() {
        TabEntry chatEntry = new TabEntry();
        chatEntry.setFragmentClass(PairChatFragment.class);
        chatEntry.setButtonId(R.id.tab_chat_radio_button_id);
        ResourceUtil.getStr(R.string.str_menu_title_chat);
        addTab(chatEntry);

        TabEntry timelineEntry = new TabEntry();
        timelineEntry.setFragmentClass(TimelineFragment.class);
        timelineEntry.setButtonId(R.id.tab_timeline_radio_button_id);
        ResourceUtil.getStr(R.string.str_tab_title_timeline);
        addTab(timelineEntry);

        TabEntry applicationEntry = new TabEntry();
        applicationEntry.setButtonId(R.id.tab_application_radio_button_id);
        applicationEntry.setFragmentClass(ApplicationFragment.class);
        ResourceUtil.getStr(R.string.str_tab_title_application);
        addTab(applicationEntry);
    }

    @Override
    public final void onMessage(XmppMessage message) {
        String category = message.getCategory();
        int subType = message.getType();

        // Headline types: 23 updates the timeline, 24/25 update the application tab, and 0 is a
        // server dialog. Other subtypes are ignored.
        if (category.equals("headline")) {
            switch (subType) {
                case 23:
                    updateTabBadge(R.id.tab_timeline_radio_button_id, message);
                    break;
                case 24:
                case 25:
                    updateTabBadge(R.id.tab_application_radio_button_id, null);
                    break;

                case 0:
                    int dialogId = message.getDialogId();
                    // Example: id 70500 sets the update flag with no dialog, and id 71000 falls
                    // into the second branch and sends a request.
                    if (dialogId > 70000 && dialogId < 71000) {
                        if (dialogId == 70003) {
                            //show update version dialog
                            versionChecker.showUpdateDialog();
                        }

                        DataManager.getInstance().setNotification("NOTIFY_DIALOG_UPDATE");
                    } else if (message.getDialogId() >= 71000 && message.getDialogId() < 80000) {
                        //request a new alert message
                        ChatBgRequest request = new ChatBgRequest();
                        request.setListener(this);
                        request.setRequestType(100);
                        request.send(TabFramePairActivity.this, message.getDialogId());
                    }
                    break;
            }
        } else if (category.equals("chat")) {
            // Chat-category subtypes are tested in order and the first match wins. Only the
            // timeline case passes the message on, because only that branch of updateTabBadge
            // reads it.
            if (XmppMessage.isChatAlert(subType)) {
                updateTabBadge(R.id.tab_chat_radio_button_id, null);
            } else if (XmppMessage.isTimelineAlert(subType)) {
                updateTabBadge(R.id.tab_timeline_radio_button_id, message);
            } else if (XmppMessage.isAppUpdate(subType) || XmppMessage.isAppInvite(subType) || XmppMessage.isAppRemind(subType)) {
                updateTabBadge(R.id.tab_application_radio_button_id, null);
            }
        }

    }

    @Override
    public final void onPresence(UserPresence userPresence) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);
        if (pairChatFragment != null) {
            pairChatFragment.onPresenceChanged(userPresence);
        }
    }

    /**
     * 更新tab的ui badge 状态
     */
    private void updateTabBadge(int type, XmppMessage message) {
        // type is the tab button's view id. The timeline branch reads the message when the
        // timeline is current, which is why callers pass it for that id and null for the others.
        TabRadioButton button = (TabRadioButton) findViewById(type);
        switch (type) {
            case R.id.tab_chat_radio_button_id:
                // On the chat tab, the count is cleared and the badge and dot hidden. On another
                // tab, both show with the count, capped as "9+" above 9. In both cases the chat
                // list is then refreshed.
                if (getCurrentTabIndex() == 0) {
                    DataManager.getInstance().clearNotification("NOTIFY_CHAT");
                    button.setBadgeVisibility(View.GONE);
                    button.setDotVisibility(View.GONE);
                } else {
                    button.setBadgeVisibility(View.VISIBLE);
                    button.setDotVisibility(View.VISIBLE);
                    int curCount = DataManager.getInstance().getNotificationCount("NOTIFY_CHAT");
                    String showInfo = String.valueOf(curCount);
                    if (curCount > 9) {
                        showInfo = "9+";
                    }
                    button.setBadgeText(showInfo);
                }
                ((PairChatFragment) getFragment(0)).refreshList();
                break;
            case R.id.tab_timeline_radio_button_id:
                button.setDotVisibility(View.GONE);
                //If current fragment is timelineFragment
                if (getCurrentTabIndex() == 1) {
                    DataManager.getInstance().clearNotification("NOTIFY_TIMELINE");
                    button.setBadgeVisibility(View.GONE);
                    final TimelineFragment timelineFragment = (TimelineFragment) getFragment(1);
                    // When the timeline is visible, the reaction depends on the message. Reply
                    // types 30 and 31 pass the comment count, subtype 22 reloads timeline info,
                    // and subtypes 19 and 20 refresh feeds. Anything else only clears the badge.
                    if (message.getReplyType() == 31 || message.getReplyType() == 30) {
                        timelineFragment.sendNewCommentCount(message.getCount());
                    } else if (message.getSubType() == 22) {
                        timelineFragment.loadTimelineInfo();
                    } else if (message.getSubType() == 19 || message.getSubType() == 20) {
                        timelineFragment.refreshFeeds();
                    }
                } else {
                    // Off the timeline, only the badge is shown. The dot stays hidden because it
                    // was cleared above.
                    button.setBadgeVisibility(View.VISIBLE);
                }
                break;
            case R.id.tab_application_radio_button_id:
                // The application badge is recomputed from the stored counts. No message is
                // needed.
                refreshApplicationBadge();
                break;
        }
    }


    @Override
    public final void onVersionTimerTick() {
        long checkTime = System.currentTimeMillis() + VersionChecker.CHECK_INTERVAL;
        versionChecker.setNextCheckTime(checkTime);
        if (versionChecker.shouldCheckNow()) {
            versionChecker.checkNow();
        }
    }

    @Override
    public final void deferVersionCheck() {
        long checkTime = System.currentTimeMillis() + VersionChecker.DEFER_DELAY;
        versionChecker.scheduleCheck(checkTime);
    }

    @Override
    public final void restartVersionCheck() {
        long checkTime = System.currentTimeMillis() + VersionChecker.DEFER_DELAY;
        versionChecker.scheduleCheck(checkTime);
    }

    @Override
    public final void onProgress(int current, int total) {
    }

    @Override
    public final void onEmotionsLoaded(Map<EmotionCategory, List<EmotionItem>> emotions) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);

        for (Map.Entry<EmotionCategory, List<EmotionItem>> entry : emotions.entrySet()) {
            List<Bitmap> packIcons = new ArrayList<Bitmap>(2);
            packIcons.add(entry.getKey().getIconNormal());
            packIcons.add(entry.getKey().getIconSelected());

            for (EmotionItem emotionItem : entry.getValue()) {

            }
            pairChatFragment.getEmotionPanel().showEmotionPack(entry.getValue(), entry.getKey(), packIcons);
        }
    }

    @Override
    public final void onFinished() {
        Toast.makeText(getApplicationContext(), R.string.load_custom_emotion_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEmotionPackLoaded(EmotionCategory emotionCategory, List<EmotionItem> emotionItems) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);

        for (EmotionItem emotionItem : emotionItems) {

        }
        List<Bitmap> packIcons = new ArrayList<Bitmap>(2);
        packIcons.add(emotionCategory.getIconNormal());
        packIcons.add(emotionCategory.getIconSelected());
        pairChatFragment.getEmotionPanel().showEmotionPack(emotionItems, emotionCategory, packIcons);
    }

    @Override
    public final void onCustomEmotionLoadFailed() {
        // Shows a toast only; the emotion panel is left as it is.
        Toast.makeText(getApplicationContext(), R.string.load_custom_emotion_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSucceed(RequestResult requestResult, int requestType, Object data) {
        if (requestType == 100) {
            try {

                PopWindowReceive receive = (PopWindowReceive) requestResult;
                int windowType = receive.getWindowType();
                String title = receive.getTitle() != null ? receive.getTitle() : getResources().getString(R.string.str_xmpp_notification_default_title);
                if (windowType == 1) {
                    ConfirmDialog confirmDialog = new ConfirmDialog();
                    confirmDialog.setTitle(title);
                    confirmDialog.setContent(receive.getContent());
                    confirmDialog.setListener(this);
                    confirmDialog.setData(receive);
                    confirmDialog.show(getSupportFragmentManager());
                } else if (windowType == 2) {
                    PopWindowPromptDialog popWindowPromptDialog = new PopWindowPromptDialog();
                    popWindowPromptDialog.setTitle(title);
                    popWindowPromptDialog.setContent(receive.getContent());
                    popWindowPromptDialog.setListener(this);
                    popWindowPromptDialog.setData(receive);
                    popWindowPromptDialog.show(getSupportFragmentManager());
                }
            } catch (Exception e) {
                Log.e("TabFrameActivity", "", e);
            }
            // Set after the try block, so the dialog flag is recorded even when no dialog was
            // shown.
            DataManager.getInstance().setNotification("NOTIFY_DIALOG");
        }
    }

    @Override
    public void onRequestFailed(RequestResult requestResult, int requestType, Object data) {
    }

    @Override
    public void onNetworkUnavailable(int errorType, int requestType, Object data) {

    }

    @Override
    public void onUploading(int total, int step, int position, Object data, Object result) {

    }


    @Override
    public void onConfirm(Object data, int type) {
        if (data instanceof PopWindowReceive) {

            PopWindowReceive popWindowReceive = (PopWindowReceive) data;
            if (popWindowReceive.getWindowType() == 1) {
                if (popWindowReceive.getRedirectUrl() != null) {
                    Uri uri = Uri.parse(popWindowReceive.getRedirectUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        } else if (data instanceof String) {
            DataManager.getInstance().clearWifiNotification();
            Intent intent = new Intent("android.settings.WIFI_IP_SETTINGS");
            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public void onCancel(Object data, int type) {
        if (data instanceof String) {
            DataManager.getInstance().clearWifiNotification();
        }
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        final PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);
        pairChatFragment.setSelectionMode(true);
        final Button leftBtn = (Button) findViewById(R.id.fragment_bar_btn_left);
        Drawable oldDrawable = leftBtn.getBackground();
        DrawableWrapper drawableWrapper;
        // After the first refresh the background is the wrapper set back at the end, so later
        // clicks reuse it instead of wrapping it again.
        if (oldDrawable instanceof DrawableWrapper) {
            drawableWrapper = (DrawableWrapper) oldDrawable;
        } else {
            drawableWrapper = new DrawableWrapper(oldDrawable, oldDrawable);
        }

        Drawable drawable = drawableWrapper.getDrawable();

        leftBtn.setClickable(false);
        leftBtn.setBackgroundDrawable(drawable);

        pairChatFragment.startRefresh();
        Animation navAni = leftBtn.getAnimation();
        // The button's existing animation is reset and reused, so repeated clicks don't stack new
        // animations.
        if (navAni == null) {
            navAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.chat_refresh_rotate_ani);
        } else {
            navAni.reset();
        }
        navAni.setInterpolator(new LinearInterpolator());

        final DrawableWrapper oldDrawableWrapper = drawableWrapper;
        navAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The spin restarts each time it ends while the fragment is still refreshing, so
                // its length follows the refresh rather than the animation file.
                if (pairChatFragment.isRefreshing()) {
                    animation.reset();
                    animation.start();
                } else {
                    leftBtn.setBackgroundDrawable(oldDrawableWrapper);
                    leftBtn.setClickable(true);
                }
            }
        });
        leftBtn.startAnimation(navAni);
        pairChatFragment.refreshList();
    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment) {
        PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);

        Button rightBtn = (Button) findViewById(R.id.fragment_bar_btn_right);
        if (pairChatFragment.isEditMode()) {
            pairChatFragment.exitEditMode();
            rightBtn.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(TabFramePairActivity.this,
                    ThemeManager.getInstance().getDrawable("T1P02"),
                    ThemeManager.getInstance().getDrawable("T1P02_1")));
        } else {
            pairChatFragment.enterEditMode();
            rightBtn.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(TabFramePairActivity.this,
                    ThemeManager.getInstance().getDrawable("N1P03"),
                    ThemeManager.getInstance().getDrawable("N1P04")));
        }
    }

    @Override
    public void onBackPressed() {
        PairChatFragment pairChatFragment = (PairChatFragment) this.getFragment(0);
        TimelineFragment timelineFragment = (TimelineFragment) this.getFragment(1);
        if (getCurrentFragment() == pairChatFragment) {
            boolean explicitPopStack = false;
            if (pairChatFragment.hasPendingChanges()) {
                explicitPopStack = true;
            }

            if (pairChatFragment.isEditMode()) {
                pairChatFragment.exitEditMode();
                Button rightBtn = (Button) findViewById(R.id.fragment_bar_btn_right);
                rightBtn.setBackgroundDrawable(ResourceUtil.newSelectorFromDrawable(TabFramePairActivity.this,
                        ThemeManager.getInstance().getDrawable("T1P02"),
                        ThemeManager.getInstance().getDrawable("T1P02_1")));
                explicitPopStack = true;
            }

            if (explicitPopStack) {
                return;
            }
        } else if (getCurrentFragment() == timelineFragment) {
            boolean handledBack = timelineFragment.tryHideChatInputPanel();
            if (handledBack) {
                return;
            }
        }

        boolean allowExit = DataManager.getInstance().isPopupEnabled() && isExitConfirmEnabled();

        if (allowExit) {
            getExitPromptDialog().show(TabFramePairActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPairSelectionChanged(boolean success) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);
        if (pairChatFragment != null) {
            pairChatFragment.setOnline(success);
            if (success) {
                pairChatFragment.setConnectionState(1);
            } else {
                pairChatFragment.setConnectionState(0);
            }
        }
    }

    @Override
    public final void onPairStateChanged(boolean success) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);
        if (pairChatFragment != null) {
            if (success) {
                pairChatFragment.setConnectionState(2);
            } else {
                pairChatFragment.setConnectionState(0);
            }
        }
    }

    @Override
    public final void onTaskCompleted(String taskId, long lTime, Date displayTime, String text) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);
        if (pairChatFragment != null) {
            pairChatFragment.getTaskRecord().completeTask(taskId, lTime, displayTime, text);
            pairChatFragment.refreshFeedList();
            pairChatFragment.getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final void onTaskDropped(String taskId) {
        PairChatFragment pairChatFragment = (PairChatFragment) getFragment(0);
        if (pairChatFragment != null) {
            pairChatFragment.getTaskRecord().dropTask(taskId);
            pairChatFragment.refreshFeedList();
            pairChatFragment.getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void tpAuthDidFinished() {
        TimelineFragment timelineFragment = (TimelineFragment) this.getFragment(1);
        if (timelineFragment != null) {
            timelineFragment.shareScreenshot();
        }
    }

    @Override
    public void tpAuthDidCancel() {

    }

    @Override
    public void tpAuthFailed(String msg) {
        // Shows the fixed auth-failed string; the msg argument is not shown.
        ResourceUtil.showMsg(R.string.auth_failed);
    }


    @Override
    public final void refreshCurrentFragment(Fragment fragment) {
        if (fragment == getCurrentFragment()) {
            if (fragment instanceof PairChatFragment) {
                ((PairChatFragment) fragment).refreshTheme();
            } else if (fragment instanceof TimelineFragment) {
                ((TimelineFragment) fragment).notifyFeedDataChanged();
            } else if (fragment instanceof ApplicationFragment) {
                ((ApplicationFragment) fragment).refresh();
            }
        }
    }

    /**
     * True from onResume to onPause. The three service connections read it before attaching
     * listeners.
     */
    private boolean resumed;

    /**
     * Set only by xmppConnection while resumed. It is nulled in onPause and onServiceDisconnected
     * after its listeners are removed.
     */
    private XmppService xmppService;

    private ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("home pair xmpp", "xmppService disconnected by system! xmppService == null ? " + (xmppService == null));
            }

            if (xmppService != null) {
                xmppService.removeMessageListener(TabFramePairActivity.this);
                xmppService.setPresenceListener(null);
                xmppService.setPairListener(null);
                xmppService.setPairCallback(null);
                xmppService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                if (resumed) {

                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("home pair xmpp", "xmppService bound and connected, init listeners");
                    }
                    XmppService.LocalBinder binder1 = (XmppService.LocalBinder) binder;
                    xmppService = binder1.getService();
                    xmppService.resetChatNotification();
                    xmppService.addMessageListener(TabFramePairActivity.this);
                    xmppService.setPresenceListener(TabFramePairActivity.this);

                    PairChatFragment pairChatFragment = (PairChatFragment) TabFramePairActivity.this.getFragment(0);
                    if (pairChatFragment != null) {
                        if (xmppService.isConnected()) {
                            pairChatFragment.setConnectionState(2);
                        } else {
                            pairChatFragment.setConnectionState(0);
                        }

                        pairChatFragment.setOnline(XmppService.isNetworkAvailable());
                        xmppService.setPairListener(TabFramePairActivity.this);
                        xmppService.setPairCallback(TabFramePairActivity.this);
                    }
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.w("home pair xmpp", "xmppService bound and connected, not running...");
                    }
                }

            } catch (Exception e) {
                Log.e("TabFrameActivity", "", e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    /**
     * Held only while resumed and connected. It is nulled in onPause or on disconnect after its
     * listener is cleared.
     */
    private HomeFeedUploadService homeFeedUploadService;

    private ServiceConnection homeFeedConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (homeFeedUploadService != null) {
                homeFeedUploadService.setListener(null);
                homeFeedUploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                if (resumed) {
                    HomeFeedUploadService.LocalBinder binder1 = (HomeFeedUploadService.LocalBinder) binder;
                    homeFeedUploadService = binder1.getService();
                    homeFeedUploadService.setListener(TabFramePairActivity.this);
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.w("home feed upload service", "homeFeedUploadService bound and connected, not running...");
                    }
                }

            } catch (Exception e) {
                Log.e("TabFrameActivity", "", e);
            }
        }
    };

    /**
     * Same pattern for the emotion service: its listener is cleared on disconnect and set only
     * when connected while resumed.
     */
    private ServiceConnection emotionConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (emotionService != null) {
                emotionService.setListener(null);
                emotionService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                if (resumed) {
                    EmotionService.LocalBinder binder1 = (EmotionService.LocalBinder) binder;
                    emotionService = binder1.getService();
                    emotionService.setListener(TabFramePairActivity.this);
                }
            } catch (Exception e) {
                Log.e("TabFrameActivity", "", e);
            }
        }
    };
}
