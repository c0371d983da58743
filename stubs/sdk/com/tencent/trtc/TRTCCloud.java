package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent TRTC's TRTCCloud (no registry serves the SDK, an AAR with native libraries).
 * There is no media server: the instance keeps the settings and the room it entered; entering a
 * room reports nothing and no remote user ever arrives; custom video frames go nowhere. Audio
 * recording writes an empty file at the given path, as no audio is captured.
 */
public class TRTCCloud {

    private static TRTCCloud sharedInstance;

    private final Context context;
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;
    private TRTCCloudListener.TRTCVideoRenderListener localRenderListener;
    private final Map<String, TRTCCloudListener.TRTCVideoRenderListener> remoteRenderListeners = new HashMap<>();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudDef.TRTCAudioFrameCallbackFormat rawAudioFormat;
    private TRTCCloudDef.TRTCAudioFrameCallbackFormat processedAudioFormat;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCParams roomParams;
    private int scene;
    private boolean customVideoCapture;
    private boolean localAudio;
    private boolean localAudioMuted;
    private String recordingPath;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        this.audioFrameListener = listener;
    }

    public int setCapturedRawAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
        rawAudioFormat = format;
        return 0;
    }

    public int setLocalProcessedAudioFrameCallbackFormat(TRTCCloudDef.TRTCAudioFrameCallbackFormat format) {
        processedAudioFormat = format;
        return 0;
    }

    /** Enters a room; with no server nothing is reported back. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.roomParams = params;
        this.scene = scene;
    }

    public void exitRoom() {
        roomParams = null;
        remoteRenderListeners.clear();
    }

    public boolean isInRoom() {
        return roomParams != null;
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    /** Takes a custom-captured frame; with no server it goes nowhere. */
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRenderListener = listener;
        return 0;
    }

    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        remoteRenderListeners.put(userId, listener);
        return 0;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Starts recording the call's audio; 0 = started, -1 = no path, -2 = the file can't be made. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        if (params == null || params.filePath == null || params.filePath.isEmpty()) {
            return -1;
        }
        File file = new File(params.filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.flush();
        } catch (IOException e) {
            return -2;
        }
        recordingPath = params.filePath;
        return 0;
    }

    public void stopAudioRecording() {
        recordingPath = null;
    }
}
