package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.selectMultPhotoRecycler.SlideSelectRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of photos: square cells of one album, each with a check mark that selects it
 * (up to maxCount; in single pick style a new choice replaces the old one). A tap on the photo goes
 * to the image click listener with the position under the tag R.id.pick_image_position; a long
 * press and every change of the selection go to the PickItemListener. Slide selection of
 * SlideSelectRecyclerView selects the cells slid over.
 */
public class PickGridAdapter2 extends RecyclerView.Adapter<PickGridAdapter2.PhotoHolder>
        implements SlideSelectRecyclerView.SlideSelectable {

    /** Pick style of one photo (PickConfig's select mode). */
    public static final int PICK_STYLE_SINGLE = 1;

    /** Hears the grid's long presses and the selected count (as text). */
    public interface PickItemListener {
        void onLongClick(int position);

        void updateSelectText(String content);
    }

    private final Context context;
    private final int pickStyle;
    private final int maxCount;
    private final int cellSize;
    private final View.OnClickListener imageClickListener;
    private final PickItemListener listener;
    private final boolean needGif;
    private List<String> photos = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    public PickGridAdapter2(Context context, List<String> photos, int pickStyle, int columnCount, int maxCount,
                            View.OnClickListener imageClickListener, PickItemListener listener, boolean needGif) {
        this.context = context;
        if (photos != null) {
            this.photos = photos;
        }
        this.pickStyle = pickStyle;
        this.maxCount = maxCount;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, columnCount);
        this.imageClickListener = imageClickListener;
        this.listener = listener;
        this.needGif = needGif;
    }

    /** Shows another list of photos (the selection stays). */
    public void setData(List<String> photos) {
        this.photos = photos != null ? photos : new ArrayList<String>();
        notifyDataSetChanged();
    }

    /** Replaces the selection (e.g. with the one made in the preview). */
    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    /** The selected paths in the order they were chosen. */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView check = new ImageView(context);
        int pad = DensityUtil.dip2px(6);
        check.setPadding(pad, pad, pad, pad);
        cell.addView(check, new FrameLayout.LayoutParams(DensityUtil.dip2px(36), DensityUtil.dip2px(36), Gravity.TOP | Gravity.END));
        return new PhotoHolder(cell, photo, check);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        final String path = photos.get(position);
        if (needGif) {
            Glide.with(context).load(new File(path)).centerCrop().into(holder.photo);
        } else {
            Glide.with(context).asBitmap().load(new File(path)).centerCrop().into(holder.photo);
        }
        holder.check.setImageResource(selectedPaths.contains(path)
                ? R.drawable.icon_image_pick_selected : R.drawable.icon_image_pick_default);
        // the check mark is told apart by its picture's name
        holder.check.setContentDescription(new File(path).getName());

        holder.photo.setTag(R.id.pick_image_position, position);
        holder.photo.setOnClickListener(imageClickListener);
        holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
    }

    @Override
    public void onSlideSelect(int position) {
        if (position < 0 || position >= photos.size()) {
            return;
        }
        String path = photos.get(position);
        if (!selectedPaths.contains(path) && selectedPaths.size() < maxCount) {
            selectedPaths.add(path);
            notifyItemChanged(position);
            notifyCount();
        }
    }

    private void toggle(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() < maxCount) {
            selectedPaths.add(path);
        } else if (pickStyle == PICK_STYLE_SINGLE) {
            selectedPaths.clear();
            selectedPaths.add(path);
        } else {
            ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), maxCount));
            return;
        }
        notifyDataSetChanged();
        notifyCount();
    }

    private void notifyCount() {
        if (listener != null) {
            listener.updateSelectText(String.valueOf(selectedPaths.size()));
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView check;

        PhotoHolder(View itemView, ImageView photo, ImageView check) {
            super(itemView);
            this.photo = photo;
            this.check = check;
        }
    }
}
