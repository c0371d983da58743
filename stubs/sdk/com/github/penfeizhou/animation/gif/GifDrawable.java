// Stand-in for the animation library's GIF drawable (com.github.penfeizhou.android.animation:gif, whose
// GIF decoder is an Android-only native library that this host can't load):
// it shows the loader's resource as a still picture; when it becomes visible it "plays" once,
// telling its callbacks that the animation started and ended, so chains that wait for the end go on.
package com.github.penfeizhou.animation.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable2Compat {

    private final Drawable frame;
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean played;

    public GifDrawable(ResourceStreamLoader loader) {
        frame = ContextCompat.getDrawable(loader.getContext(), loader.getResId());
    }

    /** How many times it plays; the stand-in plays once. */
    public void setLoopLimit(int loopLimit) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            frame.setBounds(getBounds());
            frame.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (frame != null) {
            frame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (frame != null) {
            frame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible && !played) {
            start();
        }
        return changed;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        played = true;
        handler.post(() -> {
            for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                callback.onAnimationStart(this);
            }
            running = false;
            for (AnimationCallback callback : new ArrayList<>(callbacks)) {
                callback.onAnimationEnd(this);
            }
        });
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }
}
