/*
 * Feeds PCM audio pushed in by another component into a speech recognizer and collects the
 * recognized text. startRecognize releases any previous AAIClient, clears the sample buffer and
 * results, builds a new client with listeners, and runs startAudioRecognize on a worker pool. The
 * recognizer then pulls samples through CustomAudioDataSource.read. sendCustomAudioData turns
 * little-endian bytes into 16-bit samples and appends them to shortList only while isRecognize is
 * true, so the producer and the recognizer thread share that deque and that flag. stopRecognize
 * and cancelRecognize clear the flag at once and end the request on the pool, and onDestory shuts
 * the pool down and releases the client.
 */
package com.talvotro.welove.rtc.common.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TencentARSImpl {
    private String TAG = TencentARSImpl.class.getSimpleName();
    private AAIClient aaiClient;
    private CustomAudioDataSource customAudioDataSource;
    private AudioRecognizeResultListener audioRecognizeResultListener;
    private AudioRecognizeStateListener audioRecognizeStateListener;
    private AudioRecognizeTimeoutListener audioRecognizeTimeoutListener;
    private AudioRecognizeConfiguration audioRecognizeConfiguration;
    private ExecutorService executorService;
    private Context mContext;
    /**
     * Request id captured in onStartRecord. Stop, cancel and the next startRecognize pass it to
     * the client, so until onStartRecord fires for a new request they use the previous value, or
     * 0.
     */
    int currentRequestId = 0;
    /**
     * Read by the audio producer thread and written by the control calls, hence volatile; while it
     * is false, incoming audio is discarded.
     */
    volatile boolean isRecognize = false;
    /**
     * Recognized text keyed by the index that the result callbacks pass in. A later result with
     * the same index overwrites the text in place, and LinkedHashMap keeps the order in which each
     * index first appeared. Cleared on each start.
     */
    LinkedHashMap<String, String> resMap = new LinkedHashMap<>();

    /**
     * Shared sample buffer between the producer calling sendCustomAudioData and the recognizer
     * thread calling read, hence a concurrent deque. It is cleared when a new session starts.
     */
    private ConcurrentLinkedDeque<Short> shortList = new ConcurrentLinkedDeque<>();

    /**
     * The data source and the pool are created once here; a client is created per session in
     * startRecognize.
     */
    public TencentARSImpl(Context context) {
        this.mContext = context;
        customAudioDataSource = new CustomAudioDataSource();
        // Runs startAudioRecognize, stopAudioRecognize and cancelAudioRecognize off the caller's
        // thread.
        executorService = Executors.newFixedThreadPool(3);

    }

    /**
     * Must be the last call: after shutdownNow the pool rejects new tasks, so a later start, stop
     * or cancel would throw RejectedExecutionException.
     */
    public void onDestory() {
        executorService.shutdownNow();
        if (aaiClient != null) {
            aaiClient.release();
        }
    }

    /**
     * Order matters: the old request is cancelled and its client released before the buffer and
     * results are cleared, so samples arriving from here on belong to the new session.
     */
    public void startRecognize() {
        if (aaiClient != null) {
            boolean taskExist = aaiClient.cancelAudioRecognize(currentRequestId);
            Log.d(TAG, "taskExist=" + taskExist);
            aaiClient.release();
        }
        shortList.clear();
        isRecognize = true;
        resMap.clear();
        //创建本地鉴权类并传入SecretKey
        LocalCredentialProvider localCredentialProvider = new LocalCredentialProvider("YOUR_SECRET_KEY");
        //创建AAIClient并设置鉴权类
        try {
            // A new client is created on every start; the previous one is cancelled and released
            // above, and the last one is released in onDestory.
            aaiClient = new AAIClient(mContext, 0, 0,
                    "YOUR_SECRET_ID", localCredentialProvider);

            //创建RecognizeRequest并设置音频数据来源
            AudioRecognizeRequest audioRecognizeRequest = new AudioRecognizeRequest.Builder()
                .setFilterDirty(1)
                .setFilterModal(0)
                .pcmAudioDataSource(customAudioDataSource).build();

            //创建RecognizeResultListener
            audioRecognizeResultListener = new AudioRecognizeResultListener() {
                @Override
                public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
                    //分片识别成功回调
                    Log.d(TAG + "recognize", "Slice" + audioRecognizeResult.getText() + "; " + i);
                    // Slice results are partial, so the map keeps only the latest text for each
                    // index.
                    resMap.put(String.valueOf(i), audioRecognizeResult.getText());

                }

                @Override
                public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
                    Log.d(TAG + "recognize", "Segment" + audioRecognizeResult.getText());
                    // A segment result for index i replaces any slice text stored under the same
                    // key.
                    resMap.put(String.valueOf(i), audioRecognizeResult.getText());
                }

                @Override
                public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String s) {
                    //识别成功回调
                    Log.d(TAG + "recognize", "onSuccess" + s);
                }

                @Override
                public void onFailure(AudioRecognizeRequest audioRecognizeRequest, ClientException e, ServerException e1) {
                    //识别失败回调
                    Log.d(TAG + "recognize", "onFailure" + e + ";" + e1);
                }
            };

            audioRecognizeStateListener = new AudioRecognizeStateListener() {
                @Override
                public void onStartRecord(AudioRecognizeRequest audioRecognizeRequest) {
                    Log.d(TAG, "onStartRecord");
                    // Saved so that stopRecognize and cancelRecognize target this request.
                    currentRequestId = audioRecognizeRequest.getRequestId();
                }

                @Override
                public void onNextAudioData(short[] audioDatas, int len) {
                    Log.d(TAG, "onNextAudioData "+len);
                }

                @Override
                public void onStopRecord(AudioRecognizeRequest audioRecognizeRequest) {
                    Log.d(TAG, "onStopRecord");
                }

                @Override
                public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest, int i) {
                }

                @Override
                public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest, int i) {
                    Log.d(TAG, "onVoiceFlowStart "+ i);
                }

                @Override
                public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest, int i) {
                    Log.d(TAG, "onVoiceFlowFinish "+i);
                }

                @Override
                public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int i) {
                    Log.d(TAG, "onVoiceFlowStartRecognize "+i);
                }

                @Override
                public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int i) {
                    Log.d(TAG, "onVoiceFlowStartRecognize "+i);
                }
            };

            audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
                @Override
                public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
                    //开始说话超时
                    Log.d(TAG, "开始说话超时");
                }

                @Override
                public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
                    //结束说话超时
                    Log.d(TAG, "结束说话超时");
                }
            };
            //音频流切片参数
            audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                    .setSilentDetectTimeOut(false) //是否开启静音检测
                    .audioFlowSilenceTimeOut(10000) //静音检测超时
                    .minAudioFlowSilenceTime(800)
                    .minVolumeCallbackTime(80) //音量回调间隔
                    .sensitive(2.5f) //检测静音阈值
                    .build();
            //启动随屏异步识别
            final AAIClient client = aaiClient;
            // The client is captured in a local, so the task uses the instance created in this
            // call even if a later startRecognize replaces aaiClient before the task runs.
            executorService.execute(() -> {
                client.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultListener, audioRecognizeStateListener, audioRecognizeTimeoutListener, audioRecognizeConfiguration);
            });
        } catch (ClientException e) {
            // On a client creation failure isRecognize is cleared, so audio does not pile up in
            // shortList with no reader.
            isRecognize = false;
            // Only ClientException is caught; startRecognize then returns with no request running.
            Log.d(TAG, "exc :"+e.getMessage());
        }
    }

    public void stopRecognize() {
        // Cleared synchronously so sendCustomAudioData stops appending at once. The client call
        // runs later on the pool and reads aaiClient and currentRequestId when it runs, not when
        // stop was called.
        isRecognize = false;
        executorService.execute(() -> {
            if (aaiClient != null) {
                boolean taskExist = aaiClient.stopAudioRecognize(currentRequestId);
                Log.d(TAG, "stopRecognize" + taskExist);
            }
        });
    }

    public void cancelRecognize() {
        // Same pattern as stopRecognize, but it calls cancelAudioRecognize instead.
        isRecognize = false;
        executorService.execute(() -> {
            if (aaiClient != null) {
                boolean taskExist = aaiClient.cancelAudioRecognize(currentRequestId);
                Log.d(TAG, "cancelRecognize" + taskExist);
            }
        });
    }

    public void sendCustomAudioData(byte[] data) {
        // Expects 16-bit little-endian PCM bytes. The flag is checked here and again in writeByte,
        // since it can change between the two checks.
        if (isRecognize) {
            customAudioDataSource.writeByte(data);
        }
    }

    /**
     * Static, so the one-second wait in read happens only on the first read in the process, not
     * once per instance or per session.
     */
    private static boolean first = false;

    /**
     * Pull-side source handed to the AAIClient request; the client fetches samples through read.
     */
    public class CustomAudioDataSource implements PcmAudioDataSource {

        @Override
        public void start() {
        }

        /**
         * With the 16000 Hz mono format set in TencentRTCImpl, 3200 samples are 200 ms of audio,
         * or ten of its 320-sample callbacks.
         */
        @Override
        public int maxLengthOnceRead() {
            //单次读取的最大长度
            return 3200;
        }

        /**
         * Blocks briefly so data can collect, then returns the number of samples read, up to len.
         * If the buffer holds fewer than len samples after the wait, only those are returned.
         */
        @Override
        public int read(short[] voiceData, int len) {
            //读取音频数据
            short[] bytes = new short[len];
            try {
                if (!first) {
                    first = true;
                    SystemClock.sleep(1000);
                }
                // One extra 300 ms wait gives the producer time to fill the request. For example,
                // with len 3200 and 1000 samples queued, it sleeps once and then returns whatever
                // is queued, up to 3200.
                if (getDataList().size() < len) {
                    SystemClock.sleep(300);
                }

                ConcurrentLinkedDeque<Short> list = getDataList();
                int n = 0;
                // Polls from the head so samples leave in arrival order. It stops early when the
                // deque empties, so n can be 0.
                for (; n < len; n++) {
                    Short s = list.poll();
                    if (s == null) {
                        break;
                    }
                    bytes[n] = s;
                }

                // Only the n filled samples are copied; the rest of voiceData is left as it was.
                System.arraycopy(bytes, 0, voiceData, 0, n);
                return n;
            } catch (Exception e) {
                // Any exception is reported to the client as zero samples read rather than thrown.
                return 0;
            }
        }

        /**
         * Appends samples one by one at the tail. The deque is unbounded, so it grows during
         * recognition whenever read falls behind.
         */
        public void writeByte(byte[] voiceData) {
            if (isRecognize) {
                short[] shorts = bytesToShort(voiceData);
                for (short data : shorts) {
                    shortList.add(data);
                }
            }
        }

        public short[] bytesToShort(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            // An odd trailing byte is dropped, so 641 bytes give 320 samples. The bytes 0x01, 0x02
            // become 0x0201, which is 513.
            short[] shorts = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            return shorts;
        }

        private ConcurrentLinkedDeque<Short> getDataList() {
            return shortList;
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isSetSaveAudioRecordFiles() {
            return false;
        }

        @Override
        public void savePcmFileCallBack(String pcmFile) {

        }

        @Override
        public void saveWaveFileCallBack(String waveFile) {

        }
    }


}
