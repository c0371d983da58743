/*
 * Shows the photos picked for a new post as a grid of square cells, each about a quarter of the
 * screen width. The list stays shared with the caller, and a single null entry at its head stands
 * for the "add photo" slot. updateAddPlaceholder re-checks that slot after every setPhotos and
 * removePhoto. Each real photo's view is registered with the PhotoUploadListener under the photo's
 * client id, and its upload status decides the overlay. Clicks go to OnItemClickListener with a
 * popType that separates the add slot (0) from a photo (1), and drag reordering arrives through
 * onItemMove.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.UpLoadImageView;
import com.talvotro.welove.life.newlife.model.PhotoItem;
import com.talvotro.welove.life.newlife.upload.PhotoUploadListener;
import com.talvotro.welove.timeline.ItemMoveListener;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;

public class NewLifePostFeedPhotoRVAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    /**
     * This is the same list object the caller passed to setPhotos, not a copy, so the adapter's
     * inserts, removals and moves change the caller's list too.
     */
    private ArrayList<PhotoItem> photos;
    private OnItemClickListener itemClickListener;
    /**
     * This must be set before any non-null photo is bound, because bindPhoto calls it without a
     * null check.
     */
    private PhotoUploadListener photoLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public ViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.life_feed_photo_item, null));
    }

    public void bindPhoto(final ViewHolder holder, final int position) {
        // The screen width minus a 50dp margin is split into four columns; for example, a 1080px
        // screen where 50dp is 150px gives (1080 - 150) / 4 = 232px square cells.
        int imageWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50)) / 4;
        ViewGroup.LayoutParams params = holder.ivPhotoItem.getLayoutParams();
        params.width = imageWidth;
        params.height = imageWidth;
        holder.ivPhotoItem.setLayoutParams(params);

        if (photos != null) {
            final PhotoItem photoItem = photos.get(position);
            // Holders are recycled, so a bounce started for an earlier add slot has to be stopped
            // here, or a reused holder would keep animating.
            if (holder.guideAnimator != null) {
                holder.guideAnimator.cancel();
                holder.guideAnimator = null;
            }
            if (photoItem == null) {
                // The guide arrow shows only when the add slot is the sole entry, meaning no photo
                // has been picked yet.
                if (photos.size() > 1) {
                    holder.ivPhotoAddGuide.setVisibility(View.GONE);
                }else {
                    holder.ivPhotoAddGuide.setVisibility(View.VISIBLE);
                    // This moves the guide 0 to 10 px down and back every 400 ms, reversing
                    // forever, and keeps the animator on the holder so the next bind can cancel
                    // it.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.ivPhotoAddGuide, "translationY", 0, 10);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatMode(ObjectAnimator.REVERSE);
                    animator.setDuration(400);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.start();
                    holder.guideAnimator = animator;
                }
                holder.ivPhotoItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.ivPhotoItem.setImageResource(R.drawable.ic_timeline_post_feed_image_holder);
                holder.ivPhotoItem.setInProgress(false);
                holder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The add slot reports popType 0 with the position it was bound at.
                            itemClickListener.onItemClicked(v, photos, 0, position);
                        }
                    }
                });
            } else {
                holder.ivPhotoAddGuide.setVisibility(View.GONE);
                ImageLoader.getInstance().load(photoItem.getPath())
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder).transform(1).cornerRadius(20)
                        .into(holder.ivPhotoItem);
                // Registration runs on every bind, so a recycled view is tied to the client id of
                // the photo it now shows.
                photoLoader.registerUploadView(photoItem.getClientId(), holder.ivPhotoItem);
                // Uploading and failed items both turn on the progress mask, with progress 0 and
                // -1 in turn; any other status clears the overlay.
                if (photoItem.getStatus() == PhotoItem.STATUS_UPLOADING) {
                    holder.ivPhotoItem.setInProgress(true);
                    holder.ivPhotoItem.setProgress(0);
                    holder.ivPhotoItem.setMaskId(R.drawable.life_upload_photo_progress);
                } else if (photoItem.getStatus() == PhotoItem.STATUS_FAILED) {
                    holder.ivPhotoItem.setInProgress(true);
                    holder.ivPhotoItem.setProgress(-1);
                    holder.ivPhotoItem.setMaskId(R.drawable.life_upload_photo_progress);
                } else {
                    holder.ivPhotoItem.setInProgress(false);
                }
                holder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is read at click time because drag moves can shift the
                            // item after binding; NO_POSITION means the holder is no longer tied
                            // to an item, so the click is dropped.
                            int currentPosition = holder.getAdapterPosition();
                            if (currentPosition != RecyclerView.NO_POSITION) {
                                itemClickListener.onItemClicked(v, photos, 1, currentPosition);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return photos!=null?photos.size():0;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPhotoLoader(PhotoUploadListener photoLoader) {
        this.photoLoader = photoLoader;
    }

    /**
     * Returns a new list without the null add slot and without items whose path is empty; the
     * input list is left as it is and must not be null.
     */
    public ArrayList<PhotoItem> filterValidPhotos(ArrayList<PhotoItem> list) {
        ArrayList<PhotoItem> validPhotos = new ArrayList<>();
        for (PhotoItem photoItem : list) {
            if (photoItem == null || "".equals(photoItem.getPath())) {
                continue;
            }
            validPhotos.add(photoItem);
        }
        return validPhotos;
    }

    public void setPhotos(ArrayList<PhotoItem> photos) {
        try {
            // Only the reference is stored, so the add slot inserted next lands in the caller's
            // list.
            this.photos = photos;
        }catch (Exception e){
            e.printStackTrace();
        }

        updateAddPlaceholder();
        notifyDataSetChanged();
    }

    // A null entry at the head of the list is the "add photo" slot
    public void updateAddPlaceholder(){
        if(this.photos != null) {
            // Below 12 entries a slot is added at index 0; for example, three photos become [null,
            // p1, p2, p3].
            if(this.photos.size() < 12 && !photos.contains(null)) {
                photos.add(0,null);
            }

            // Past 12 entries the slot is dropped again; for example, 12 photos plus the slot make
            // 13, and the null is removed.
            if(this.photos.size() > 12 && photos.contains(null)) {
                if(photos != null) {
                    photos.remove(null);
                }
            }
        }
    }

    /**
     * The index is an adapter position, so it counts the add slot at 0 when that slot is present.
     */
    public void removePhoto(int index) {
        if (photos != null) {
            this.photos.remove(index);
            updateAddPlaceholder();
            notifyDataSetChanged();
        }
    }

    /**
     * Entries are matched by path, and a null slot counts as an empty path; item and its path must
     * be non-null.
     */
    public int indexOfPhoto(PhotoItem item) {
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                String id = "";
                if (photos.get(i) != null) {
                    id = photos.get(i).getPath();
                }
                if (item.getPath().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first and then inserting shifts the items in between by one; for example,
        // moving 1 to 3 turns [P, a, b, c] into [P, b, c, a].
        if (photos != null && photos.size() > 0) {
            PhotoItem fromItem = photos.get(fromPosition);
            photos.remove(fromPosition);
            photos.add(toPosition, fromItem);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it is moved.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo_item)
        UpLoadImageView ivPhotoItem;
        @BindView(R.id.iv_photo_add_guide)
        ImageView ivPhotoAddGuide;
        /**
         * This holds the add-guide bounce running in this holder, or null, so a rebind can cancel
         * it.
         */
        ObjectAnimator guideAnimator;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * popType is 0 for the add slot and 1 for an existing photo, and position is an index into
         * photos.
         */
        void onItemClicked(View v, ArrayList<PhotoItem> photos, int popType, int position);
    }
}
