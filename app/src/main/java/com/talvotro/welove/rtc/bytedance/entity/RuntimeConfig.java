package com.talvotro.welove.rtc.bytedance.entity;

/**
 * State of the running ByteDance RTC session: which camera is in use and whether the local audio
 * and video are muted.
 */
public class RuntimeConfig {
    public boolean isFrontCamera = true;
    public boolean muteAudio;
    public boolean muteVideo;
}
