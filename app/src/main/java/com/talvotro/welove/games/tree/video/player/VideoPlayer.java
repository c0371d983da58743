package com.talvotro.welove.games.tree.video.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.talvotro.welove.tools.log.WeloveLog;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;

/**
 * Plays a video file (H.264 in MP4, decoded by jcodec) onto a Surface, frame by frame, as fast as
 * the frames are taken: after each frame it waits on the shared lock until the frame's user (the
 * encoder) notifies it, or one frame's time (1/25 s) has passed. Run it with a {@link PlayTask}.
 */
public class VideoPlayer {

    private static final String TAG = "VideoPlayer";
    /** One frame's time at 25 frames a second. */
    private static final long FRAME_MS = 40;

    /** Told on the main thread when playback has stopped (the end of the file or a stop request). */
    public interface PlaybackCallback {
        void playbackStopped();
    }

    /** PlaybackCallback as the first video's screen names it. */
    public interface Listener extends PlaybackCallback {
    }

    private final SeekableByteChannel channel;
    private final FrameGrab grab;
    private final Surface surface;
    private final Object lock;
    private volatile boolean stopRequested;

    /**
     * Opens the file; frameCallback is unused (no pacing beyond the lock), lock is the object the
     * frames' user notifies once it has taken a frame.
     */
    public VideoPlayer(File sourceFile, Surface outputSurface, Object frameCallback, Object lock) throws IOException {
        this.surface = outputSurface;
        this.lock = lock != null ? lock : new Object();
        channel = NIOUtils.readableChannel(sourceFile);
        try {
            grab = FrameGrab.createFrameGrab(channel);
        } catch (JCodecException | RuntimeException e) {
            channel.close();
            throw new IOException("Not a playable video: " + sourceFile, e);
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    /** Decodes each frame and draws it onto the surface, until the end or a stop request. */
    public void play() throws IOException {
        try {
            Picture frame;
            Picture rgb = null;
            Transform transform = null;
            Bitmap bitmap = null;
            int[] pixels = null;
            while (!stopRequested && (frame = grab.getNativeFrame()) != null) {
                if (rgb == null) {
                    rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
                    transform = ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB);
                    bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                    pixels = new int[frame.getWidth() * frame.getHeight()];
                }
                transform.transform(frame, rgb);
                byte[] data = rgb.getPlaneData(0);
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = 0xFF000000 | ((data[3 * i] + 128) << 16) | ((data[3 * i + 1] + 128) << 8) | (data[3 * i + 2] + 128);
                }
                bitmap.setPixels(pixels, 0, rgb.getWidth(), 0, 0, rgb.getWidth(), rgb.getHeight());
                draw(bitmap);
                synchronized (lock) {
                    lock.wait(FRAME_MS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            channel.close();
        }
    }

    private void draw(Bitmap frame) {
        try {
            Canvas canvas = surface.lockCanvas(null);
            if (canvas != null) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            WeloveLog.debug(TAG, "frame not drawn: " + e);
        }
    }

    /** Plays a player on its own thread and tells the callback, on the main thread, when it stops. */
    public static class PlayTask implements Runnable {

        private final VideoPlayer player;
        private final PlaybackCallback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Object stopLock = new Object();
        private boolean stopped;

        public PlayTask(VideoPlayer player, PlaybackCallback callback) {
            this.player = player;
            this.callback = callback;
        }

        public void start() {
            new Thread(this, "VideoPlayer").start();
        }

        public void requestStop() {
            player.requestStop();
        }

        /** Blocks until the playing thread has ended. */
        public void waitForStop() {
            synchronized (stopLock) {
                while (!stopped) {
                    try {
                        stopLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        @Override
        public void run() {
            try {
                player.play();
            } catch (IOException | RuntimeException e) {
                WeloveLog.debug(TAG, "playback failed: " + e);
            } finally {
                synchronized (stopLock) {
                    stopped = true;
                    stopLock.notifyAll();
                }
                handler.post(callback::playbackStopped);
            }
        }
    }
}
