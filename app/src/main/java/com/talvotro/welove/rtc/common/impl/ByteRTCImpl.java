/*
 * Runs one call session on the engine that RTCManager supplies and, when asked, records the mixed
 * call audio to an AAC file. initRTCSdk must come first: it stores the room data, sets up the
 * local preview and external video input, registers the event handler and starts the encoder.
 * joinRoom then joins the channel and installs the audio observer. Mixed audio frames flow through
 * pushAudio into the encoder and out to mOutputStream, one ADTS-headed packet at a time, only
 * while isRecording is set; captured frames go to tencentARS. exitRoom leaves the channel,
 * releases the encoder and closes the stream.
 */
package com.talvotro.welove.rtc.common.impl;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.TextureView;

import com.ss.video.rtc.engine.IAudioFrameObserver;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.VideoCanvas;
import com.ss.video.rtc.engine.VideoStreamDescription;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;
import com.ss.video.rtc.engine.mediaio.RtcVideoFrame;
import com.ss.video.rtc.engine.utils.ByteAudioFrame;
import com.talvotro.welove.cv.bytedance.v4.utils.LogUtils;
import com.talvotro.welove.rtc.bytedance.RTCManager;
import com.talvotro.welove.rtc.bytedance.entity.VideoConfigEntity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.RendererCommon;

public class ByteRTCImpl<T extends TextureView> implements IRTCSdk<T> {
    private static final String TAG = ByteRTCImpl.class.getSimpleName();
    private Context mContext;
    private String mRoomId;
    private String mUserId;
    private String mToken;
    /**
     * May be null; every event forward in mRtcEventHandler checks it first, and removeListeners
     * clears it.
     */
    private IRTCStatusListener statusListener;
    /**
     * View for the remote user's video, bound in onUserJoined.
     */
    private TextureView rtcPreview;

    /**
     * Receives captured microphone frames in onRecordAudioFrame; it is set through setASRImpl and
     * must be set before joinRoom starts delivering frames.
     */
    private TencentARSImpl tencentARS;

    /**
     * Output file for encoded audio; each new startRecordAudio replaces it, and stopMediaCodec
     * closes it.
     */
    private FileOutputStream mOutputStream;
    private MediaCodec mMediaCodec;
    /**
     * Buffer arrays fetched once in initMediaCodes and indexed by the indices that the dequeue
     * calls return in pushAudio.
     */
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;

    /**
     * Gates onMixedAudioFrame: mixed audio reaches the encoder only while this is true.
     */
    private boolean isRecording = false;
    private boolean isPushing = true;

    {
        mOutputStream = null;
    }

    @Override
    public void openBeauty(boolean beauty) {

    }

    /**
     * Must run before joinRoom and any recording, since it stores the data joinRoom uses and
     * creates the encoder that pushAudio needs.
     */
    @Override
    public void initRTCSdk(T rtcPreview, T localPreview, Context mContext, String roomId, String userId, String token) {
        this.mContext = mContext;
        this.mRoomId = roomId;
        this.mUserId = userId;
        this.mToken = token;
        this.rtcPreview = rtcPreview;
        initBytedanceRTC(localPreview);
        initMediaCodes();
    }

