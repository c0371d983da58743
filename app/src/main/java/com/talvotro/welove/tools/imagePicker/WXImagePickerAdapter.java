/*
 * Binds each picture file of the list to a reused grid cell, whose thumbnail the shared
 * ImageLoader decodes at about the cell's size and puts in the cell's image view itself. Taps
 * change mSelectedImage, the one selection list every cell reads, and then ask the activity to
 * refresh its count. Binding redraws each cell's check mark from that list, since cells are
 * reused.
 */
package com.talvotro.welove.tools.imagePicker;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: one square cell per picture of the folder (three a row); a tap selects or
 * deselects it, up to the picker's limit. The selection is the pictures' paths, each once, in the
 * order they were picked.
 */
public class WXImagePickerAdapter extends RecyclerView.Adapter<WXImagePickerAdapter.ViewHolder> {

    private final WXImagePickerActivity activity;
    private final List<File> images;
    private final int cellSize;
    private final int maxCount;

    /**
     * Only add is checked: a path already held is not added again, and add returns false.
     */
    public List<String> mSelectedImage = new ArrayList<String>() {
        @Override
        public boolean add(String path) {
            return !contains(path) && super.add(path);
        }
    };

    public WXImagePickerAdapter(WXImagePickerActivity activity, List<File> images, int screenWidth, int maxCount) {
        this.activity = activity;
        this.images = images;
        // Integer division, so 1080 pixels give 360-pixel cells, and 1000 give 333, one pixel
        // short of the width.
        this.cellSize = screenWidth / 3;
        this.maxCount = maxCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ab_imagepicker_item, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String path = images.get(position).getAbsolutePath();
        holder.image.setContentDescription(images.get(position).getName());
        // Cleared so a reused cell does not show its old picture meanwhile; the loader also drops
        // an older load still running for this view.
        holder.image.setImageBitmap(null);
        // With no listener, the loader sets the bitmap itself. For a 4000 by 3000 picture and
        // 360-pixel cells, the sample size doubles to 8, and the picture is decoded at 500 by 375.
        ImageLoader.getInstance().displayImage(path, path, holder.image,
                new ImageDisplayOptions.Builder().setImageWidth(cellSize).setImageHeight(cellSize).build(), null, null);
        holder.check.setVisibility(mSelectedImage.contains(path) ? View.VISIBLE : View.INVISIBLE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked path can always be removed. At the limit, a new pick only shows the tip
                // and returns, leaving the mark and the count as they are; a limit of 0 lets
                // nothing be picked.
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                } else if (mSelectedImage.size() < maxCount) {
                    mSelectedImage.add(path);
                } else {
                    ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), maxCount));
                    return;
                }
                holder.check.setVisibility(mSelectedImage.contains(path) ? View.VISIBLE : View.INVISIBLE);
                activity.refreshSelectCount();
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ab_imagepicker_item_image);
            check = itemView.findViewById(R.id.ab_imagepicker_item_check);
        }
    }
}
