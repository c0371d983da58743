package com.talvotro.welove.rtc.common.impl;

import android.content.Context;
import android.opengl.EGLContext;

/**
 * One RTC backend (ByteDance or Tencent) as RTCContext drives it: room entry and exit, pushing the
 * locally rendered frames, listeners, audio and beauty settings, and recording the call's audio.
 *
 * @param <T> the type of view the backend renders video into
 */
public interface IRTCSdk<T> {

    void initRTCSdk(T rtcPreview, T localPreview, Context context, String roomId, String userId, String token);

    void joinRoom();

    void exitRoom();

    void pushFrame(int texId, EGLContext eglContext, int width, int height, long timestamp);

    void setRtcStatusListener(IRTCStatusListener listener);

    void setASRImpl(TencentARSImpl impl);

    void removeListeners();

    void muteAudio(boolean mute);

    void openBeauty(boolean beauty);

    void startRecordAudio(String path);

    void stopRecordAudio();

    boolean isRecording();
}
