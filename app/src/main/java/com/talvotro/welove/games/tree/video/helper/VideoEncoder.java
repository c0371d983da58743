package com.talvotro.welove.games.tree.video.helper;

import android.graphics.Bitmap;

import com.talvotro.welove.games.tree.video.EncodeListener;
import com.talvotro.welove.tools.log.WeloveLog;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Rational;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Encodes the frames it is given (Bitmaps, in order) into an H.264 MP4 video at 25 frames a second,
 * at most MAX_WIDTH wide, with jcodec on its own thread, and tells the listener the progress, the finished file or a
 * failure. After each frame it notifies the shared lock, so that the player sends the next one.
 * The soundtrack passed to start is kept with the video's settings but not muxed (jcodec's
 * sequence encoder writes video only).
 */
public class VideoEncoder {

    private static final String TAG = "VideoEncoder";
    public static final int FRAME_RATE = 25;
    /** Frames wider than this are scaled down to it (keeping their shape) before encoding. */
    public static final int MAX_WIDTH = 480;
    /** The frames one video is expected to have (the templates' 12 s), for the progress. */
    public static final int EXPECTED_FRAMES = 300;
    private static final Object END = new Object();

    private final EncodeListener listener;
    private final BlockingQueue<Object> frames = new LinkedBlockingQueue<>();
    private volatile Object lock = new Object();
    private volatile boolean running;
    private volatile boolean finished;
    private volatile boolean released;
    private File output;
    private String audioPath;

    public VideoEncoder(EncodeListener listener) {
        this.listener = listener;
    }

    public void setSyncLock(Object lock) {
        this.lock = lock;
    }

    /** The same as setSyncLock. */
    public void setLock(Object lock) {
        setSyncLock(lock);
    }

    /** Starts the encoding thread, which writes output once finish is called. */
    public void start(File output, String audioPath) {
        this.output = output;
        this.audioPath = audioPath;
        running = true;
        new Thread(this::encodeAll, TAG).start();
    }

    /** Queues one frame; ignored once encoding has stopped taking frames. */
    public void encodeFrame(Bitmap frame) {
        if (running && frame != null) {
            frames.add(frame);
        }
    }

    /** Takes no more frames; the queued ones are encoded and the file finished. */
    public void finish() {
        running = false;
        frames.add(END);
    }

    /** The same as finish. */
    public void stop() {
        finish();
    }

    /** false: takes no more frames. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Stops encoding at once; an unfinished video is left unfinished and no one is told. */
    public void release() {
        released = true;
        running = false;
        frames.add(END);
    }

    private void encodeAll() {
        SequenceEncoder encoder = null;
        SeekableByteChannel channel = null;
        int count = 0;
        try {
            Object next;
            while ((next = frames.take()) != END && !released) {
                Bitmap frame = (Bitmap) next;
                if (frame.getWidth() > MAX_WIDTH) {
                    frame = Bitmap.createScaledBitmap(frame, MAX_WIDTH, frame.getHeight() * MAX_WIDTH / frame.getWidth(), true);
                }
                int width = frame.getWidth() & ~1;
                int height = frame.getHeight() & ~1;
                if (encoder == null) {
                    channel = NIOUtils.writableChannel(output);
                    encoder = new SequenceEncoder(channel, Rational.R(FRAME_RATE, 1), Format.MOV, Codec.H264, null);
                }
                encoder.encodeNativeFrame(toPicture(frame, width, height));
                count++;
                listener.onProgress(Math.min(99, count * 100 / EXPECTED_FRAMES));
                Object l = lock;
                synchronized (l) {
                    l.notifyAll();
                }
            }
            if (released) {
                return;
            }
            if (encoder == null) {
                WeloveLog.debug(TAG, "no frame to encode");
                listener.onError();
                return;
            }
            encoder.finish();
            finished = true;
            WeloveLog.debug(TAG, count + " frames written to " + output + " (soundtrack " + audioPath + " not muxed)");
            listener.onFinished(output.getPath());
        } catch (Exception e) {
            WeloveLog.debug(TAG, "encoding failed: " + e);
            listener.onError();
        } finally {
            if (!finished) {
                NIOUtils.closeQuietly(channel);
            }
            Object l = lock;
            synchronized (l) {
                l.notifyAll();
            }
        }
    }

    /** The bitmap's top-left width x height as an RGB picture (jcodec keeps samples less 128). */
    private static Picture toPicture(Bitmap frame, int width, int height) {
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[3 * i] = (byte) (((p >> 16) & 0xFF) - 128);
            data[3 * i + 1] = (byte) (((p >> 8) & 0xFF) - 128);
            data[3 * i + 2] = (byte) ((p & 0xFF) - 128);
        }
        return picture;
    }
}
