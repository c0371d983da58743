/*
 * Drives a TRTCCloud room session that sends custom-captured texture video, renders local and
 * remote video through TestRenderVideoFrame, and forwards processed microphone audio to a
 * TencentARSImpl. initRTCSdk must come first: it stores the room credentials, the local preview
 * and a remote view, and creates the local renderer. joinRoom then takes the shared TRTCCloud,
 * sets 16 kHz mono audio callbacks, enters the room as anchor and starts capture and rendering;
 * exitRoom undoes this and destroys the shared instance. The inner TRTCCloudImplListener receives
 * SDK events, keeps mRemoteUidList and mCustomRemoteRenderMap in step with which remote users have
 * video, and relays status to IRTCStatusListener.
 */
package com.talvotro.welove.rtc.common.impl;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.talvotro.welove.cv.bytedance.v4.utils.LogUtils;
import com.talvotro.welove.share.ToastUtil;
import com.talvotro.welove.rtc.tencent.customcapture.TestRenderVideoFrame;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 腾讯云 RtcEngine 实现
 */
public class TencentRTCImpl<T extends TXCloudVideoView> implements IRTCSdk<T> {
    private static final String TAG = TencentRTCImpl.class.getSimpleName();
    private Context mContext;
    private String mRoomId;
    private String mUserId;
    private String mToken;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudImplListener mTRTCCloudImplListener;

    private int mUserCount = 0;
    private int mLogLevel = 0;
    /**
     * Remote users currently sending video, in arrival order. The user at index i is shown in slot
     * i of mRemoteViewList.
     */
    private List<String> mRemoteUidList = new ArrayList<>();
    /**
     * Slots for remote video; each initRTCSdk call adds one view.
     */
    private List<TXCloudVideoView> mRemoteViewList = new ArrayList<>();
    /**
     * 自定义渲染相关变量
     */
    private TestRenderVideoFrame mCustomRender;
    /**
     * One custom renderer per remote user id. An entry exists from startCustomRender until
     * stopCustomRender or exitRoom.
     */
    private HashMap<String,TestRenderVideoFrame> mCustomRemoteRenderMap;

    private IRTCStatusListener statusListener;
    private TXCloudVideoView localPreview;

    private TencentARSImpl tencentARS;

    /**
     * Does no SDK work itself; joinRoom needs the values stored here and the renderer made by
     * initCustomCapture.
     */
    @Override
    public void initRTCSdk(T view, T localPreview, Context mContext, String mRoomId, String mUserId, String mToken) {
        this.mContext = mContext;
        this.mRoomId = mRoomId;
        this.mUserId = mUserId;
        this.mToken = mToken;
        this.localPreview = localPreview;

        mRemoteViewList.add(view);

        initCustomCapture();
    }

    private boolean isRecording = false;

    @Override
    public void startRecordAudio(String filePath) {
        TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
        params.filePath = filePath; // 保存路径
        int i = mTRTCCloud.startAudioRecording(params);
        LogUtils.e(TAG, "didStartRecord: 开始录音 "+i);
        // A return code of 0 counts as started; any other value leaves isRecording false.
        isRecording = i == 0;
    }

    @Override
    public void stopRecordAudio() {
        isRecording = false;
        mTRTCCloud.stopAudioRecording();
    }

    @Override
    public boolean isRecording(){
        return isRecording;
    }

    /**
     * A single local renderer is built for mUserId here; remote renderers are created later, one
     * per user, in startCustomRender.
     */
    private void initCustomCapture(){
        /**
         * 一路视频capture 多路进行view展示
         */
        mCustomRender = new TestRenderVideoFrame(mUserId, 0);
        mCustomRemoteRenderMap = new HashMap<String, TestRenderVideoFrame>();
    }

