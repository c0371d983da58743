package com.ss.video.rtc.engine;

import android.content.Context;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.mediaio.RtcVideoFrame;

/**
 * Stand-in for the ByteDance RTC SDK's engine (com.ss.video.rtc.engine.RtcEngine; no registry
 * serves the SDK, which needs native libraries). There is no media server here: the engine keeps
 * the settings it is given and the channel it joined, joining reports nothing (no remote user ever
 * arrives) and pushed frames go nowhere.
 */
public class RtcEngine {

    private static RtcEngine instance;
    private static int logLevel;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private boolean localAudioEnabled;
    private boolean localVideoEnabled;
    private boolean externalVideoSource;
    private boolean localAudioMuted;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private VideoStreamDescription[] videoProfiles;
    private IAudioFrameObserver audioFrameObserver;
    private int mixedSampleRate;
    private int mixedChannels;
    private String channel;
    private String userId;
    private boolean frontCamera = true;
    private long pushedFrames;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(context, appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static void setLoggerMessageLevel(int level) {
        logLevel = level;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    /** Joins a channel; there is no server, so nothing is reported back. Returns 0. */
    public int joinChannel(String token, String channelId, String info, String uid) {
        this.channel = channelId;
        this.userId = uid;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int setMixedAudioFrameParameters(int sampleRate, int channels) {
        mixedSampleRate = sampleRate;
        mixedChannels = channels;
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        externalVideoSource = enable;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int setVideoProfiles(VideoStreamDescription[] profiles) {
        videoProfiles = profiles;
        return 0;
    }

    /** Takes a frame of the external video source; with no server it is only counted. */
    public boolean pushExternalVideoFrame(RtcVideoFrame frame, boolean needRender) {
        if (!externalVideoSource || frame == null) {
            return false;
        }
        pushedFrames++;
        return true;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public long getPushedFrameCount() {
        return pushedFrames;
    }
}
