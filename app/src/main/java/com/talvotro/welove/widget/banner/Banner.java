/*
 * Shows a list of picture paths in a ViewPager, one ImageView per page, each filled by the image
 * loader. After start, a runnable on the main-thread handler moves to the next page every
 * delayTime milliseconds and posts itself again. Detaching removes that runnable and clears the
 * started flag, and nothing restarts it automatically, so start must be called again after the
 * view is attached again. setImages and setData replace the held list and make the adapter rebuild
 * its pages.
 */
package com.talvotro.welove.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.widget.banner.listener.OnItemClickListener;
import com.talvotro.welove.widget.banner.loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pictures that turns to the next one every delay time once started; a tap on a
 * picture goes to the item click listener with its position.
 */
public class Banner extends ViewPager {

    private final List<String> images = new ArrayList<>();
    /**
     * Bound to the main looper, so the page turns run on the UI thread that owns the pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerImageLoader imageLoader = new BannerImageLoader();
    private OnItemClickListener itemClickListener;
    /**
     * Milliseconds between page turns; a new value applies from the next post onward.
     */
    private int delayTime = 3000;
    /**
     * Guards start, so repeated calls post only one runnable.
     */
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture nothing turns, but the runnable still posts itself again
            // and keeps running until the view is detached.
            if (images.size() > 1) {
                // The modulo wraps back to the first page, e.g. with 3 pictures page 2 turns to
                // page 0.
                setCurrentItem((getCurrentItem() + 1) % images.size(), true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ImagesAdapter());
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void setImages(List<String> newImages) {
        // The list is copied into the banner's own list, so later changes to the caller's list
        // show nothing until this is called again.
        images.clear();
        if (newImages != null) {
            images.addAll(newImages);
        }
        getAdapter().notifyDataSetChanged();
    }

    /** An item that setData shows: the picture it has. */
    public interface ImageItem {
        String getImageUrl();
    }

    /** Shows the pictures of the items, in their order. */
    public void setData(List<? extends ImageItem> items) {
        List<String> urls = new ArrayList<>();
        if (items != null) {
            for (ImageItem item : items) {
                urls.add(item.getImageUrl());
            }
        }
        setImages(urls);
    }

    /** Starts turning the pages. */
    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(turnPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        started = false;
        super.onDetachedFromWindow();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loader is read here, when each page is built, so a loader set after setImages
            // applies only to pages built later.
            imageLoader.displayImage(images.get(position), view);
            // The position is captured when the page is built; getItemPosition forces a rebuild on
            // each data change, so it stays in step with the list.
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            // The ImageView itself is the key for its page, which isViewFromObject matches by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so new pictures replace the old ones.
            return POSITION_NONE;
        }
    }
}
