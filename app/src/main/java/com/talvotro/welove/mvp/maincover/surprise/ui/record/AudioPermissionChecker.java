package com.talvotro.welove.mvp.maincover.surprise.ui.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Tells whether the microphone can be used below Android 6.0, where no runtime permission exists:
 * it tries to start a short audio recording.
 */
public final class AudioPermissionChecker {

    private AudioPermissionChecker() {
    }

    /** True when an audio recording can be started. */
    public static boolean isAudioPermissionGranted() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                    // not started
                }
                record.release();
            }
        }
    }
}
