package com.talvotro.welove.rtc.bytedance.listener;

import com.talvotro.welove.rtc.bytedance.entity.UserEntity;

/**
 * Hears RTCManager's user table change: a user added, removed, or their state changed.
 */
public interface IUserStateChangeListener {
    void onUserAdded(UserEntity user);

    void onUserRemove(UserEntity user);

    void onUserStateChange(UserEntity user);
}