    /**
     * 进入房间
     */
    @Override
    public void joinRoom() {
        // The listener is set before enterRoom so the room callbacks reach it.
        mTRTCCloud = TRTCCloud.sharedInstance(mContext);
        mTRTCCloudImplListener = new TRTCCloudImplListener(this);
        mTRTCCloud.setListener(mTRTCCloudImplListener);

        // 设置音频数据回调格式
        TRTCCloudDef.TRTCAudioFrameCallbackFormat mAudioFormatMix = new TRTCCloudDef.TRTCAudioFrameCallbackFormat();
        // 16000 Hz mono with 320 samples per call gives one 20 ms frame per callback, 640 bytes of
        // 16-bit PCM, which TencentARSImpl splits into 320 samples.
        mAudioFormatMix.channel = tcChannel;
        mAudioFormatMix.sampleRate = tcSampleRate;
        mAudioFormatMix.samplesPerCall = tcSamplesPerCall;
        mTRTCCloud.setCapturedRawAudioFrameCallbackFormat(mAudioFormatMix);
        mTRTCCloud.setLocalProcessedAudioFrameCallbackFormat(mAudioFormatMix);
        // Both the raw and the processed formats are set, but only onLocalProcessedAudioFrame
        // forwards data, and it sends that data to the speech recognizer.
        mTRTCCloud.setAudioFrameListener(mTRTCCloudImplListener);

        // 初始化 TRTCParams
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = 0; // SDK app id placeholder

        Log.e(TAG,"enterRoom: Build.BRAND: "+Build.BRAND);
        params.userId = mUserId;
        // mRoomId must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before enterRoom runs.
        params.roomId = Integer.parseInt(mRoomId);
        params.userSig = mToken;
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        // 进入房间
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        // 开启自定义视频采集
        mTRTCCloud.enableCustomVideoCapture(true);
        //开启本地音频的采集和上行
        mTRTCCloud.startLocalAudio();

        //开启本地视频自定义渲染
        mTRTCCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender);
        // The local renderer draws into a new TextureView added to localPreview, not into the
        // preview itself.
        TextureView textureView = new TextureView(mContext);
        localPreview.addVideoView(textureView);
        mCustomRender.start(textureView);

        // openBeauty below needs mTRTCCloud, which sharedInstance set at the top of this method.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // 分辨率：640 * 480
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
        // 帧率
        encParam.videoFps = 18;
        // 设置期望的视频编码码率，单位为 kbps（千比特率）
        encParam.videoBitrate = 900;
        // 设置分辨率模式
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        //设置美颜
        openBeauty(true);

