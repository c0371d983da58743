/*
 * Records a short camera video for the record screen and hands it to the upload screen. The camera
 * opens only through view.onRecordPressed (called from onResume and switchCamera), which leads
 * back into openCamera. onSurfaceCreated builds the external GL texture and its SurfaceTexture,
 * and onDrawFrame draws each new frame. startRecording passes the unlocked camera to a
 * MediaRecorder and polls progress every 100 ms until stopRecording, which relocks the camera and
 * shows the preview. The camera and recorder fields double as state: non-null camera means open,
 * non-null recorder means a take is running, and most methods return early on them.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talvotro.videolib.videoeditor.gles.TextureDrawer;
import com.talvotro.videolib.videoeditor.gles.TextureProgram;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Presenter of the surprise record screen: opens the camera, shows its preview on the screen's GL
 * surface, records a take of at most {@link #MAX_DURATION} ms with MediaRecorder, shows it for
 * preview and sends it on to the upload screen.
 */
public class SurpriseRecordPresenter implements SurpriseRecordContract.Presenter {

    private static final String TAG = "SurpriseRecordPresenter";
    /** Longest take, in milliseconds. */
    static final long MAX_DURATION = 15 * 1000;
    /** Request code of the upload screen; the record screen closes when it answers OK. */
    static final int REQUEST_UPLOAD = 200;

    private final SurpriseRecordContract.View view;
    /**
     * Bound to the main looper, so progress ticks and the preview reattach in onSurfaceCreated run
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Camera camera;
    /**
     * Kept across pauses, so onResume reopens the camera the user last chose.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder recorder;
    private String videoPath;
    private long startTime;
    /**
     * Length of the last finished take, frozen in stopRecording; getDuration returns it once
     * recorder is null.
     */
    private long duration;

    private SurfaceTexture surfaceTexture;
    private int textureId;
    private TextureDrawer textureDrawer;
    /**
     * 4x4 texture transform, refilled from the SurfaceTexture on every frame.
     */
    private final float[] texMatrix = new float[16];

    private SurpriseRecordPresenter(SurpriseRecordContract.View view) {
        this.view = view;
    }

    /** Makes a presenter for the view and hands it to the view. */
    public static SurpriseRecordPresenter attach(SurpriseRecordContract.View view) {
        SurpriseRecordPresenter presenter = new SurpriseRecordPresenter(view);
        view.setPresenter(presenter);
        return presenter;
    }

    @Override
    public void start() {
        view.showVideoProgress(false);
    }

