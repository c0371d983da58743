package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu voice recognition SDK's client (no registry serves it). There is no
 * recognition service here: a session starts (status 0, ready for speech) and, once speaking is
 * finished, goes to recognising (status 4) and then fails with a network error, as with no
 * service; stopping cancels it (status 61440). Statuses are reported on the main thread.
 */
public class VoiceRecognitionClient {

    public static final int CLIENT_STATUS_START_RECORDING = 0;
    public static final int CLIENT_STATUS_SPEECH_START = 2;
    public static final int CLIENT_STATUS_SPEECH_END = 4;
    public static final int CLIENT_STATUS_FINISH = 5;
    public static final int CLIENT_STATUS_USER_CANCELED = 61440;
    public static final int ERROR_NETWORK = 0x20000;
    public static final int ERROR_NETWORK_UNUSABLE = 0x20001;
    /** startVoiceRecognition's answer when a session is already running. */
    public static final int START_WORK_RESULT_WORKING = 0x50001;

    /** Hears a session's status changes and errors. */
    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);

        void onNetworkStatusChange(int status, Object obj);
    }

    private static VoiceRecognitionClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apiKey;
    private String secretKey;
    private VoiceClientStatusChangeListener listener;
    private VoiceRecognitionConfig config;

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    public void setTokenApis(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    /** Starts a session; 0 = started, START_WORK_RESULT_WORKING while another one runs. */
    public int startVoiceRecognition(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        if (this.listener != null) {
            return START_WORK_RESULT_WORKING;
        }
        this.listener = listener;
        this.config = config;
        handler.post(() -> {
            if (this.listener == listener) {
                listener.onClientStatusChange(CLIENT_STATUS_START_RECORDING, null);
            }
        });
        return 0;
    }

    /** Speaking is over: the session recognises, then fails as there is no service. */
    public void speakFinish() {
        final VoiceClientStatusChangeListener current = listener;
        if (current == null) {
            return;
        }
        handler.post(() -> current.onClientStatusChange(CLIENT_STATUS_SPEECH_END, null));
        handler.post(() -> {
            if (listener == current) {
                listener = null;
                current.onError(ERROR_NETWORK, ERROR_NETWORK_UNUSABLE);
            }
        });
    }

    /** Cancels the session. */
    public void stopVoiceRecognition() {
        final VoiceClientStatusChangeListener current = listener;
        listener = null;
        if (current != null) {
            handler.post(() -> current.onClientStatusChange(CLIENT_STATUS_USER_CANCELED, null));
        }
    }

    /** The microphone level; no audio is taken here, so 0. */
    public long getCurrentDBLevelMeter() {
        return 0;
    }
}
