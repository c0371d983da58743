package com.talvotro.welove.timeline;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the post screen. It shows the screen's own image list (set with
 * {@link #setImages}, not copied), in which a null entry at the first place is the "add photo"
 * cell, present while fewer than {@link #MAX_PHOTOS} photos are picked. A tap on the add cell is
 * action 0, a tap on a photo action 1.
 */
public class PostFeedPhotoRVAdapter extends RecyclerView.Adapter<PostFeedPhotoRVAdapter.PhotoHolder> {

    /** The most photos a post takes. */
    public static final int MAX_PHOTOS = 9;

    /** Hears taps: action 0 on the add cell, 1 on a photo; the list is the adapter's own. */
    public interface OnItemActionListener {
        void onItemAction(View view, ArrayList<GalleryImage> images, int action, int position);
    }

    private ArrayList<GalleryImage> images = new ArrayList<>();
    private OnItemActionListener onItemActionListener;

    public void setImages(ArrayList<GalleryImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public ArrayList<GalleryImage> getImages() {
        return images;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /** Puts the add cell first, unless it is there or the grid holds the most photos already. */
    public void appendAddButton() {
        if (!images.contains(null) && images.size() < MAX_PHOTOS) {
            images.add(0, null);
            notifyDataSetChanged();
        }
    }

    public void removeAddButton() {
        if (images.remove(null)) {
            notifyDataSetChanged();
        }
    }

    /** Adds a photo at the end, or (for null) the add cell at the first place. */
    public void addImage(GalleryImage image) {
        if (image == null) {
            images.add(0, null);
        } else {
            images.add(image);
        }
    }

    /** The photos of the list without the add cell. */
    public ArrayList<GalleryImage> filterImages(List<GalleryImage> list) {
        ArrayList<GalleryImage> result = new ArrayList<>();
        if (list != null) {
            for (GalleryImage image : list) {
                if (image != null) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * The place of the image in the grid, by identity or by path; an image with an empty path
     * stands for the add cell. -1 when it is not there.
     */
    public int indexOf(GalleryImage image) {
        for (int i = 0; i < images.size(); i++) {
            GalleryImage entry = images.get(i);
            if (entry == image) {
                return i;
            }
            if (image == null) {
                continue;
            }
            if (entry == null) {
                if (TextUtils.isEmpty(image.getPath())) {
                    return i;
                }
            } else if (TextUtils.equals(entry.getPath(), image.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public void removeAt(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_post_photo_item, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final GalleryImage image = images.get(position);
        if (image == null) {
            holder.photo.setTransitionName(null);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER);
            holder.photo.setImageResource(R.drawable.ic_timeline_post_add_photo);
        } else {
            int previewIndex = images.contains(null) ? position - 1 : position;
            holder.photo.setTransitionName(holder.itemView.getContext()
                    .getString(R.string.previewer_transition_name, previewIndex));
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.photo).load(new File(image.getPath())).centerCrop().into(holder.photo);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemActionListener != null && pos >= 0) {
                onItemActionListener.onItemAction(holder.photo, images, images.get(pos) == null ? 0 : 1, pos);
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo_item);
        }
    }
}
