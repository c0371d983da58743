/*
 * Keeps one process-wide instance that lazily creates the RTC engine from an app id string
 * resource, holds per-session runtime settings and stored video settings, and mirrors channel
 * users in an insertion-ordered map keyed by user id. The engine reports every event to one
 * internal handler. That handler first updates the user map, then notifies weakly held user-state
 * listeners, then forwards the raw event to each handler added through addEventHandler.
 * onAppCreate must run before the first getRtcEngine, because engine creation reads a resource
 * through the stored context. The engine and runtime config share mLock, while the user map,
 * listener list and handler set each lock on themselves.
 */
package com.talvotro.welove.rtc.bytedance;

import android.content.Context;
import android.text.TextUtils;

import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.utils.LogUtil;
import com.talvotro.welove.R;
import com.talvotro.welove.rtc.bytedance.entity.RuntimeConfig;
import com.talvotro.welove.rtc.bytedance.entity.UserEntity;
import com.talvotro.welove.rtc.bytedance.entity.VideoConfigEntity;
import com.talvotro.welove.rtc.bytedance.listener.IUserStateChangeListener;
import com.talvotro.welove.rtc.bytedance.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class RTCManager {

    private static final String TAG = RTCManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor leaves ins() as the only way
     * to reach it.
     */
    private static final RTCManager sInstance = new RTCManager();

    public static RTCManager ins() {
        return sInstance;
    }

    /**
     * Null until onAppCreate runs; if getRtcEngine is called before that, createEngine calls
     * getString on null and throws NullPointerException.
     */
    private Context mAppCxt;
    private String mDeviceId;
    private RtcEngine mRtcEngine;
    private final Object mLock = new Object();
    private RuntimeConfig mRuntimeConfig;
    private VideoConfigEntity mVideoConfigEntity;

    private RTCManager() {

    }

    /**
     * 初始化 rtc 管理类
     *
     * @param context application context
     */
    public void onAppCreate(Context context) {
        mAppCxt = context;
    }

    /**
     * Sets engine logging to errors only before creating the engine. It passes mRtcEventHandler,
     * so every engine callback goes through the internal dispatcher. On failure it throws a
     * RuntimeException and mRtcEngine stays null, so the next getRtcEngine tries again.
     */
    private void createEngine(Context context) {
        RtcEngine.setLoggerMessageLevel(IRtcEngineEventHandler.RtcLogLevel.RTC_LOG_LEVEL_ERROR);

        String appId = context.getString(R.string.byte_app_id);
        try{
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), appId, mRtcEventHandler);
        }catch (Exception e){
            LogUtil.e(TAG, "createEngine error: " + e.getMessage());
            throw new RuntimeException("create engine error!", e);
        }
    }

    /**
     * Returns "unknown" when mDeviceId is null or empty, the same string getInvalidUid returns.
     */
    public String getDeviceId() {
        return TextUtils.isEmpty(mDeviceId) ? "unknown" : mDeviceId;
    }

    public String getRtcVersion() {
        return RtcEngine.getSdkVersion();
    }

    public RtcEngine getRtcEngine() {
        // Checking and creating under mLock means concurrent first callers all receive the same
        // engine instead of creating two.
        synchronized (mLock) {
            if (mRtcEngine == null) {
                createEngine(mAppCxt);
            }
            return mRtcEngine;
        }
    }

    public void destroyEngine() {
        // Clearing both fields makes the next getRtcEngine build a new engine and the next
        // getRuntimeConfig start from defaults. Users, listeners and event handlers are left
        // untouched.
        synchronized (mLock) {
            mRtcEngine = null;
            mRuntimeConfig = null;
            RtcEngine.destroy();
        }
    }

    public RuntimeConfig getRuntimeConfig() {
        synchronized (mLock) {
            // Created on demand with default values, so callers never receive null.
            if (mRuntimeConfig == null) {
                mRuntimeConfig = new RuntimeConfig();
            }
            return mRuntimeConfig;
        }
    }

    public void resetRuntimeConfig() {
        synchronized (mLock) {
            mRuntimeConfig = new RuntimeConfig();
        }
    }

    /**
     * 获取本地保存配置
     */
    public VideoConfigEntity getVideoConfig() {
        // Read from SPUtils under "video_config" only once, falling back to a new default object.
        // Later calls return the cached instance.
        if (mVideoConfigEntity == null) {
            mVideoConfigEntity = SPUtils.getObject("video_config",
                    VideoConfigEntity.class, new VideoConfigEntity());
        }
        return mVideoConfigEntity;
    }

    public void saveVideoConfig(VideoConfigEntity videoConfig) {
        // Replacing the cache and persisting under the same key makes later getVideoConfig calls
        // return this exact object without reading storage.
        mVideoConfigEntity = videoConfig;
        SPUtils.putObject("video_config", mVideoConfigEntity);
    }

    public void resetVideoConfig() {
        // Nulling the cache forces the next getVideoConfig to read from SPUtils again.
        mVideoConfigEntity = null;
        SPUtils.putObject("video_config", mVideoConfigEntity);
    }

    public void resetCamera() {
        // Acts only when a runtime config and an engine already exist and the camera is marked as
        // rear; it never creates the engine. Setting the flag after switching makes a second call
        // do nothing.
        if (mRuntimeConfig != null && !mRuntimeConfig.isFrontCamera && mRtcEngine != null) {
            mRtcEngine.switchCamera();
            mRuntimeConfig.isFrontCamera = true;
        }
    }

    /**
     * 用户信息管理
     */
    final LinkedHashMap<String, UserEntity> mRuntimeUsers = new LinkedHashMap<>();

    /**
     * 该方法可添加，可修改
     */
    public void addUserEntity(UserEntity user) {
        // A null user or a user with an empty id is ignored.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }

        synchronized (mRuntimeUsers) {
            // Removing before putting moves an updated user to the end of the insertion order. For
            // example, if A and B are present, re-adding A gives order B, A; a plain put would
            // keep A first.
            mRuntimeUsers.remove(user.userId);
            mRuntimeUsers.put(user.userId, user);
        }
    }

    public void removeUserEntity(String userId) {
        synchronized (mRuntimeUsers) {
            mRuntimeUsers.remove(userId);
        }
    }

    public UserEntity getUserEntity(String userId) {
        // An empty id returns null without taking the lock.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        synchronized (mRuntimeUsers) {
            return mRuntimeUsers.get(userId);
        }
    }

    public List<UserEntity> getUserEntities() {
        synchronized (mRuntimeUsers) {
            // Returns a copy, so callers can iterate without holding the lock while engine
            // callbacks change the map.
            return new ArrayList<>(mRuntimeUsers.values());
        }
    }

    public void cleanRuntime() {
        // Clears only the user map; listeners and event handlers stay registered.
        synchronized (mRuntimeUsers) {
            mRuntimeUsers.clear();
        }
    }

    /**
     * Weak references keep registration from holding listeners alive; references whose listener
     * has been collected are skipped when notifying.
     */
    private final ArrayList<WeakReference<IUserStateChangeListener>> mUserStateChangeListeners = new ArrayList<>();

    public void registerUserStateChangeListener(IUserStateChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mUserStateChangeListeners) {
            // Duplicates are detected by identity, so registering the same listener twice adds it
            // once.
            for (WeakReference<IUserStateChangeListener> reference : mUserStateChangeListeners) {
                if (reference.get() == listener) {
                    return;
                }
            }
            mUserStateChangeListeners.add(new WeakReference<>(listener));
        }
    }

    public void unregisterUserStateChangeListener(IUserStateChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mUserStateChangeListeners) {
            // Walking backwards lets remove(i) run without shifting entries that have not been
            // visited yet.
            for (int i = mUserStateChangeListeners.size() - 1; i >= 0; i--) {
                if (mUserStateChangeListeners.get(i).get() == listener) {
                    mUserStateChangeListeners.remove(i);
                }
            }
        }
    }

    private void notifyUserStateChange(UserEntity user) {
        // Listeners run while this lock is held, and during engine callbacks mEventHandlers is
        // held too. A listener that registers or unregisters on another thread waits until
        // dispatch finishes.
        synchronized (mUserStateChangeListeners) {
            for (WeakReference<IUserStateChangeListener> reference : mUserStateChangeListeners) {
                IUserStateChangeListener listener = reference.get();
                if (listener != null) {
                    listener.onUserStateChange(user);
                }
            }
        }
    }

    private void notifyUserAdded(UserEntity entity) {
        synchronized (mUserStateChangeListeners) {
            for (WeakReference<IUserStateChangeListener> reference : mUserStateChangeListeners) {
                IUserStateChangeListener listener = reference.get();
                if (listener != null) {
                    listener.onUserAdded(entity);
                }
            }
        }
    }

    private void notifyUserRemove(UserEntity entity) {
        synchronized (mUserStateChangeListeners) {
            for (WeakReference<IUserStateChangeListener> reference : mUserStateChangeListeners) {
                IUserStateChangeListener listener = reference.get();
                if (listener != null) {
                    listener.onUserRemove(entity);
                }
            }
        }
    }

    /**
     * Being a HashSet, adding the same handler twice has no effect, and the order in which
     * handlers are forwarded events is not defined.
     */
    private final HashSet<IRtcEngineEventHandler> mEventHandlers = new HashSet<>();
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            synchronized (mEventHandlers) {
                // Creates an entry for the local user only when none exists, copying mute flags
                // from the runtime config, which is created if needed. notifyUserAdded fires even
                // when the entry already existed.
                if (getUserEntity(uid) == null) {
                    UserEntity entity = new UserEntity();
                    entity.userId = uid;

                    entity.muteAudio = getRuntimeConfig().muteAudio;
                    entity.muteVideo = getRuntimeConfig().muteVideo;

                    addUserEntity(entity);
                }

                notifyUserAdded(getUserEntity(uid));

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            synchronized (mEventHandlers) {
                // A remote join always installs a fresh default entry. This replaces any earlier
                // state for that uid and moves it to the end of the order.
                UserEntity entity = new UserEntity();
                entity.userId = uid;

                addUserEntity(entity);

                notifyUserAdded(getUserEntity(uid));

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserJoined(uid, elapsed);
                }
            }
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            super.onUserOffline(uid, reason);
            synchronized (mEventHandlers) {
                // The entity is looked up before removal so listeners receive what was removed.
                // For an unknown uid, listeners receive null.
                UserEntity removed = getUserEntity(uid);
                removeUserEntity(uid);

                notifyUserRemove(removed);

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserOffline(uid, reason);
                }
            }
        }

        @Override
        public void onUserMuteAudio(String uid, boolean muted) {
            synchronized (mEventHandlers) {
                // Mutates the shared entity in place. Listeners hear only about known users, while
                // handlers are always forwarded the event.
                UserEntity entity = getUserEntity(uid);
                if (entity != null) {
                    entity.muteAudio = muted;

                    notifyUserStateChange(entity);
                }

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserMuteAudio(uid, muted);
                }
            }
        }

        @Override
        public void onUserMuteVideo(String uid, boolean muted) {
            synchronized (mEventHandlers) {
                UserEntity entity = getUserEntity(uid);
                if (entity != null) {
                    entity.muteVideo = muted;

                    notifyUserStateChange(entity);
                }

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserMuteVideo(uid, muted);
                }
            }
        }

        @Override
        public void onUserEnableLocalAudio(String uid, boolean enabled) {
            synchronized (mEventHandlers) {
                UserEntity entity = getUserEntity(uid);
                if (entity != null) {
                    entity.enableAudio = enabled;

                    notifyUserStateChange(entity);
                }

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserEnableLocalAudio(uid, enabled);
                }
            }
        }

        @Override
        public void onUserEnableLocalVideo(String uid, boolean enabled) {
            synchronized (mEventHandlers) {
                UserEntity entity = getUserEntity(uid);
                if (entity != null) {
                    entity.enableVideo = enabled;

                    notifyUserStateChange(entity);
                }

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onUserEnableLocalVideo(uid, enabled);
                }
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            synchronized (mEventHandlers) {
                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onRtcStats(stats);
                }
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            synchronized (mEventHandlers) {
                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onLocalVideoStats(stats);
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            synchronized (mEventHandlers) {
                // A null speakers array is tolerated. Each speaker that is already in the map gets
                // its volume updated and triggers one listener notification, so three known
                // speakers produce three notifications.
                if (speakers != null) {
                    for (AudioVolumeInfo volume : speakers) {
                        UserEntity entity = getUserEntity(volume.uid);
                        if (entity != null) {
                            entity.volume = volume.volume;

                            notifyUserStateChange(entity);
                        }
                    }
                }

                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onAudioVolumeIndication(speakers, totalVolume);
                }
            }
        }

        @Override
        public void onError(int err) {
            synchronized (mEventHandlers) {
                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onError(err);
                }
            }
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            synchronized (mEventHandlers) {
                for (IRtcEngineEventHandler handler : mEventHandlers) {
                    handler.onNetworkQuality(uid, txQuality, rxQuality);
                }
            }
        }
    };

    public void addEventHandler(IRtcEngineEventHandler handler) {
        // The logged sizes are read outside the lock, so under concurrent changes they may not
        // match what this call did.
        LogUtil.e(TAG, "addEventHandler: start " + mEventHandlers.size());
        synchronized (mEventHandlers) {
            mEventHandlers.add(handler);
        }
        LogUtil.e(TAG, "addEventHandler: end " + mEventHandlers.size());
    }

    public void removeEventHandler(IRtcEngineEventHandler handler) {
        LogUtil.e(TAG, "removeEventHandler: start " + mEventHandlers.size());
        synchronized (mEventHandlers) {
            mEventHandlers.remove(handler);
        }
        LogUtil.e(TAG, "removeEventHandler: end " + mEventHandlers.size());
    }

    /**
     * Removes every forwarded handler, but the internal handler stays attached to the engine and
     * keeps updating users and listeners.
     */
    public void removeAllEventHandler(){
        LogUtil.e(TAG, "removeAllEventHandler: start " + mEventHandlers.size());
        synchronized (mEventHandlers){
            mEventHandlers.clear();
        }
        LogUtil.e(TAG, "removeAllEventHandler: end " + mEventHandlers.size());
    }

    /**
     * The same placeholder returned by getDeviceId when no device id is set.
     */
    public String getInvalidUid(){
        return "unknown";
    }
}
