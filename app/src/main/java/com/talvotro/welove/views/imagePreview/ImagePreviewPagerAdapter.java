/*
 * Each page is a new PhotoView built when needed and removed when the pager lets it go; no views
 * are reused. instantiateItem returns the view itself as the page key, so isViewFromObject is an
 * identity check and destroyItem can cast the key back to a View.
 */
package com.talvotro.welove.views.imagePreview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

/**
 * The preview screens' pages: one zoomable photo per image path, loaded with Glide (GIFs animate
 * only when needGif). A tap on a photo goes to the click listener, a long press to the long-click
 * listener.
 */
public class ImagePreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held as given, not copied: if the caller changes the list, the pager learns of it only
     * through notifyDataSetChanged.
     */
    private final List<String> imagePaths;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private final boolean needGif;

    public ImagePreviewPagerAdapter(Context context, List<String> imagePaths, View.OnClickListener clickListener,
                                    View.OnLongClickListener longClickListener, boolean needGif) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.needGif = needGif;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        File file = new File(imagePaths.get(position));
        // A plain load lets Glide decode a GIF as an animation; asBitmap decodes one still frame,
        // the first.
        if (needGif) {
            Glide.with(context).load(file).fitCenter().into(photoView);
        } else {
            Glide.with(context).asBitmap().load(file).fitCenter().into(photoView);
        }
        // Taps come through PhotoView's view-tap callback; the tap position is dropped, and the
        // callback does nothing when clickListener is null.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        // With a null listener, a long press does nothing.
        photoView.setOnLongClickListener(longClickListener);
        // The page fills the pager.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
