package com.talvotro.welove.rtc.bytedance.entity;

/**
 * One user of the RTC room as RTCManager tracks it: id, mute and enable states, speaking volume.
 */
public class UserEntity {
    public String userId;
    public boolean muteAudio;
    public boolean muteVideo;
    public boolean enableAudio = true;
    public boolean enableVideo = true;
    public int volume;

    @Override
    public String toString() {
        return "UserEntity{" + userId + ", muteAudio=" + muteAudio + ", muteVideo=" + muteVideo
                + ", enableAudio=" + enableAudio + ", enableVideo=" + enableVideo + ", volume=" + volume + '}';
    }
}
