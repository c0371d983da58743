/*
 * Records the screen into an MP4 file once the user has granted capture. startRecording starts and
 * binds ScreenRecordService. If the service is not bound yet, the permission result waits in
 * pendingResultCode and pendingData, and begin runs from onServiceConnected. begin feeds a
 * MediaProjection's mirrored virtual display into a MediaRecorder's input surface. stopRecording
 * tears these down and stops the service, and release also unbinds. One shared instance holds all
 * of this state.
 */
package com.talvotro.welove.screenrecord;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvotro.welove.screenrecord.service.ScreenRecordService;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen after the user allowed the system capture (request 111 of the video game
 * screen): keeps {@link ScreenRecordService} in the foreground, mirrors the screen through a
 * MediaProjection into a MediaRecorder (with the microphone) and writes
 * Movies/screenrecord_&lt;time&gt;.mp4 in the app's external files.
 */
public class ScreenRecordManager {

    private static final String TAG = "ScreenRecordManager";
    private static ScreenRecordManager instance;

    private Context appContext;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    private File outputFile;
    private boolean recording;
    private boolean bound;
    private int pendingResultCode;
    private Intent pendingData;

    /**
     * ServiceConnection callbacks arrive on the main thread. The first connect after a start takes
     * the waiting permission, so begin runs only once the service exists.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            if (pendingData != null) {
                Intent data = pendingData;
                // The waiting data is cleared before begin, so a later reconnect cannot replay the
                // same permission result.
                pendingData = null;
                begin(pendingResultCode, data);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    public static synchronized ScreenRecordManager getInstance() {
        if (instance == null) {
            instance = new ScreenRecordManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the shared instance does not hold on to an activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isRecording() {
        return recording;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Starts recording with the capture permission the user gave (the result of the system's
     * capture intent). The foreground service is started first, as Android asks of a projection.
     */
    public void startRecording(Context context, int resultCode, Intent data) {
        if (appContext == null) {
            init(context);
        }
        // A second start while recording is ignored, and the current file keeps being written.
        if (recording) {
            return;
        }
        Intent service = new Intent(appContext, ScreenRecordService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(service);
        } else {
            appContext.startService(service);
        }
        // An already bound service gets no new onServiceConnected, so recording begins at once.
        if (bound) {
            begin(resultCode, data);
        } else {
            pendingResultCode = resultCode;
            pendingData = data;
            appContext.bindService(service, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void begin(int resultCode, Intent data) {
        MediaProjectionManager manager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A null manager or an unusable permission result gives no projection. stopRecording then
        // stops the service that was just started.
        projection = manager == null ? null : manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            Log.w(TAG, "no projection");
            stopRecording();
            return;
        }
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // The size is rounded down to an even number, as H.264 encoders expect. For example, 1081
        // / 2 * 2 = 1080.
        int width = metrics.widthPixels / 2 * 2;
        int height = metrics.heightPixels / 2 * 2;
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(appContext.getFilesDir(), "Movies");
        }
        dir.mkdirs();
        outputFile = new File(dir, "screenrecord_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // sizes, then the output file, then prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // 5 * 1024 * 1024 = 5,242,880 bits per second of video.
            recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            recorder.setOutputFile(outputFile.getPath());
            recorder.prepare();
            // The recorder's surface is valid only after prepare, so the mirroring display is
            // created here, before start.
            virtualDisplay = projection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't record: " + e);
            stopRecording();
        }
    }

    /** Stops recording; returns the file written, or null when nothing was recorded. */
    public File stopRecording() {
        // The file counts only if recording started. A throwing stop, such as one where no data
        // was captured, also drops it.
        File written = recording ? outputFile : null;
        if (recorder != null) {
            try {
                if (recording) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "stop: " + e);
                written = null;
            }
            // Each part is nulled after release, so calling stopRecording again is harmless.
            recorder.release();
            recorder = null;
        }
        recording = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, ScreenRecordService.class));
        }
        return written;
    }

    /** Stops any recording and lets go of the service. */
    public void release() {
        stopRecording();
        // Dropping the waiting permission keeps a late connect from starting a recording after
        // release.
        pendingData = null;
        if (bound && appContext != null) {
            appContext.unbindService(connection);
            bound = false;
        }
    }
}
