package com.talvotro.welove.mvp.maincover.album;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cover-photo page's grid: a header row (a hint, a full row wide), the camera cell, then the
 * current album's photos as square cells. A tap tells the page the cell's view, type and (for a
 * photo) its path.
 */
public class MainAlbumRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A photo of the album. */
    public static final int TYPE_PHOTO = 0;
    /** The header row; a tap on it does nothing. */
    public static final int TYPE_HEADER = 1;
    /** The cell that opens the camera. */
    public static final int TYPE_CAMERA = 2;

    /** Cells before the first photo: the header and the camera cell. */
    private static final int LEADING_CELLS = 2;

    private final AlbumContract.AlbumView albumView;
    private final List<String> photos = new ArrayList<>();

    public MainAlbumRVAdapter(AlbumContract.AlbumView albumView) {
        this.albumView = albumView;
    }

    /** Shows these photo paths (the grid is redrawn). */
    public void setPhotos(List<String> paths) {
        photos.clear();
        if (paths != null) {
            photos.addAll(paths);
        }
        notifyDataSetChanged();
    }

    /** True for a row that fills the grid's whole width. */
    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    /** The photo path at the position, or null for the header and the camera cell. */
    public String getPhoto(int position) {
        return position >= LEADING_CELLS ? photos.get(position - LEADING_CELLS) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position == 1 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        return photos.size() + LEADING_CELLS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            int pad = DensityUtil.dip2px(12);
            header.setPadding(pad, pad, pad, pad);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setTextColor(Color.GRAY);
            header.setText(R.string.album_cover_pick_hint);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = header;
        } else {
            int side = parent.getWidth() > 0 ? parent.getWidth() / 4 : DensityUtil.getScreenWidth() / 4;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            if (viewType == TYPE_CAMERA) {
                cell.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
                TextView camera = new TextView(context);
                camera.setText(R.string.album_cover_camera);
                camera.setTextColor(Color.WHITE);
                camera.setGravity(Gravity.CENTER);
                cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundResource(R.color.imageloader_thumbnail_placeholder);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view = cell;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        final String path = getPhoto(position);
        if (type == TYPE_PHOTO) {
            ImageView image = (ImageView) ((FrameLayout) holder.itemView).getChildAt(0);
            Glide.with(image.getContext()).load(new File(path)).centerCrop().into(image);
        }
        holder.itemView.setOnClickListener(v -> albumView.onItemAction(v, type, path));
    }
}
