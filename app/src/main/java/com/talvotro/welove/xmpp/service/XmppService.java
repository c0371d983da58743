package com.talvotro.welove.xmpp.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.common.notification.helper.NotificationHelper;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.notification.NotificationInfo;
import com.talvotro.welove.pair.chat.listener.ChatEventListener;
import com.talvotro.welove.pair.chat.listener.PairListener;
import com.talvotro.welove.push.ConnectionStarter;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.xmpp.XmppManager;
import com.talvotro.welove.xmpp.XmppSession;
import com.talvotro.welove.xmpp.connection.ConnectionListener;
import com.talvotro.welove.xmpp.connection.XmppConnection;
import com.talvotro.welove.xmpp.connection.XmppConnectionImpl;
import com.talvotro.welove.xmpp.packet.message.MessageEvent;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.packet.presence.UserPresence;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class XmppService extends Service implements ConnectionListener {

    /**
     * Ids come from 101 upward. This keeps them apart from the foreground id 1 and the fixed ids
     * 14, 15 and 23 until the counter runs past them.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(100);
    private static String TAG = "xmpp service";

    private static int notificationIntervalMs = 3 * 1000;

    private Handler handler;

    XmppConnection connection;

    private String host = "push.couple-chat.example";

    private LocalBinder binder = new LocalBinder();

    /**
     * Bound activities register here. A non-empty set means an open screen handles chat messages,
     * and local notifications are skipped.
     */
    private Set<MessageListener> messageListeners = new HashSet<MessageListener>();

    private PresenceListener presenceListener;

    private int port = 5222;
    private String authKey = "AUTH_KEY_PLACEHOLDER";
    private boolean stopped = false;
    private int failureCount = 0;
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private ReconnectTask reconnectTask = new ReconnectTask();

    /**
     * Set when a chat summary takes over the status notification area, so updateNotification stops
     * drawing the online or offline status over it.
     */
    private boolean chatNotificationShown = false;// 开始进行聊天时发送的消息通知，要单独处理
    private String lastChatTitle = null;
    private String lastChatText = null;
    private String lastChatTime = null;

    /**
     * Null until updateNotification runs while a chat notification is shown. This lets the first
     * state after that be recorded without a redraw.
     */
    private Boolean lastOnlineState = null;

    private ChatEventListener pairCallback;
    private PairListener pairListener;


    public final class LocalBinder extends Binder {
        private XmppService service = XmppService.this;

        public final XmppService getService() {
            return service;
        }
    }

    /**
     * Carries a network state change to the handler thread. It refreshes the status notification
     * before telling the pair listener.
     */
    final class NetworkTask implements Runnable {
        private XmppService service;
        private boolean online;

        public NetworkTask(boolean online) {
            this.service = XmppService.this;
            this.online = online;
        }

        @Override
        public final void run() {
            this.service.updateNotification(this.online);
            if (this.service.pairListener != null) {
                this.service.pairListener.onPairStateChanged(online);
            }
        }
    }

    final class PresenceTask implements Runnable {
        private UserPresence presence;
        private XmppService service;

        public PresenceTask(UserPresence userPresence) {
            this.service = XmppService.this;
            this.presence = userPresence;
        }

        @Override
        public final void run() {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("XmppService", "Get CALLBACK_MESSAGE_USER_PRESENCE info!");
            }

            if (this.service.presenceListener != null) {
                this.service.presenceListener.onPresence(presence);
            }
        }

    }

    final class MessageTask implements Runnable {
        private XmppService localService;
        private XmppMessage message;

        public MessageTask(XmppMessage xmppMessage) {
            this.localService = XmppService.this;
            this.message = xmppMessage;
        }

        @Override
        public final void run() {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "message :" + this.message.getKind() + " ================type:" + this.message.getType() + " count:" + this.message.getCount());
            }
            // init immediately followed by release. Any work either call does happens before the
            // current user is read.
            XmppSession.init();
            XmppSession.release();
            AccountManager.UserProfile currentUser = AccountManager.getInstance().getCurrentUser();
            String title = null;

            Context applicationContext = this.localService.getApplicationContext();

            String nickName = "";
            if (currentUser != null) {
                nickName = currentUser.getNickname();
            }

            if (nickName != null && nickName.length() > 0) {
                title = nickName;
            } else {
                nickName = applicationContext.getResources().getString(R.string.str_xmpp_notification_default_name);
                title = applicationContext.getResources().getString(R.string.str_xmpp_notification_default_title);
            }

            String kind = this.message.getKind();
            DataManager dataManager = DataManager.getInstance();

            if (kind != null) {
                int type = this.message.getType();
                int subType = this.message.getSubType();
                int count = this.message.getCount();

                if (kind.equals("headline")) {
                    String str = null;
                    switch (type) {
                        case 13:
                            str = "NOTIFY_WISH";
                            break;
                        case 14:
                            str = "NOTIFY_ANNI";
                            break;
                        case 15:
                            str = "NOTIFY_CHAT";
                            break;
                        case 23:
                            str = "NOTIFY_TIMELINE";
                            break;
                        case 24:
                            str = "NOTIFY_EMOTION";
                            break;
                        case 25:
                            str = "NOTIFY_THEME";
                            break;
                        default:
                            break;
                    }
                    // Only types 23, 24 and 25 store their count through setNotified. Wish,
                    // anniversary and chat headlines (13, 14, 15) get a key that is then never
                    // used on this path.
                    if (type == 24 || type == 25 || type == 23) {
                        dataManager.setNotified(str, count);
                    } else if (type == 16) {
                        if (this.message.getSubType() == 3) {
                            String warningMsg = applicationContext.getString(R.string.str_reg_invitation_code_expire);
                            localService.showNotification(applicationContext, notificationIdCounter.incrementAndGet(), title, warningMsg, type, 0);
                        }
                    } else if (type == 0) {
                        String addKey = null;
                        int noticeId = this.message.getDialogId();

                        // The bounds are exclusive at 70000 and inclusive at 71000, so 70000
                        // itself and anything from 80000 up are ignored. 70500 counts as a dialog
                        // update and 71000 as a plain dialog.
                        if ((noticeId > 70000) && (noticeId < 71000)) {
                            addKey = "NOTIFY_DIALOG_UPDATE";
                        } else if ((noticeId >= 71000) && (noticeId < 80000)) {
                            addKey = "NOTIFY_DIALOG";
                        }

                        if (addKey != null) {
                            DataManager.getInstance().setDialogNotified(addKey, noticeId);

                            // A headline dialog is only dispatched when some listener is bound.
                            // Otherwise it is just recorded, and no local notification is shown.
                            if (messageListeners != null && !messageListeners.isEmpty()) {
                                dispatchMessage(message);
                            }
                        }

                    } else if (type == 30) {
                        if (this.message.getSubType() == 32) {
                            DataManager.getInstance().setInviteState(1);
                        } else if (this.message.getSubType() == 33) {
                            DataManager.getInstance().setInviteState(2);
                        }
                    }
                } else if (kind.equals("chat")) {
                    String str = null;
                    // Type 3 and type 16 are recognised without a notify key. Any other unmatched
                    // type logs an error and suppresses the local notification.
                    int isNotify = 1; // 此变量表示本地是否需要显示通知

                    if (XmppMessage.isChatType(type)) {
                        str = "NOTIFY_CHAT";
                    } else if (XmppMessage.isTimelineType(type)) {
                        str = "NOTIFY_TIMELINE";
                    } else if (XmppMessage.isWishType(type)) {
                        str = "NOTIFY_WISH";
                    } else if (XmppMessage.isAnniType(type)) {
                        str = "NOTIFY_ANNI";
                    } else if (XmppMessage.isTreeType(type)) {
                        str = "NOTIFY_TREE";

                        if (subType == 24 || subType == 23) {
                            dataManager.setTreeNotified(subType);
                        }

                        if (subType == 25 || subType == 23) {
                            dataManager.setTreeFlag(true);
                        }
                    } else if (type == 16) {
                        if (subType == 1) {
                            dataManager.setChatFlag(subType);
                        }
                    } else if (type != 3) {
                        WeloveLog.e(TAG, "Unknown message type:" + type);
                        isNotify = 0;
                    }

                    // Duplicate suppression only compares against the single last message id. A
                    // repeat of the immediately previous id is not notified, but an id seen two
                    // messages ago is notified again. The unread counter is still incremented for
                    // a duplicate.
                    if (message.hasMsgId()) {
                        String newMsgId = message.getMsgId();
                        String lastMsgId = dataManager.getLastMsgId();
                        if (!newMsgId.equals(lastMsgId)) {
                            dataManager.setLastMsgId(newMsgId);
                        } else {
                            isNotify = 0;
                        }
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.i(TAG, String.format("LastMsgId: %s, msgId: %s", lastMsgId, newMsgId));
                        }
                    }

                    if (str != null) {
                        dataManager.addNotified(str, 1);
                    }

                    if (isNotify == 0) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.i(TAG, "FeedItem is in client. don't need to nofity user. subjectId: " + this.message.getSubjectId());
                        }
                    } else {
                        // 消息分发
                        if (this.localService.messageListeners == null || this.localService.messageListeners.isEmpty()) {
                            // 需要发送本地推送
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d(TAG, "send local notification: type = " + type + ", title = " + title);
                            }

                            // Type 16, type 3 and wish messages skip the templated text and show
                            // the raw message text under a fresh id. Tree messages show raw text
                            // only for subtypes 20, 23, 24 and 25, and otherwise fall through to
                            // the template branch, where no string is chosen, so nothing is shown.
                            if (type != 16 && type != 3 && !XmppMessage.isWishType(type)) {
                                boolean shouldShowTree = false;
                                if (XmppMessage.isTreeType(type)) {
                                    int treeSubType = this.message.getSubType();
                                    if (treeSubType == 20 ||
                                            treeSubType == 24 ||
                                            treeSubType == 23 ||
                                            treeSubType == 25) {
                                        shouldShowTree = true;
                                    }
                                }

                                if (shouldShowTree) {
                                    localService.showNotification(applicationContext, notificationIdCounter.incrementAndGet(), title, this.message.getText(), type, count);
                                } else {
                                    int notifyStrId = 0;
                                    int okType = 0;
                                    if (XmppMessage.isChatType(type)) {
                                        okType = 15;
                                        notifyStrId = R.string.str_xmpp_notification_newsfeed;
                                    } else if (XmppMessage.isTimelineType(type)) {
                                        okType = 23;
                                        if (subType == 31) {
                                            notifyStrId = R.string.str_xmpp_notification_timeline_comments;
                                        } else {
                                            notifyStrId = R.string.str_xmpp_notification_timeline;
                                        }
                                    } else if (type == 14) {
                                        okType = 14;
                                        notifyStrId = R.string.str_xmpp_notification_anniversary;
                                    }
                                    if (notifyStrId != 0) {
                                        // The template receives the nickname and then the count.
                                        // With a nickname and a count of 3, the format arguments
                                        // are that name and 3.
                                        String notifyText = String.format(ResourceUtil.getStr(notifyStrId), nickName, count);
                                        // Chat summaries reuse a single notification and remember
                                        // its title, text and time, so updateNotification can
                                        // redraw it when the online state flips. When
                                        // notifications are disabled, the summary goes through
                                        // showNotification under the fixed id 15 instead.
                                        if (okType == 15 && isNotificationEnabled()) {
                                            this.localService.chatNotificationShown = true;
                                            this.localService.lastChatTitle = title;
                                            this.localService.lastChatText = notifyText;
                                            this.localService.lastChatTime = DateTimeUtils.format(new Date(), "kk:mm");
                                            NotificationHelper.show(applicationContext, R.drawable.icon_notification_online,
                                                    title, notifyText, this.localService.lastChatTime, true,
                                                    shouldShowNotification());
                                        } else {
                                            // For timeline and anniversary, okType is used as the
                                            // notification id (23 or 14), so a new one replaces
                                            // the previous notification of the same kind rather
                                            // than stacking.
                                            localService.showNotification(applicationContext, okType, title, notifyText,
                                                    type, count);
                                        }
                                    }
                                }
                            } else {
                                // 直接显示消息原文
                                localService.showNotification(applicationContext, notificationIdCounter.incrementAndGet(), title, this.message.getText(), type, count);
                            }
                        } else {
                            // 把消息分发出去
                            if (WeloveLog.isLogEnabled()) {
                                for (MessageListener l : messageListeners) {
                                    WeloveLog.d(TAG, "bound listener exist: " + l.getClass().getSimpleName());
                                }
                            }
                            dispatchMessage(message);
                        }
                    }

                }
                // The event is sent for every message carrying an id, including duplicates and
                // headlines, so the server gets an acknowledgement even when nothing is shown.
                if (message.hasMsgId()) {
                    MessageEvent messageEvent = new MessageEvent(this.message);
                    this.localService.connection.sendEvent(messageEvent);
                }
            }
        }

    }

    /**
     * Runs after each successful connect. It reads the session key at run time so that the current
     * login is used.
     */
    final class ReconnectTask implements Runnable {
        private XmppService service = XmppService.this;

        @Override
        public final void run() {
            String sessionKey = AccountManager.getInstance().getSessionKey();
            service.connection.authenticate(sessionKey, service.authKey);
        }

    }

    public final void addMessageListener(MessageListener messageListener) {
        messageListeners.add(messageListener);
    }

    public final void removeMessageListener(MessageListener messageListener) {
        messageListeners.remove(messageListener);
    }

    public final void setPresenceListener(PresenceListener presenceListener) {
        this.presenceListener = presenceListener;
    }

    /**
     * Listeners run synchronously on the handler thread. A listener that removes itself from
     * inside onMessage changes the set during iteration, which makes HashSet's iterator throw.
     */
    private void dispatchMessage(XmppMessage message) {
        Iterator<MessageListener> iterator = messageListeners.iterator();
        while (iterator.hasNext()) {
            MessageListener response = iterator.next();
            response.onMessage(message);
        }
    }

    private void showNotification(Context context, int notificationId, String title, String content, int type, int count) {
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setId(notificationId);
        notificationInfo.setTitle(title);
        notificationInfo.setType(type);
        notificationInfo.setContent(content);
        // The time shown is the current clock time.
        notificationInfo.setTime(DateTimeUtils.format(new Date(), "kk:mm"));
        notificationInfo.setCount(count);
        boolean shouldShowAlert = shouldShowNotification();
        notificationInfo.setOnline(shouldShowAlert);
        NotificationHelper.showNotification(context, notificationInfo);
    }

    /**
     * Rate limit shared through DataManager. The first call more than 3000 ms after the last
     * accepted one returns true and stores the current time. Calls inside that window return false
     * and leave the stored time alone, so a burst of messages makes at most one alert every 3
     * seconds.
     */
    private static boolean shouldShowNotification() {
        long lastShowTime = DataManager.getInstance().getLastShowTime();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime > notificationIntervalMs) {
            DataManager.getInstance().setLastShowTime(currentTime);
            return true;
        } else {
            return false;
        }
    }

    public interface MessageListener {
        void onMessage(XmppMessage message);
    }

    public interface PresenceListener {
        void onPresence(UserPresence presence);
    }

    @Override
    public void onCreate() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onCreate");
        }
        // The handler binds to the looper of the thread running onCreate, which for a Service is
        // the main thread. Every callback task then runs there.
        this.handler = new Handler(Looper.myLooper());
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onCreate; load xmpp params: host = " + this.host + ", port = " + this.port);
        }
        this.connection = new XmppConnectionImpl(host, port);
        this.connection.setConnectionListener(this);

        this.connection.connect();
        XmppManager.getInstance().start();
        try {
            if (isNotificationEnabled()) {
                showForegroundNotification();
            } else {
                this.stopForeground(true);
            }
        } catch (Exception exp) {
            WeloveLog.e(TAG, "", exp);
        }
    }

    /**
     * Foreground id 1 is shared with the hooked-setup action, so either path replaces the same
     * notification.
     */
    private void showForegroundNotification() {
        long userId = AccountManager.getInstance().getUserId();
        int count = DataManager.getInstance().getUnreadCount(userId);
        Notification notification = NotificationHelper.buildForegroundNotification(getApplicationContext(), count);
        this.startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "onStartCommand, intent is null!");
            }
            return result;
        }

        String action = intent.getAction();
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onStartCommand, intent action: " + action);
        }
        // Both check actions reconnect only while not stopped. Two consecutive connection errors
        // set stopped. ConnectionStarter is started either way.
        if ("com.talvotro.welove.xmpp.service.check.connection1".equals(action) || "com.talvotro.welove.xmpp.service.check.connection2".equals(action)) {

            if (!stopped) {
                boolean connectResult = this.connection.connectTo(this.host, this.port);
                updateNotification(connectResult);
            }

            ConnectionStarter.start(this);

        } else if ("com.talvotro.welove.xmpp.service.network.change".equals(action)) {
            boolean connected = intent.getBooleanExtra("network_connected", false);
            this.connection.setNetworkAvailable(connected);

            if (pairCallback != null) {
                pairCallback.onPairSelectionChanged(connected);
            }

            // 网络恢复，尝试重连
            if (connected) {
                // Clearing the queue drops any reconnect still pending, so rapid network flaps
                // leave a single disconnect and connect running 1500 ms after the last one. A task
                // that is already running is not cancelled.
                this.scheduler.getQueue().clear();
                this.scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        connection.disconnect();
                        connection.connect();
                    }
                }, 1500, TimeUnit.MILLISECONDS);
            }
        } else if ("com.talvotro.welove.xmpp.service.user.presence".equals(action)) {
            Serializable userPresence = intent.getSerializableExtra("user_presence");
            // The cast assumes the connection is the XmppConnectionImpl created in onCreate.
            XmppConnectionImpl xmppConnection = (XmppConnectionImpl) this.connection;
            xmppConnection.sendPresence((UserPresence) userPresence);
        } else if ("com.talvotro.welove.xmpp.service.setup.notication.hooked".equals(action)) {
            if (isNotificationEnabled()) {
                int notificationCount = computeNotificationCount();
                Notification notification = NotificationHelper.buildForegroundNotification(getApplicationContext(), notificationCount);
                this.startForeground(1, notification);
            } else {
                this.stopForeground(true);
            }
        }
        return result;
    }

    /**
     * 已登录且已配对时，返回该用户是否开启了通知
     */
    private static boolean isNotificationEnabled() {
        long oppositeId = AccountManager.getInstance().getPairId();
        long userId = AccountManager.getInstance().getUserId();
        if (oppositeId == 0 || userId == 0) {
            return false;
        }
        return DataManager.getInstance().isNotificationEnabled(userId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onBind");
        }
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onUnbind");
        }
        // Returning false means onRebind is not called. A later bind goes through onBind again.
        return false;
    }

    @Override
    public void onDestroy() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onDestroy");
        }

        this.scheduler.shutdownNow();
        this.connection.release();
        this.stopForeground(true);
    }

    @Override
    public final void onConnected() {
        // Authentication is posted to the main handler instead of running on the callback's
        // thread. The same applies to message, presence and network callbacks, so listeners and
        // notification state are only touched on the looper captured in onCreate.
        this.handler.post(this.reconnectTask);
    }

    @Override
    public final void onConnectionError() {
        // failureCount only returns to 0 in onConnectionRestored, so two errors separated by
        // successful connects without a restore still add up to a stop. Once stopped, the
        // connection is released and the user is asked to log in again.
        ++this.failureCount;
        // 连续两次失败则停止重试
        if (this.failureCount >= 2) {
            this.stopped = true;
            this.connection.release();
            Resources resources = this.getApplication().getResources();
            String title = resources.getString(R.string.str_notification_title);
            String content = resources.getString(R.string.str_notification_content_relogin);
            NotificationHelper.show(this.getApplicationContext(), R.drawable.icon_notification_offline, title, content, null, false, false);

        }
    }

    @Override
    public final void onConnectionRestored() {
        this.stopped = false;
        this.failureCount = 0;
    }

    @Override
    public final void onMessageReceived(XmppMessage message) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "messageReceived xml:" + message.getXml());
        }
        this.handler.post(new MessageTask(message));
    }

    @Override
    public final void onPresenceReceived(UserPresence userPresence) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("XmppService", "Got user inputting receive");
        }
        this.handler.post(new PresenceTask(userPresence));
    }

    @Override
    public final void onNetworkChanged(boolean online) {
        Handler _handler = this.handler;
        XmppService.NetworkTask networkTask = new XmppService.NetworkTask(online);
        _handler.post(networkTask);
    }

    public final void resetChatNotification() {
        this.chatNotificationShown = false;
        // Clearing the flag makes the next updateNotification draw the status notification again.
        // The foreground notification is rebuilt immediately with the stored unread count.
        if (isNotificationEnabled()) {
            showForegroundNotification();
        }
    }

    public final void updateNotification(boolean result) {
        try {
            int baseId = R.drawable.icon_notification_offline;
            if (isNotificationEnabled()) {
                Resources resources = this.getApplication().getResources();

                if (this.chatNotificationShown) {
                    // The cached chat notification is redrawn only when a previous state is known
                    // and differs from the new one. The first call just records the state.
                    if (lastOnlineState != null && lastOnlineState != result) {

                        if (lastChatTitle != null && lastChatText != null) {
                            NotificationHelper.show(this.getApplicationContext(),
                                    result ? R.drawable.icon_notification_online : baseId,
                                    lastChatTitle, lastChatText, lastChatTime, false, false);
                        } else {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.e(TAG, "lastChatNotificationTitle or lastChatNotificationText is NULL.");
                            }
                        }
                    }

                    // Called only for its side effect of advancing the stored unread count and
                    // time, while the chat notification stays in place.
                    if (result) {
                        computeNotificationCount();
                    }

                    lastOnlineState = result;

                } else {
                    String title = resources.getString(R.string.str_notification_title);
                    String content = null;
                    int counter;
                    if (result) {
                        counter = computeNotificationCount();
                        content = resources.getString(R.string.str_notification_content);
                        baseId = R.drawable.icon_notification;
                        content = String.format(content, counter);
                    } else {
                        content = resources.getString(R.string.str_notification_content_offline);
                    }
                    NotificationHelper.show(this.getApplicationContext(), baseId, title, content, null, false, false);
                }
            }
        } catch (Exception exp) {
            WeloveLog.e(TAG, "processNotificationHooked Exception", exp);
        }
    }

    private int computeNotificationCount() {
        long userId = AccountManager.getInstance().getUserId();
        int count = DataManager.getInstance().getUnreadCount(userId);

        int counter = 1;
        long currentNotifyTime = System.currentTimeMillis();
        long lastNotifyTime = DataManager.getInstance().getLastNotifyTime(userId);
        // Day rule: a last notify time falling on yesterday's date increments the stored count,
        // one on an older date resets it to 1, and one on today's date keeps it. For example, a
        // count of 4 last touched yesterday becomes 5, and a count of 4 last touched last week
        // becomes 1.
        if (lastNotifyTime > 0) {
            Calendar lastDate = Calendar.getInstance();
            lastDate.setTimeInMillis(lastNotifyTime);

            Calendar dueDate = Calendar.getInstance();
            dueDate.setTimeInMillis(currentNotifyTime);

            Calendar todayDate = Calendar.getInstance();
            // This is now minus 24 hours, so it holds yesterday's date and not today's. Across a
            // daylight saving change, subtracting a fixed 24 hours can land on a date other than
            // the previous calendar day.
            todayDate.setTimeInMillis(currentNotifyTime - (1000 * 60 * 60 * 24));


            if (isSameDay(lastDate, todayDate)) {
                counter = ++count;
                DataManager.getInstance().setUnreadCount(userId, counter);
            } else if (!isSameDay(lastDate, dueDate)) {
                counter = 1;
                DataManager.getInstance().setUnreadCount(userId, counter);
            } else {
                counter = count;
            }
        } else {
            counter = count;
        }

        // The notify time is written on every call, so a second call on the same day only returns
        // the count. This method changes state, so calling it only for its side effect, as
        // updateNotification does, still moves the stored time and count.
        DataManager.getInstance().setLastNotifyTime(userId, currentNotifyTime);
        return counter;
    }

    /**
     * Compares day of month, month and year in each calendar's own time zone. Both calendars here
     * come from Calendar.getInstance, so they share the default zone.
     */
    private static boolean isSameDay(Calendar calendar, Calendar calendar2) {
        return (calendar.get(Calendar.DAY_OF_MONTH) == calendar2
                .get(Calendar.DAY_OF_MONTH))
                && (calendar.get(Calendar.MONTH) == calendar2
                .get(Calendar.MONTH))
                && (calendar.get(Calendar.YEAR) == calendar2
                .get(Calendar.YEAR));
    }

    public final boolean isConnected() {
        return this.connection.isConnected();
    }

    public static boolean isNetworkAvailable() {
        Context ctx = AppContext.getInstance().getContext();
        return NetworkUtil.isConnectionAvailable(ctx);
    }

    public final void setPairListener(PairListener pairListener) {
        this.pairListener = pairListener;
    }

    public final void setPairCallback(ChatEventListener chatEventListener) {
        this.pairCallback = chatEventListener;
    }

}
