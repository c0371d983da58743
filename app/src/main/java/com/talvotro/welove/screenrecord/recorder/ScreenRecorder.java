/*
 * Records the activity's own window into an MP4 file with microphone sound, without the system
 * capture prompt. start sets up a MediaRecorder whose video comes from a surface, then a loop on
 * the main thread draws the window's decor view into that surface every 1000 / 15 ms. The
 * recording flag, the recorder and the surface are shared by start, the frame loop and stop. All
 * of them run on one main-looper handler, so teardown and frame drawing never overlap. The
 * listener hears of the start once the first frame is posted, and of the stop after the recorder
 * is released.
 */
package com.talvotro.welove.screenrecord.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Films the activity's own window (no system capture prompt): 15 times a second the window's view
 * tree is drawn into a MediaRecorder surface, with the microphone as sound, into
 * &lt;dir&gt;/record_&lt;time&gt;.mp4.
 */
public class ScreenRecorder {

    private static final String TAG = "ScreenRecorder";
    /**
     * Used both as the encoder frame rate and as the loop period: 1000 / 15 is 66 ms in integer
     * division, so the loop posts about 15.15 frames a second, plus the time each draw takes.
     */
    private static final int FPS = 15;

    /** Hears the recording start and stop. */
    public interface ScreenRecordListener {
        void onRecordStopped();

        void onRecordStarted();
    }

    private final Context context;
    private final ScreenRecordListener listener;
    private final String outputDir;
    /**
     * Views may only be drawn on the UI thread, so the frame loop and the delayed stop are both
     * posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private Surface surface;
    private File outputFile;
    /**
     * Set only after recorder.start succeeds and cleared at the start of the delayed stop; the
     * frame loop reads it to know when to end.
     */
    private boolean recording;

    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            // A frame that runs after the flag was cleared returns without posting itself again,
            // which ends the loop.
            if (!recording) {
                return;
            }
            // Only an Activity has a window; with any other context no frame is drawn, but the
            // loop still keeps posting itself.
            View root = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
            // isValid keeps lockCanvas off a surface that has already been released.
            if (root != null && surface != null && surface.isValid()) {
                try {
                    Canvas canvas = surface.lockCanvas(null);
                    try {
                        // Scales the view to the surface's size, e.g. a 1080x2400 view on a
                        // 1080x2340 surface gets a y scale of 0.975. Math.max(1, …) keeps a view
                        // that is not yet laid out (size 0) from giving an infinite scale.
                        canvas.scale(canvas.getWidth() / (float) Math.max(1, root.getWidth()),
                                canvas.getHeight() / (float) Math.max(1, root.getHeight()));
                        root.draw(canvas);
                    } finally {
                        // Runs in finally so the canvas is posted back even if draw throws; a
                        // canvas left locked would make the next lockCanvas fail.
                        surface.unlockCanvasAndPost(canvas);
                    }
                } catch (RuntimeException e) {
                    // One bad frame is only logged, and the loop goes on.
                    Log.w(TAG, "frame: " + e);
                }
            }
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    public ScreenRecorder(Context context, ScreenRecordListener listener, String outputDir) {
        this.context = context;
        this.listener = listener;
        this.outputDir = outputDir;
    }

    public boolean isRecording() {
        return recording;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /** Starts filming; a failure to set up the recorder leaves it stopped. */
    public void start() {
        // A second start while recording is ignored, so the first file is kept.
        if (recording) {
            return;
        }
        File dir = new File(outputDir);
        dir.mkdirs();
        // The file name is set before setup, so after a failed start getOutputFile names a file
        // that was not written.
        outputFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        // Rounds down to an even number, which H.264 encoders commonly need: 1081 / 2 = 540, and
        // 540 * 2 = 1080.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2 * 2;
        int height = context.getResources().getDisplayMetrics().heightPixels / 2 * 2;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, then output format, then encoders and size,
            // then prepare. Calls out of order throw IllegalStateException, which is caught below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(FPS);
            // 3 * 1024 * 1024 = 3,145,728 bits per second.
            recorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            recorder.setOutputFile(outputFile.getPath());
            recorder.prepare();
            // A surface-source recorder hands out its input surface only after prepare, and it
            // must be taken before frames are drawn.
            surface = recorder.getSurface();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't record: " + e);
            // Releases the recorder and clears both fields so a later start builds a new one;
            // recording stays false.
            recorder.release();
            recorder = null;
            surface = null;
            return;
        }
        recording = true;
        // The first frame is drawn at once; after that the frame re-posts itself.
        handler.post(drawFrame);
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    /**
     * Stops filming after delayMillis and keeps the file; reason is logged (0 = asked by the user).
     * onStopped (may be null) runs once the file is closed.
     */
    public void stop(int reason, long delayMillis, Runnable onStopped) {
        if (!recording) {
            return;
        }
        // Teardown is deferred by delayMillis, and negative delays become 0. Each call posts its
        // own teardown.
        handler.postDelayed(() -> {
            // A teardown that already ran has nulled the recorder, so a second posted stop does
            // nothing.
            if (recorder == null) {
                return;
            }
            recording = false;
            handler.removeCallbacks(drawFrame);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // e.g. when stop comes right after start; it is caught so release still runs. This
                // is the only place reason is logged.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop (" + reason + "): " + e);
            }
            recorder.release();
            recorder = null;
            surface = null;
            if (listener != null) {
                listener.onRecordStopped();
            }
            if (onStopped != null) {
                onStopped.run();
            }
        }, Math.max(0, delayMillis));
    }
}