    @Override
    public void startRecordAudio(String outputPath) {
        LogUtils.d(TAG, "startRecordAudio");
        // A call made while already recording is ignored, including its new path.
        if (!isRecording) {

            try {
                // Closes a stream left open by an earlier session, because stopRecordAudio leaves
                // the stream open.
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mOutputStream = new FileOutputStream(outputPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // The flag is set only when the file could be opened, so later writes always have a
            // stream.
            isRecording = true;
        }
    }

    /**
     * Only clears the flag so that later mixed frames are dropped; the stream stays open until the
     * next start or exitRoom.
     */
    @Override
    public void stopRecordAudio() {
        LogUtils.d(TAG, "stopRecordAudio");
        isRecording = false;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Builds a mono 16000 Hz AAC-LC encoder at 131072 bit/s (128 × 1024) with a 1 MiB input limit;
     * the rate and channel count match the mixed-audio parameters set in joinRoom and the fields
     * of the ADTS header.
     */
    private void initMediaCodes() {
        final MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                16000, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 131072);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);


        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        if (mMediaCodec == null) {
            Log.d(TAG, "mMediaCodec 为 null");
            return;
        }
        // The buffer arrays are fetched after start, because MediaCodec hands them out only once
        // it has started.
        mMediaCodec.start();
        mInputBuffers = mMediaCodec.getInputBuffers();
        mOutputBuffers = mMediaCodec.getOutputBuffers();
    }


    /**
     * Encodes one PCM frame, then writes every encoded packet that is ready. The input wait of -1
     * is unbounded, so a call blocks until an input buffer frees up. The output drain uses a
     * timeout of 0, so it returns as soon as nothing is ready, and early frames may produce no
     * output.
     */
    private void pushAudio(byte[] pcmData, int len) {

        int inputIndex = mMediaCodec.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer inputByteBuf = mInputBuffers[inputIndex];
            ((Buffer) inputByteBuf).clear();
            // After clear the whole frame is copied from position 0, and len bytes from offset 0
            // are queued.
            inputByteBuf.put(pcmData);
            //4.把数据传给编码器
            //从哪里开始，处理多少数据长度，时间戳，标志位
            mMediaCodec.queueInputBuffer(inputIndex, 0, len, System.nanoTime(), 0);
        }

        //正常情况下应该从队列中循环取出已经编码好的数据

        //6.创建一个Buffer Info对象， 用来得到编码完成的一些信息
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        //得到可用的输出buffer
        //第二个参数 timeoutUs 获取输出buffer 的超时时间 -1一直等待 0不等待 大于0 等的时间 返回索引就是唯一一个int值
        int outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        //如果返回的OutIndex小于0 说明现在没有可用的输出buffer  比如说刚开始编码 需要多一点数据才能编码成功
        while (outputIndex >= 0) {
            //当前包的长度，添加7个字节的ADTS的长度
            int perpcmsize = bufferInfo.size + 7;
            // For example, a 200-byte encoded packet gives perpcmsize 207, and its payload is
            // copied into pack starting at index 7.
            ByteBuffer outputBuffer = mOutputBuffers[outputIndex];
            //重新定位ByteBuffer 的位置是buffer 的首部，这样我们得到的输出数据才是正确的
            ((Buffer) outputBuffer).position(bufferInfo.offset);
            ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
            //准备一个byte 数组装ADTS流， 长度多了七个字节
            byte[] pack = new byte[perpcmsize];
            //给这段数据添加ADTS 头部信息
            addADTStoPacket(pack, perpcmsize);
            //读取数据 pack长度是含ADTS的长度 bufferinfo 是没有包含adts数据
            outputBuffer.get(pack, 7, bufferInfo.size);
            ((Buffer) outputBuffer).position(bufferInfo.offset);
            //把数据写入文件
            try {
                // Each packet is written right after its header, so the file is a plain sequence
                // of ADTS frames.
                mOutputStream.write(pack);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "mOutputStream" + e.toString());
            }
            //然后释放资源
            mMediaCodec.releaseOutputBuffer(outputIndex, false);
            // Keeps draining until no packet is ready, so one input frame can lead to several
            // packets being written, or none.
            outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            isPushing = true;

        }
        isPushing = false;

    }

    /**
     * Writes the 7-byte ADTS header for a packet whose total length includes the header. Bytes 0–1
     * hold the sync word plus the MPEG-2 and no-CRC flags. Then come AAC LC (profile 2, stored as
     * 1), sampling index 8 (16000 Hz) and channel config 1. The 13-bit frame length is spread over
     * bytes 3 to 5, and the buffer fullness is all ones.
     */
    private void addADTStoPacket(byte[] pack, int length) {
        int packetLen = length;
        int profile = 2;
        int freqIdx = 8;
        int chanCfg = 1;

        pack[0] = (byte) 0xFF;
        pack[1] = (byte) 0xF9;
        // For length 207: byte 2 is (1<<6)+(8<<2)=0x60, byte 3 is (1<<6)+(207>>11)=0x40, byte 4 is
        // (207 & 0x7FF)>>3=25, and byte 5 is (7<<5)+0x1F=0xFF.
        pack[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2)
                + (chanCfg >> 2));
        pack[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        pack[4] = (byte) ((packetLen & 0x7FF) >> 3);
        pack[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        pack[6] = (byte) 0xFC;
    }

    /**
     * After this the encoder is released, so initRTCSdk has to run again before pushAudio can
     * encode.
     */
    private void stopMediaCodec() {
        try {
            if (mOutputStream != null)
                mOutputStream.close();
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins with the stored token, room and user, then asks for mixed audio at 16000 Hz mono to
     * match the encoder, so frames can go to pushAudio unchanged.
     */
    @Override
    public void joinRoom() {
        getRtcEngine().joinChannel(mToken, mRoomId, null, mUserId);
        getRtcEngine().setMixedAudioFrameParameters(16000, 1);
        getRtcEngine().registerAudioFrameObserver(new IAudioFrameObserver() {
            @Override
            public void onRecordAudioFrame(ByteAudioFrame byteAudioFrame) {
                Log.e(TAG, ", onRecordAudioFrame numOfSamples");
                // Captured samples go to speech recognition whether or not recording is on, so
                // tencentARS must already be set.
                tencentARS.sendCustomAudioData(byteAudioFrame.samples);
            }

            @Override
            public void onPlaybackAudioFrame(ByteAudioFrame byteAudioFrame) {
                Log.e(TAG, ", onPlaybackAudioFrame");
            }

            @Override
            public void onPlaybackAudioFrameBeforeMixing(String s, ByteAudioFrame byteAudioFrame) {
                Log.e(TAG, ", onPlaybackAudioFrameBeforeMixing");
            }

            @Override
            public void onMixedAudioFrame(ByteAudioFrame byteAudioFrame) {
                if (!isRecording) {
                    return;
                }
                Log.e(TAG, ", onMixedAudioFrame");
                // Errors from encoding or writing are caught here, so they do not propagate into
                // the engine callback.
                try {
                    pushAudio(byteAudioFrame.samples, byteAudioFrame.samples.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Video frames come from pushFrame instead of the engine camera, as setExternalVideoSource
     * selects; local video renders to localPreview.
     */
    private void initBytedanceRTC(TextureView localPreview) {
        VideoCanvas videoCanvas = new VideoCanvas(localPreview, 1, "", false);
        getRtcEngine().enableLocalAudio(true);
        getRtcEngine().setExternalVideoSource(true, true, true);
        getRtcEngine().setupLocalVideo(videoCanvas);
        getRtcEngine().enableLocalVideo(true);
        // Registers on the shared RTCManager so that engine events reach mRtcEventHandler;
        // exitRoom removes every handler there.
        RTCManager.ins().addEventHandler(mRtcEventHandler);
        setVideoProfiles();
    }

    /**
     * Every engine call goes through the RTCManager singleton, so this class holds no engine of
     * its own.
     */
    protected RtcEngine getRtcEngine() {
        return RTCManager.ins().getRtcEngine();
    }

    /**
     * Leaves the channel and drops the handlers first. Clearing the recording flag before
     * releasing the encoder makes later mixed frames return early instead of reaching a released
     * codec.
     */
    @Override
    public void exitRoom() {
        getRtcEngine().leaveChannel();
        RTCManager.ins().removeAllEventHandler();
        stopRecordAudio();
        stopMediaCodec();

    }

    @Override
    public void pushFrame(int texId, EGLContext eglContext, int mWidth, int mHeight, long timeStamp) {
        // Each texture frame is sent with a fixed rotation of 270.
        RtcVideoFrame frame = convertVideoFrame(eglContext, mWidth, mHeight, texId, 270, timeStamp);
        getRtcEngine().pushExternalVideoFrame(frame, false);
    }

    /**
     * Logs engine events and forwards the ones the listener covers; statusListener is read on each
     * event, so a listener set or removed later takes effect at once.
     */
    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {


        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtils.e(TAG, "onJoinChannelSuccess");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            LogUtils.e(TAG, "onRejoinChannelSuccess");
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            LogUtils.e(TAG, "onWarning");
            if (statusListener != null) {
                statusListener.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtils.e(TAG, "onError:" + err);
            if (statusListener != null) {
                statusListener.onError(err);
            }
        }


        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
        }


        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if (statusListener != null) {
                statusListener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            if (statusListener != null) {
                statusListener.onNetworkTypeChanged(type);
            }
        }


        @Override
        public void onUserJoined(String uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LogUtils.e(TAG, "onUserJoined: " + uid);
            // The remote view is bound when a user joins, using that user's uid from the event.
            VideoCanvas videoCanvas = new VideoCanvas(rtcPreview, 1, uid, false);
            getRtcEngine().setupRemoteVideo(videoCanvas);
            if (statusListener != null) {
                statusListener.onLoverEnterRoom(uid);
            }
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            super.onUserOffline(uid, reason);
            LogUtils.e(TAG, "onUserOffline: " + uid);
            if (statusListener != null) {
                statusListener.onLoverExitRoom(uid, reason);
            }
        }


        @Override
        public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            LogUtils.e(TAG, "onRemoteVideoStats: width: " + width + " , height: " + height + " , rotation: " + rotation);
        }


        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            LogUtils.e(TAG, "onConnectionLost");
            if (statusListener != null) {
                // A lost connection is reported as 1 and an interrupted one as 2, through the same
                // callback.
                statusListener.onConnectionError(1);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (statusListener != null) {
                statusListener.onConnectionError(2);
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            LogUtils.e(TAG, "onRemoteVideoStats");
            if (statusListener != null) {
                statusListener.onConnectionStateChanged(state, reason);
            }
        }
    };

    @Override
    public void setRtcStatusListener(IRTCStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Once cleared, engine events are only logged and no longer forwarded.
     */
    @Override
    public void removeListeners() {
        if (statusListener != null) {
            statusListener = null;
        }
    }

    @Override
    public void setASRImpl(TencentARSImpl impl) {
        this.tencentARS = impl;
    }

    @Override
    public void muteAudio(boolean enable) {
        getRtcEngine().muteLocalAudioStream(enable);
    }

    /**
     * Sends a single stream layer at 15 fps and 1000 kbps, with its size taken from the video
     * config in RTCManager.
     */
    private void setVideoProfiles() {
        VideoConfigEntity videoConfigEntity = RTCManager.ins().getVideoConfig();
        VideoStreamDescription videoStreamLayer = new VideoStreamDescription();
        videoStreamLayer.frameRate = 15;
        videoStreamLayer.maxKbps = 1000;
        videoStreamLayer.videoSize = videoConfigEntity.getResolution();
        getRtcEngine().setVideoProfiles(new VideoStreamDescription[]{videoStreamLayer});
    }

    /**
     * The stride is set to the width, and the transform comes from an identity Matrix, so the
     * texture is passed on with no extra transform.
     */
    public RtcVideoFrame convertVideoFrame(EGLContext eglContext14, int mWidth, int mHeight, int texId, int rotation, long timestamp) {
        Matrix matrix = new Matrix();
        RtcVideoFrame mRtcVideoFrame = new RtcVideoFrame();
        mRtcVideoFrame.eglContext14 = eglContext14;
        mRtcVideoFrame.stride = mWidth;
        mRtcVideoFrame.height = mHeight;
        mRtcVideoFrame.format = 10;
        mRtcVideoFrame.textureId = texId;
        mRtcVideoFrame.timestamp = timestamp;
        mRtcVideoFrame.transform = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(matrix);
        mRtcVideoFrame.rotation = rotation;
        return mRtcVideoFrame;
    }

}