        mTRTCCloud.setVideoEncoderParam(encParam);
        // Stops any audio recording still active on the shared instance when joining.
        mTRTCCloud.stopAudioRecording();
    }

    private int tcSampleRate = 16000;
    private int tcChannel = 1;
    private int tcSamplesPerCall = 320;

    /**
     * Same little-endian conversion as in TencentARSImpl: the bytes 0x01, 0x02 become 513, and an
     * odd final byte is dropped.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if(bytes==null){
            return null;
        }
        short[] shorts = new short[bytes.length/2];
        // to turn bytes to shorts as either big endian or little endian.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * 退出房间
     */
    @Override
    public void exitRoom() {
        //退出房间，关闭自定义渲染
        if (mTRTCCloud != null) {
            // Order: local audio stops first, then every remote renderer and the local one, then
            // the room is left and the listener detached before the shared instance is destroyed.
            mTRTCCloud.stopLocalAudio();
        }
        if (mCustomRemoteRenderMap != null) {
            Iterator<TestRenderVideoFrame> it = mCustomRemoteRenderMap.values().iterator();
            while (it.hasNext()) {
                TestRenderVideoFrame value = it.next();
                if (value != null) {
                    value.stop();
                }
            }
            mCustomRemoteRenderMap.clear();
        }
        // With the list cleared, the next onUserVideoAvailable(true) for a user adds that user
        // again.
        mRemoteUidList.clear();
        // Throws NullPointerException if initRTCSdk was never called.
        mCustomRender.stop();
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
            // Detaching the listener keeps SDK callbacks from reaching this object after leaving.
            mTRTCCloud.setListener(null);
        }
        // With the field null, pushFrame and muteAudio do nothing until joinRoom runs again.
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    /**
     * 视频帧数据推流
     */
    @Override
    public void pushFrame(int textureId, EGLContext context14, int width, int height, long timestamp) {
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.texture = new TRTCCloudDef.TRTCTexture();
        frame.texture.textureId = textureId;
        frame.texture.eglContext14 = context14;

        // Rotation is fixed at 270 degrees whatever the width and height are.
        frame.width = width;
        frame.height = height;
        // 这里写你的分辨率的旋转角数
        frame.rotation =  TRTCCloudDef.TRTC_VIDEO_ROTATION_270;

        // 设置 Texture 格式
        frame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D;
        // 设置 Buffer 类型
        frame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE;

        // Frames are sent only while a session is open; before joinRoom or after exitRoom they are
        // dropped silently.
        if (mTRTCCloud != null) {
            mTRTCCloud.sendCustomVideoData(frame);
        }
    }

    @Override
    public void setRtcStatusListener(IRTCStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void removeListeners() {
        // Only the status listener is dropped; TRTCCloud and the speech recognizer keep their
        // listeners.
        if (statusListener != null) {
            statusListener = null;
        }
    }

    @Override
    public void setASRImpl(TencentARSImpl tencentARS) {
        // The recognizer gets every locally processed audio frame from now on; passing null stops
        // the forwarding.
        this.tencentARS = tencentARS;
    }

    @Override
    public void muteAudio(boolean mute) {
        if(mTRTCCloud != null){
            mTRTCCloud.muteLocalAudio(mute);
        }
    }

    /**
     * 特效
     */
    @Override
    public void openBeauty(boolean isWhiting) {
        // Needs mTRTCCloud, so it works only after joinRoom. true sets both beauty and whiteness
        // to 5 and false sets both to 0, in nature style.
        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        beautyManager.setBeautyStyle(TXBeautyManager.BEAUTY_STYLE_NATURE);
        float beautyParams = isWhiting ? 5f :0f;
        beautyManager.setBeautyLevel(beautyParams);
        beautyManager.setWhitenessLevel(beautyParams);
    }

    /**
     * Replaces any renderer the user already has, so the map holds at most one renderer per user
     * id.
     */
    private void startCustomRender(final String userId, TXCloudVideoView txCloudVideoView) {

        //设置自定义渲染回调
        TestRenderVideoFrame oldRender = mCustomRemoteRenderMap.remove(userId);
        if (oldRender != null) {
            oldRender.stop();
        }
        TestRenderVideoFrame renderVideoFrame = new TestRenderVideoFrame(userId, 0);
        TextureView textureView = new TextureView(txCloudVideoView.getContext());
        txCloudVideoView.addVideoView(textureView);
        // Remote frames arrive as I420 byte arrays, unlike the texture-based local renderer.
        mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, renderVideoFrame);
        renderVideoFrame.start(textureView);
        mCustomRemoteRenderMap.put(userId, renderVideoFrame);

        // A null view leaves display to the custom renderer, so the SDK draws nothing itself.
        mTRTCCloud.startRemoteView(userId,null);// 传 null，由自定义渲染负责显示
    }

    /**
     * 远端用户视频不可用时，关闭自定义渲染
     */
    private void stopCustomRender(String userId) {
        // For a user with no renderer only the stop is skipped; stopRemoteView is still called.
        TestRenderVideoFrame renderVideoFrame = mCustomRemoteRenderMap.remove(userId);
        if (renderVideoFrame != null) {
            renderVideoFrame.stop();
        }
        //停止用户数据的渲染
        mTRTCCloud.stopRemoteView(userId);
    }


    /**
     * 相关回调
     */
    private class TRTCCloudImplListener extends TRTCCloudListener implements TRTCCloudListener.TRTCAudioFrameListener {

        /**
         * Weak, so the listener does not keep the outer object alive; only onError reads it.
         */
        private WeakReference<TencentRTCImpl> ctx;

        public TRTCCloudImplListener(TencentRTCImpl TencentRTCImpl) {
            this.ctx = new WeakReference<TencentRTCImpl>(TencentRTCImpl);
        }

        @Override
        public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        }

        @Override
        public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            // The recognizer discards the bytes unless a session is active, so frames reach this
            // point even when nothing is being recognized.
            if (tencentARS != null){
                tencentARS.sendCustomAudioData(trtcAudioFrame.data);
            }
        }

        @Override
        public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        }

        @Override
        public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
        }

        @Override
        public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.d(TAG, "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount + ",available " + available);
            // Duplicate notifications are ignored: available for a listed user, or unavailable for
            // an unlisted one, returns early.
            int index = mRemoteUidList.indexOf(userId);
            if (available) {
                if (index != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                refreshRemoteVideoViews();
            } else {
                if (index == -1) {
                    return;
                }
                // The renderer is stopped before the uid leaves the list, and then the refresh
                // shifts the remaining users up one slot. For example, with one view and the list
                // [A, B], A leaving makes B render in slot 0.
                stopCustomRender(userId);
                mRemoteUidList.remove(index);
                refreshRemoteVideoViews();
            }
        }

        private void refreshRemoteVideoViews() {
            // Slot i shows the i-th remote user. Slots beyond the user count are hidden, and users
            // beyond the slot count are not rendered.
            for (int i = 0; i < mRemoteViewList.size(); i++) {
                if (i < mRemoteUidList.size()) {
                    String remoteUid = mRemoteUidList.get(i);
                    mRemoteViewList.get(i).setVisibility(View.VISIBLE);
                    // Builds a new renderer for every visible slot on each refresh. The earlier
                    // renderer for that uid is stopped and replaced in the map, and
                    // another TextureView is added to the view.
                    startCustomRender(remoteUid, mRemoteViewList.get(i));
                } else {
                    mRemoteViewList.get(i).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            // The status listener is told before the weak reference is checked, so it hears errors
            // even when the toast and exit are skipped.
            if (statusListener != null) {
                statusListener.onError(errCode);
            }
            TencentRTCImpl rtcActivity = ctx.get();
            if (rtcActivity == null) {
                return;
            }
            ToastUtil.show(mContext, "onError: " + errMsg + "[" + errCode + "]");
            // 进房失败
            if (errCode == -3301) {
                // Only this code leaves the room; other errors are just shown and reported.
                exitRoom();
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (statusListener != null) {
                // 1 is the only code this listener sends for a lost connection.
                statusListener.onConnectionError(1);
            }
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            if (statusListener != null) {
                statusListener.onConnectionRecovery();
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
            if (statusListener != null) {
                // Remote quality comes from the first entry of the list, or is 0 when the list is
                // null or empty.
                int remote = 0;
                TRTCCloudDef.TRTCQuality remoteTrtcQuality = null;
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        remoteTrtcQuality = arrayList.get(0);
                    }
                }
                statusListener.onNetworkQuality(trtcQuality.userId, trtcQuality.quality, remoteTrtcQuality != null ? remoteTrtcQuality.quality : remote);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statis) {
            super.onStatistics(statis);
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            // Only negative results are forwarded; a successful entry is not reported.
            if (result < 0) {
                if (statusListener != null) {
                    statusListener.onSelfEnterRoom(result);
                }
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            if (statusListener != null) {
                // Every remote user who joins is reported, whether or not that user sends video.
                statusListener.onLoverEnterRoom(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            if (statusListener != null) {
                statusListener.onLoverExitRoom(userId, reason);
            }
        }

    }

}
