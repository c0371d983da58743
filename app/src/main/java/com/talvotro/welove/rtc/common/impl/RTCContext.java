/*
 * Holds the two preview views, the Context and an IRTCSdk strategy, and forwards each call to that
 * strategy, so callers supply only room data and per-frame values. initRTCSdk passes the stored
 * views and Context along and must run before joinRoom; it is the only method that checks for a
 * missing strategy.
 */
package com.talvotro.welove.rtc.common.impl;

import android.content.Context;
import android.opengl.EGLContext;

public class RTCContext<T> {
    private IRTCSdk<T> rtcStrategy;
    private final T rtcPreview;
    private final T localPreview;
    private final Context mContext;
    public RTCContext(T rtcPreview, T localPreview, Context context, IRTCSdk<T> rtcStrategy) {
        this.mContext = context;
        this.rtcStrategy = rtcStrategy;
        this.rtcPreview = rtcPreview;
        this.localPreview = localPreview;
    }

    /**
     * Fails fast with NullPointerException when no strategy was given, instead of failing inside a
     * later call.
     */
    public void initRTCSdk(String roomId, String uid, String token) {
        if (rtcStrategy == null) {
            throw new NullPointerException("rtcStrategy cannot be null\u2026");
        }
        rtcStrategy.initRTCSdk(rtcPreview, localPreview, mContext, roomId, uid, token);
    }

    public void joinRoom() {
        rtcStrategy.joinRoom();
    }

    public void exitRoom() {
        rtcStrategy.exitRoom();
    }

    public void pushFrame(int texId, EGLContext eglContext14, int mWidth, int mHeight, long timestamp) {
        rtcStrategy.pushFrame(texId, eglContext14, mWidth, mHeight, timestamp);
    }

    public void setRtcStatusListener(IRTCStatusListener statusListener) {
        rtcStrategy.setRtcStatusListener(statusListener);
    }

    /**
     * Despite the parameter name, this hands the recognizer object to the strategy through
     * setASRImpl.
     */
    public void setASRListener(TencentARSImpl statusListener) {
        rtcStrategy.setASRImpl(statusListener);
    }

    public void removeListeners() {
        rtcStrategy.removeListeners();
    }

    public void muteAudio(boolean enable) {
        rtcStrategy.muteAudio(enable);
    }

    public void openBeauty(boolean beauty) {
        rtcStrategy.openBeauty(beauty);
    }

    public void startRecordAudio(String path) {
        rtcStrategy.startRecordAudio(path);
    }

    public void stopRecordAudio() {
        rtcStrategy.stopRecordAudio();
    }

    public boolean isRecording() {
        return rtcStrategy.isRecording();
    }
}
