/*
 * Plays a GIF file: setGifImage decodes it on a background thread and posts the frame list to the
 * main-looper handler, where start() shows frame 0 and schedules nextFrame by that frame's delay.
 * showNextFrame advances currentFrame, redraws and reschedules itself, halting on the last frame
 * unless loopAnimation is set. The generation counter turns a decode that finishes after a newer
 * setGifImage call into a no-op. Detaching removes the pending callback, and attaching posts it
 * again if frames are left to play.
 */
package com.talvotro.welove.views.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows a GIF animation from a file: decodes it off the main thread, then draws its frames one
 * after another, each for its own delay, fitted into the view and centred. It plays once and stays
 * on the last frame, or round and round after setLoopAnimation().
 */
public class GifView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect destination = new Rect();

    private List<GifFrame> frames;
    private int currentFrame;
    private boolean loopAnimation;
    /** Counts the images set, so a decoding finished after a newer setGifImage is dropped. */
    private int generation;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the GIF file at this path; an empty path or a file that is no GIF shows nothing. */
    public void setGifImage(final String path) {
        // Cancels the old timer and clears frames, so the previous image vanishes at once while
        // the new one decodes.
        stop();
        frames = null;
        invalidate();
        // Pre-increment gives each call a new number; an empty path still bumps it, which makes
        // any decode still running stale.
        final int myGeneration = ++generation;
        if (path == null || path.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GifFrame> decoded = null;
                try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                    GifDecoder decoder = new GifDecoder(in, null);
                    if (decoder.decode()) {
                        decoded = decoder.getFrames();
                    }
                } catch (IOException e) {
                    // unreadable file: nothing to show
                }
                final List<GifFrame> result = decoded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // result is null when decode() failed or the file could not be read; a
                        // mismatch means setGifImage ran again meanwhile (captured 3, field now
                        // 4), so these frames are dropped.
                        if (myGeneration == generation && result != null) {
                            start(result);
                        }
                    }
                });
            }
        }, "GifView").start();
    }

    /** Plays the animation round and round instead of once. */
    public void setLoopAnimation() {
        loopAnimation = true;
        // A new post is needed only when playback already halted on the last frame; otherwise the
        // pending nextFrame picks up loopAnimation itself, and removeCallbacks keeps a single post
        // pending.
        if (frames != null && currentFrame == frames.size() - 1) {
            handler.removeCallbacks(nextFrame);
            handler.postDelayed(nextFrame, frames.get(currentFrame).delay);
        }
    }

    private void start(List<GifFrame> decoded) {
        frames = decoded;
        currentFrame = 0;
        invalidate();
        // One frame is a still image, so no timer is started.
        if (frames.size() > 1) {
            handler.postDelayed(nextFrame, frames.get(0).delay);
        }
    }

    private void showNextFrame() {
        if (frames == null || frames.isEmpty()) {
            return;
        }
        // Returning without a post ends the timer chain; the view keeps drawing this last frame.
        if (currentFrame == frames.size() - 1) {
            if (!loopAnimation) {
                return;
            }
            currentFrame = 0;
        } else {
            currentFrame++;
        }
        invalidate();
        handler.postDelayed(nextFrame, frames.get(currentFrame).delay);
    }

    private void stop() {
        handler.removeCallbacks(nextFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if more than one frame exists and either looping is on or the last frame is
        // not yet reached; the current frame gets its full delay again.
        if (frames != null && frames.size() > 1 && (loopAnimation || currentFrame < frames.size() - 1)) {
            handler.removeCallbacks(nextFrame);
            handler.postDelayed(nextFrame, frames.get(currentFrame).delay);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null || frames.isEmpty()) {
            return;
        }
        Bitmap image = frames.get(currentFrame).image;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the whole image inside; e.g. a 100x50 image in a 300x300 area
        // gives min(3, 6) = 3, drawn 300x150 with top = paddingTop + 75.
        float scale = Math.min(availableWidth / (float) image.getWidth(), availableHeight / (float) image.getHeight());
        int w = Math.round(image.getWidth() * scale);
        int h = Math.round(image.getHeight() * scale);
        int left = getPaddingLeft() + (availableWidth - w) / 2;
        int top = getPaddingTop() + (availableHeight - h) / 2;
        destination.set(left, top, left + w, top + h);
        canvas.drawBitmap(image, null, destination, null);
    }
}
