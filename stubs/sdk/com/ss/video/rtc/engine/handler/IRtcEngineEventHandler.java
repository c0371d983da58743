/*
 * Holds the log-level constants and the plain statistic holders that the callbacks carry; these
 * stats classes keep only a few of the SDK's fields.
 */
package com.ss.video.rtc.engine.handler;

/**
 * Stand-in for the ByteDance RTC SDK's engine event handler: every callback does nothing unless
 * overridden. The stand-in engine never calls them, as there is no server.
 */
public abstract class IRtcEngineEventHandler {

    /** Log levels for RtcEngine.setLoggerMessageLevel. */
    public static class RtcLogLevel {
        public static final int RTC_LOG_LEVEL_TRACE = 0;
        public static final int RTC_LOG_LEVEL_DEBUG = 1;
        public static final int RTC_LOG_LEVEL_INFO = 2;
        public static final int RTC_LOG_LEVEL_WARNING = 3;
        public static final int RTC_LOG_LEVEL_ERROR = 4;
    }

    /** Call statistics. */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;
    }

    /** Statistics of the local video stream. */
    public static class LocalVideoStats {
        public int sentKBitrate;
        public int sentFrameRate;
    }

    /** One speaker's volume. */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onUserMuteAudio(String uid, boolean muted) {
    }

    public void onUserMuteVideo(String uid, boolean muted) {
    }

    public void onUserEnableLocalAudio(String uid, boolean enabled) {
    }

    public void onUserEnableLocalVideo(String uid, boolean enabled) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }
}
