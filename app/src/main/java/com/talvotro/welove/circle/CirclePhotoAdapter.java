/*
 * Turns a list of photo URLs into square grid cells. onCreateViewHolder builds a SquareImageView
 * with a 2dp margin on every side, and onBindViewHolder has Glide load the URL at that position
 * into it. PhotoHolder keeps the image so binding needs no view lookup, and
 * CirclePhotoTimelineAdapter borrows the same cell making.
 */
package com.talvotro.welove.circle;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a push card: one square cell per photo URL (centre-cropped, with a small gap),
 * loaded with Glide. The grid's columns are set by the screen's layout manager.
 */
public class CirclePhotoAdapter extends RecyclerView.Adapter<CirclePhotoAdapter.PhotoHolder> {

    private final List<String> photos;

    public CirclePhotoAdapter(List<String> photos) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing; a given
        // list is kept as is, not copied.
        this.photos = photos == null ? new ArrayList<>() : photos;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SquareImageView image = new SquareImageView(parent.getContext());
        // The 2dp gap is rounded to pixels: at density 3.0 that is 6px on each side, so two
        // neighbours sit 12px apart.
        int gap = Math.round(2 * parent.getResources().getDisplayMetrics().density);
        // The width fills the column the layout manager gives; WRAP_CONTENT for the height is
        // overridden by SquareImageView's measuring.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(gap, gap, gap, gap);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        Glide.with(holder.image.getContext()).load(photos.get(position)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /** An image as tall as it is wide. */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec too, so a 300px wide column gives a
            // 300x300 cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
