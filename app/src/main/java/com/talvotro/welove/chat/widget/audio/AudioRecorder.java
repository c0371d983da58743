/*
 * Records a voice message on its own thread. startRecord opens the microphone and starts
 * recordLoop, which reads 16-bit samples, resamples them by the effect's pitch and streams them
 * into a WAV file whose header is filled in at the end. stopRecord and cancelRecord clear the
 * recording flag so the loop ends, wait for that thread, then on the main thread either hand a
 * LoveAudio built from lastCid and lastEffType to the listener or delete the file. The finishing
 * flag keeps a new recording from starting until the previous one has been handed over.
 */
package com.talvotro.welove.chat.widget.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the chat's voice messages: 16-bit mono PCM from the microphone, the chosen voice
 * effect applied by resampling (higher or lower pitch), written as a WAV file named after the
 * message's client id. A message is at most MAX_DURATION long; from COUNT_DOWN_AT on its
 * listener is told to show the countdown, and at the limit the recording stops by itself.
 * Callbacks come on the main thread.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    public static final int MIN_DURATION = 1000;
    public static final int MAX_DURATION = 60000;
    public static final int COUNT_DOWN_AT = 50000;
    /**
     * At 8000 samples per second in 16-bit mono, one second takes 16000 bytes.
     */
    private static final int SAMPLE_RATE = 8000;

    /** Hears the recording start, stop (with the message), cancel and reach the countdown. */
    public interface RecordStateListener {
        void changeUI2StartRecord();

        void changeUI2StopRecord(LoveAudio audio);

        void changeUI2CancelRecord();

        void changeUI2CountDownState(String cid);
    }

    private static AudioRecorder instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordStateListener listener;
    /**
     * The flag is volatile because finish clears it on another thread while recordLoop polls it.
     */
    private volatile boolean recording;
    private volatile long startTime;
    private Thread thread;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** How long the current recording has run, in ms (0 when none runs). */
    public long getRecordDuration() {
        return recording ? System.currentTimeMillis() - startTime : 0;
    }

    /** The folder of the recorded messages. */
    public static File getAudioDir() {
        Context ctx = AppContext.getInstance().getContext();
        // Without a context, the folder falls back to the JVM's temporary directory.
        File dir = new File(ctx != null ? ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "chat_audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Starts recording message cid with an effect; false when a recording already runs or is still being finished, or the microphone fails. */
    public synchronized boolean startRecord(final LoveAudioEffType effType, final String cid) {
        // finishing stays true from finish until onFinished has run, so a new recording cannot
        // change lastCid before the previous message is handed over.
        if (recording || finishing) {
            return false;
        }
        final int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2048) * 2);
            try {
                record.startRecording();
            } catch (RuntimeException e) {
                // The recorder is released before rethrowing, so the outer catch only logs and
                // returns false.
                record.release();
                throw e;
            }
        } catch (RuntimeException e) {
            WeloveLog.e(TAG, "cannot start the microphone", e);
            return false;
        }
        // Recording the same cid again overwrites its file, because recordLoop truncates it.
        final File file = new File(getAudioDir(), cid + ".wav");
        recording = true;
        lastCid = cid;
        lastEffType = effType == null ? LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL : effType;
        // startTime is set before the thread starts, since the loop's countdown and limit are
        // measured from it.
        startTime = System.currentTimeMillis();
        post(() -> {
            if (listener != null) {
                listener.changeUI2StartRecord();
            }
        });
        final LoveAudioEffType eff = effType == null ? LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL : effType;
        thread = new Thread(() -> recordLoop(record, Math.max(minBuf, 2048), file, eff, cid), "AudioRecorder");
        thread.start();
        return true;
    }

    private void recordLoop(AudioRecord record, int bufSize, File file, LoveAudioEffType effType, String cid) {
        boolean countDownSent = false;
        // bufSize is in bytes, so half as many shorts fill one read.
        short[] buffer = new short[bufSize / 2];
        // Kept across reads, readPos carries the fractional read position from one buffer into the
        // next.
        double readPos = 0;
        float pitch = effType.getPitch();
        int dataBytes = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            // A 44-byte placeholder keeps room for the header, which writeWavHeader rewrites once
            // the data size is known.
            out.write(new byte[44]);
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                // A read of 0 waits 10 ms and tries again; a negative result is an error and ends
                // the loop.
                if (n <= 0) {
                    if (n < 0) {
                        break;
                    }
                    Thread.sleep(10);
                } else {
                    // resample: reading the input faster (pitch > 1) raises the voice
                    short[] in = java.util.Arrays.copyOf(buffer, n);
                    int count = 0;
                    // Room for in.length / pitch samples plus two. For example, 100 samples at
                    // pitch 1.5 give (int) 68.67 = 68 slots, and 67 are used.
                    byte[] bytes = new byte[(int) (in.length / pitch + 2) * 2];
                    while ((int) readPos < in.length) {
                        short s = in[(int) readPos];
                        bytes[count * 2] = (byte) (s & 0xff);
                        bytes[count * 2 + 1] = (byte) ((s >> 8) & 0xff);
                        count++;
                        readPos += pitch;
                    }
                    // Example at pitch 1.5 with 100 samples: the loop reads positions 0, 1.5 … 99
                    // and leaves readPos at 100.5. Subtracting 100 carries 0.5, so the next buffer
                    // starts at its sample 0.
                    readPos -= in.length;
                    out.write(bytes, 0, count * 2);
                    dataBytes += count * 2;
                }
                long duration = System.currentTimeMillis() - startTime;
                if (!countDownSent && duration >= COUNT_DOWN_AT) {
                    countDownSent = true;
                    post(() -> {
                        if (listener != null) {
                            listener.changeUI2CountDownState(cid);
                        }
                    });
                }
                // At the limit, the main thread is asked to stop as if the user had, so the
                // message is handed on. The loop breaks without waiting for that.
                if (duration >= MAX_DURATION) {
                    post(this::stopRecord);
                    break;
                }
            }
            // The header is written only after the loop ends normally; after an IOException the
            // file is cancelled instead.
            writeWavHeader(out, dataBytes);
        } catch (IOException | InterruptedException e) {
            WeloveLog.e(TAG, "recording failed", e);
            // cancelRecord acts only while recording is still set, so a failure after a stop
            // changes nothing.
            post(this::cancelRecord);
        } finally {
            try {
                // stop may throw if the recorder has already stopped; it is caught so release
                // still runs.
                record.stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            record.release();
        }
    }

    private static void writeWavHeader(RandomAccessFile out, int dataBytes) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian while WAV fields are little-endian, hence the
        // reversal. The RIFF size is 36 plus the data, for example 16036 for 16000 data bytes.
        out.writeInt(Integer.reverseBytes(36 + dataBytes));
        out.writeBytes("WAVEfmt ");
        // The fmt chunk follows: length 16, PCM format 1, one channel, the sample rate, a byte
        // rate of 16000, a block of 2 bytes and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataBytes));
    }

    private final Object lock = new Object();
    private volatile boolean finishing;

    /** Ends the recording and hands the message to the listener. */
    public void stopRecord() {
        finish(false);
    }

    /** Ends the recording and throws it away. */
    public void cancelRecord() {
        finish(true);
    }

    private void finish(final boolean cancel) {
        final String path;
        final long duration;
        final Thread t;
        synchronized (lock) {
            // A second stop or cancel, or one after the loop's own stop, returns here.
            if (!recording) {
                return;
            }
            // Duration is measured when the stop is asked for, and it becomes the LoveAudio's
            // duration.
            duration = System.currentTimeMillis() - startTime;
            finishing = true;
            recording = false;
            t = thread;
            thread = null;
        }
        // The join runs on a separate thread so the caller, often the main thread, is not blocked
        // for up to 2 s.
        new Thread(() -> {
            if (t != null) {
                try {
                    // Waiting lets recordLoop write the WAV header before the file is handed over
                    // or deleted.
                    t.join(2000);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
            post(() -> {
                try {
                    onFinished(t, cancel, duration);
                } finally {
                    // Clearing finishing in finally lets a new recording start even if the
                    // listener throws.
                    finishing = false;
                }
            });
        }, "AudioRecorderStop").start();
    }

    private void onFinished(Thread t, boolean cancel, long duration) {
        // With no listener, a cancelled file is still deleted, and a stopped one is left in place.
        if (listener == null) {
            if (cancel) {
                new File(getAudioDir(), lastCid + ".wav").delete();
            }
            return;
        }
        if (cancel) {
            new File(getAudioDir(), lastCid + ".wav").delete();
            listener.changeUI2CancelRecord();
        } else {
            listener.changeUI2StopRecord(lastAudio(duration));
        }
    }

    private LoveAudioEffType lastEffType = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL;
    private String lastCid;

    private LoveAudio lastAudio(long duration) {
        return new LoveAudio(lastCid, new File(getAudioDir(), lastCid + ".wav").getAbsolutePath(), duration, lastEffType);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
