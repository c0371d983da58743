/*
 * Two image views in the frame trade roles. A Runnable posted on the main looper loads the next
 * picture into the back view, fades it in on top, swaps the front and back references, then posts
 * itself again. setImageUrls or setImageResIds fill the picture list, startBanner shows the first
 * picture and schedules the loop, and stopBanner cancels it.
 */
package com.talvotro.welove.album.recommend;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pictures (URLs, or drawables when there are none) in a frame: every few seconds the
 * next picture fades in over the shown one, using the frame's two image views in turn.
 */
public class RecommendBannerAdapter {

    /**
     * Time from one picture's start to the next fade, in ms; the fade itself lasts FADE_MS within
     * it.
     */
    private static final long INTERVAL_MS = 4000;
    private static final long FADE_MS = 600;

    private final FrameLayout container;
    private ImageView front;
    private ImageView back;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds String URLs or Integer resource ids; show tells them apart by type.
     */
    private final List<Object> pictures = new ArrayList<>();
    /**
     * Index of the picture currently in front.
     */
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With a single picture the first run returns without reposting, so the banner stays
            // still; a stopped banner ends the same way.
            if (!running || pictures.size() < 2) {
                return;
            }
            // Wraps around: with 3 pictures, index 2 goes back to 0.
            index = (index + 1) % pictures.size();
            show(back, pictures.get(index));
            back.setAlpha(0f);
            back.setVisibility(View.VISIBLE);
            // Raising back above front lets it fade in over the old picture, which stays visible
            // under it.
            back.bringToFront();
            back.animate().alpha(1f).setDuration(FADE_MS).start();
            // After the swap, the view just shown is front, and the old one becomes back for the
            // next turn.
            ImageView shown = back;
            back = front;
            front = shown;
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public RecommendBannerAdapter(FrameLayout container, ImageView front, ImageView back) {
        this.container = container;
        this.front = front;
        this.back = back;
    }

    /**
     * Replaces the list and resets to the first picture, but neither shows it nor restarts the
     * timer; startBanner does that.
     */
    public void setImageUrls(List<String> urls) {
        pictures.clear();
        pictures.addAll(urls);
        index = 0;
    }

    public void setImageResIds(List<Integer> resIds) {
        pictures.clear();
        pictures.addAll(resIds);
        index = 0;
    }

    /** Shows the first picture and starts turning them. */
    public void startBanner() {
        // Removing any pending turn first means a repeated start never leaves two loops running.
        handler.removeCallbacks(next);
        if (pictures.isEmpty()) {
            return;
        }
        show(front, pictures.get(index));
        front.setAlpha(1f);
        front.setVisibility(View.VISIBLE);
        running = true;
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stopBanner() {
        running = false;
        handler.removeCallbacks(next);
    }

    private void show(ImageView view, Object picture) {
        if (picture instanceof Integer) {
            view.setImageResource((Integer) picture);
        } else {
            // A non-Integer picture is cast to String and loaded with Glide, tied to the container
            // view.
            Glide.with(container).load((String) picture).centerCrop().into(view);
        }
    }
}
