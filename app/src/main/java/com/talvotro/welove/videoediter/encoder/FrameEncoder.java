package com.talvotro.welove.videoediter.encoder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.talvotro.welove.games.tree.video.EncodeListener;
import com.talvotro.welove.games.tree.video.helper.VideoEncoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records what the camera preview draws: called on the GL thread after each preview frame
 * (updateFrame), it reads the drawn frame back (glReadPixels, at the encode size) and hands it to
 * the app's encoder (VideoEncoder: H.264 in MP4). start opens a file, pause/resume keep it, stop
 * finishes it; once the file is complete the listener is told (onEncoderReleased).
 */
public class FrameEncoder {

    private volatile boolean enabled;
    private boolean paused;
    private VideoEncoder encoder;
    private EncodeParams params;
    private int textureId;

    public boolean isEnabled() {
        return enabled;
    }

    public void start(EncodeParams params) {
        this.params = params;
        final RecordListener listener = params.listener;
        encoder = new VideoEncoder(new EncodeListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(String msg) {
                if (listener != null) {
                    listener.onEncoderReleased();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onEncoderReleased();
                }
            }
        });
        encoder.start(params.outputFile, null);
        enabled = true;
        paused = false;
    }

    /** Goes on after the GL surface was made again (the context may be another one now). */
    public void resume(EGLContext context) {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /** Finishes the file; the listener hears when it is written. */
    public void stop() {
        if (enabled) {
            enabled = false;
            encoder.finish();
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Takes the frame just drawn from the preview texture. */
    public void updateFrame(SurfaceTexture surfaceTexture) {
        if (!enabled || paused || surfaceTexture == null) {
            return;
        }
        int width = params.width;
        int height = params.height;
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        // rows are read bottom-first, so turn the frame upright
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
        // half size: the encoder scales to at most 480 wide anyway, and queued frames stay small
        encoder.encodeFrame(Bitmap.createScaledBitmap(upright, width / 2, height / 2, true));
        upright.recycle();
        frame.recycle();
    }

    /** What to record: the output file, an audio file (unused), the frame size, bit rate, shared GL context and listener. */
    public static class EncodeParams {
        final File outputFile;
        final File audioFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;
        final RecordListener listener;

        public EncodeParams(File outputFile, File audioFile, int width, int height, int bitRate,
                            EGLContext eglContext, RecordListener listener) {
            this.outputFile = outputFile;
            this.audioFile = audioFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
            this.listener = listener;
        }
    }
}
