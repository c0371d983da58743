/*
 * Shows an emotion in an ImageView, either from an em index resolved through a fresh
 * EmotionMemCache or from a list of image files. Every overload ends in the four-argument file
 * version. With more than one file, each frame is loaded as a bitmap through Glide. Once all
 * frames have arrived they are joined into a looping AnimationDrawable, which keeps running only
 * if the item is marked as playing. With a single file, Glide loads it straight into the view.
 */
package com.talvotro.welove.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.welove.emotion.load.cache.EmotionMemCache;
import com.talvotro.welove.pair.model.ChatItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmotionLoad {

    public static void load(ImageView imageView, Object emotion, int em) {
        load(imageView.getContext(), imageView, emotion, em);
    }

    public static void load(Context context, ImageView core, Object emotion, int em) {
        // A new cache object is built on every call, and its getEmotion result is used as the
        // frame files for em.
        load(context, core, emotion, new EmotionMemCache().getEmotion(em));

    }

    public static void load(ImageView core, Object emotion, List<File> files) {
        load(core.getContext(), core, emotion, files);
    }

    public static void load(Context context, final ImageView core, Object emotion, final List<File> files) {
        // The cast throws ClassCastException for any emotion that is not a CustomEmotionItem, in
        // the single-file branch as well.
        final ChatItem.CustomEmotionItem customEmotionItem = (ChatItem.CustomEmotionItem) emotion;
        // The load state is set to 1 before any loading starts, and this method does not change it
        // afterward.
        customEmotionItem.setLoadState(1);
        final AnimationDrawable ad = new AnimationDrawable();
        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int fc = files.size();
        if (fc > 1) {
            // number of frames loaded so far, shared with the callbacks
            final int[] loadedCount = new int[]{0};
            for (int i = 0; i < files.size(); i++) {
                Glide.with(context)
                        .asBitmap()
                        .load(files.get(i))
                        .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                    // Frames are kept in the order their loads finish, not in the
                                    // order of files.
                                    bitmaps.add(resource);
                                    loadedCount[0]++;
                                    // The drawable is built only when the count equals the file
                                    // count. With 3 files that happens on the third callback. A
                                    // load that fails never calls onResourceReady, so then no
                                    // animation is set.
                                    if (loadedCount[0] == files.size()) {
                                        for (Bitmap bitmap : bitmaps) {
                                            BitmapDrawable bitmapDrawable
                                                    = new BitmapDrawable(core.getResources(), bitmap);
                                            // Each loop pass overwrites the minimum size, so the
                                            // last frame's dimensions win.
                                            core.setMinimumHeight(bitmap.getHeight());
                                            core.setMinimumWidth(bitmap.getWidth());
                                            // Each frame is shown for 500 ms, and
                                            // setOneShot(false) makes the sequence loop.
                                            ad.addFrame(bitmapDrawable, 500);
                                        }
                                        ad.setOneShot(false);
                                        core.setImageDrawable(ad);
                                        // Starting is queued on the view's message queue. When the
                                        // item is not playing, the animation is stopped right
                                        // after it starts, which leaves a still frame.
                                        core.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ad.start();
                                                if (!customEmotionItem.isPlaying()) {
                                                    ad.stop();
                                                }
                                            }
                                        });
                                    }
                                }

                            });
            }
        } else {
            // files.get(0) throws IndexOutOfBoundsException when files is empty. DATA caches the
            // source file's bytes on disk.
            Glide.with(context)
                    .load(files.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(core);
        }

    }
}