    @Override
    public void openCamera(int cameraId) {
        // An open camera is kept as is; to change cameras it must be released first, as
        // switchCamera does.
        if (camera != null) {
            return;
        }
        try {
            this.cameraId = cameraId;
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            }
            if (view.getHostActivity() instanceof Camera.PreviewCallback) {
                camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) view.getHostActivity());
            }
            // When the GL surface does not exist yet, preview starts without a texture;
            // onSurfaceCreated attaches one later.
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
        } catch (Exception e) {
            WeloveLog.e(TAG, "open camera failed: " + e);
            // Leaves camera null on failure, so the next openCamera tries again from scratch.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void switchCamera() {
        // Switching is refused during a take and on devices with a single camera.
        if (recorder != null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        // Goes through the view so its permission check runs again before openCamera gets the
        // other id.
        view.onRecordPressed(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void focusAt(int x, int y, int width, int height) {
        if (camera == null || width <= 0 || height <= 0) {
            return;
        }
        // Camera areas run from -1000 to 1000 across the frame.
        int cx = x * 2000 / width - 1000;
        int cy = y * 2000 / height - 1000;
        Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Only on devices with focus areas; the mode moves from continuous video to auto and
            // stays there until the camera is reopened.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            WeloveLog.e(TAG, "focus failed: " + e);
        }
        // The indicator is shown even when focusing is unsupported or failed.
        view.onFocus(x, y);
    }

    @Override
    public void startRecording() {
        if (camera == null || recorder != null) {
            return;
        }
        File dir = view.getHostActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = view.getHostActivity().getFilesDir();
        }
        // Each take gets a new file, sp_videos/surprise_<current millis>.mp4.
        File file = new File(new File(dir, "sp_videos"), "surprise_" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        videoPath = file.getAbsolutePath();
        try {
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it again. The sources are set before setProfile.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            // Fixed hints: 270 for the front camera, 90 for any other.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.uptimeMillis();
            duration = 0;
            // Starts the 100 ms progress polling in progressTick.
            handler.post(progressTick);
        } catch (IOException | RuntimeException e) {
            WeloveLog.e(TAG, "start recording failed: " + e);
            // A failed start drops the recorder and relocks the camera, so preview and switching
            // still work.
            releaseRecorder();
        }
    }

    /** Reports the progress of the take and ends it at the longest length. */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            long elapsed = getDuration();
            // Percent of the longest take: 7500 ms gives 7500*100/15000 = 50; 16000 ms is clamped
            // to 15000 and gives 100.
            view.onRecordProgress((int) (Math.min(elapsed, MAX_DURATION) * 100 / MAX_DURATION));
            if (elapsed >= MAX_DURATION) {
                // At the limit polling stops and the view is told; the recorder itself keeps
                // running until stopRecording.
                view.onRecordComplete();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Ticks are removed first so none runs while the recorder is being torn down.
        handler.removeCallbacks(progressTick);
        // Frozen before stop() so the length does not include the stopping time.
        duration = SystemClock.uptimeMillis() - startTime;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded
            recorded = false;
        }
        // Released whether or not stop() succeeded, which also relocks the camera.
        releaseRecorder();
        // Preview only when the file got frames and the host is still alive.
        if (recorded && view.getHostActivity() != null && !view.getHostActivity().isFinishing()) {
            view.showPreview(true);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset before release, then the camera is relocked so the presenter owns it again.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public long getDuration() {
        // Live length during a take, the frozen length afterwards, and 0 before any take.
        return recorder != null ? SystemClock.uptimeMillis() - startTime : duration;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void confirm(Activity activity) {
        // Nothing to send before the first take.
        if (videoPath == null) {
            return;
        }
        Intent intent = new Intent(activity, SurpriseUploadActivity.class);
        intent.putExtra("video_path", videoPath);
        activity.startActivityForResult(intent, REQUEST_UPLOAD);
    }

    @Override
    public void onSurfaceCreated() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        textureDrawer = new TextureDrawer(new TextureProgram(TextureProgram.TextureType.TEXTURE_EXT));
        textureId = textureDrawer.createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        if (view.getHostActivity() instanceof SurfaceTexture.OnFrameAvailableListener) {
            // Frame callbacks go to the host only if it implements the listener.
            surfaceTexture.setOnFrameAvailableListener(
                    (SurfaceTexture.OnFrameAvailableListener) view.getHostActivity());
        }
        // The preview is stopped around setPreviewTexture so a running preview moves onto the new
        // texture.
        handler.post(() -> {
            if (camera != null) {
                try {
                    camera.stopPreview();
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                } catch (IOException e) {
                    WeloveLog.e(TAG, "preview texture failed: " + e);
                }
            }
        });
    }

    /** Draws the newest camera frame over the whole surface. */
    @Override
    public void onDrawFrame() {
        // No frame can be drawn before the surface and drawer exist.
        if (surfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into textureId; it must run on the thread that owns the
        // GL context.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        textureDrawer.draw(textureId, texMatrix);
    }

    @Override
    public void onResume() {
        // Reopens through the view, the same permission path as the first open.
        view.onRecordPressed(cameraId);
    }

    @Override
    public void onPause() {
        if (recorder != null) {
            // A take still running at pause is reported complete to the view before the camera is
            // released.
            view.onRecordComplete();
        }
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks and preview reattach posts so none runs against released objects.
        handler.removeCallbacksAndMessages(null);
        // The recorder goes first because releaseRecorder relocks the camera that releaseCamera
        // then frees.
        releaseRecorder();
        releaseCamera();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
