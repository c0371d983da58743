package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent AAI's speech recognition client (no registry serves the SDK). There is no
 * recognition service: startAudioRecognize pulls the request's PCM source on the calling thread
 * (reporting start, each chunk and the volume) until the request is stopped or cancelled, and a
 * stopped request succeeds with no text.
 */
public class AAIClient {

    private final Context context;
    private final int appId;
    private final int projectId;
    private final String secretId;
    private final LocalCredentialProvider credentialProvider;
    /** Running requests by id: false = keep reading, true = stop asked; removed when cancelled. */
    private final Map<Integer, Boolean> running = new ConcurrentHashMap<>();
    private volatile boolean released;

    public AAIClient(Context context, int appId, int projectId, String secretId, LocalCredentialProvider provider) throws ClientException {
        if (context == null) {
            throw new ClientException("context is null");
        }
        this.context = context;
        this.appId = appId;
        this.projectId = projectId;
        this.secretId = secretId;
        this.credentialProvider = provider;
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        int id = request.getRequestId();
        running.put(id, false);
        try {
            if (request.getPcmAudioDataSource() != null) {
                request.getPcmAudioDataSource().start();
            }
        } catch (Exception e) {
            running.remove(id);
            if (resultListener != null) {
                resultListener.onFailure(request, new ClientException(String.valueOf(e.getMessage())), null);
            }
            return;
        }
        if (stateListener != null) {
            stateListener.onStartRecord(request);
        }
        int max = request.getPcmAudioDataSource() == null ? 0 : request.getPcmAudioDataSource().maxLengthOnceRead();
        short[] buffer = new short[Math.max(1, max)];
        while (!released && Boolean.FALSE.equals(running.get(id)) && request.getPcmAudioDataSource() != null) {
            int read = request.getPcmAudioDataSource().read(buffer, buffer.length);
            if (read > 0 && stateListener != null) {
                stateListener.onNextAudioData(buffer, read);
                stateListener.onVoiceVolume(request, volumeOf(buffer, read));
            }
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        if (request.getPcmAudioDataSource() != null) {
            request.getPcmAudioDataSource().stop();
        }
        if (stateListener != null) {
            stateListener.onStopRecord(request);
        }
        Boolean stopped = running.remove(id);
        if (Boolean.TRUE.equals(stopped) && resultListener != null) {
            resultListener.onSuccess(request, "");
        }
    }

    /** Asks a running request to stop (its result follows); false if no such request runs. */
    public boolean stopAudioRecognize(int requestId) {
        return running.replace(requestId, true) != null;
    }

    /** Drops a running request without a result; false if no such request runs. */
    public boolean cancelAudioRecognize(int requestId) {
        return running.remove(requestId) != null;
    }

    public void release() {
        released = true;
        running.clear();
    }

    private static int volumeOf(short[] data, int length) {
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.abs(data[i]);
        }
        return length == 0 ? 0 : (int) (sum / length * 100 / Short.MAX_VALUE);
    }
}
