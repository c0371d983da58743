/*
 * Shows local photo paths as tiles whose width follows each image's aspect ratio, and lets the
 * user pick up to nine of them. getItemViewType reads each file's bounds and returns 100 times
 * width over height. onCreateViewHolder turns that number back into a tile width, so tiles with
 * the same ratio share recycled holders. Each ViewHolder binds one path, loads it through
 * ImageLoaderManager, and adds or removes it in the shared selectPath list when its overlay is
 * tapped. The pick_is_select tag on the check image mirrors whether the bound path is selected.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {
    private Context context;
    private List<String> photoPres;
    /**
     * Paths the user picked, in click order, with no duplicates and at most nine entries; every
     * ViewHolder reads and changes this one list.
     */
    private List<String> selectPath;


    public PhotoGalleryAdapter(Context context, List<String> photoPres) {
        this.context = context;
        this.photoPres = photoPres;
        this.selectPath = new ArrayList<>();
    }

    /**
     * Returns the live list, so the caller sees any picks or removals made after the call.
     */
    public List<String> getSelectPath() {
        return selectPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_photo_gallery_item, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // viewType is the ratio from getImageWidthHeight: a 1600x1200 photo gives 133, so a tile
        // 300px high becomes 399px wide. The height comes from the inflated layout, so this relies
        // on the layout giving a fixed pixel height.
        layoutParams.width = layoutParams.height * viewType / 100;
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getImageWidthHeight(photoPres.get(position));
    }

    /**
     * With inJustDecodeBounds set, only the header is read and no bitmap is kept. Integer division
     * truncates, so 1080x1920 gives 56. The file is read again on every call.
     */
    public int getImageWidthHeight(String originPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPath, options);
        return options.outWidth * 100 / options.outHeight ;  //100 * 宽/高
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(position, photoPres.get(position));
    }

    @Override
    public int getItemCount() {
        return photoPres.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectImage;
        public FrameLayout selectLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.timeline_photo_pre);
            selectImage = (ImageView) itemView.findViewById(R.id.timeline_select_img);
            selectLayout = (FrameLayout) itemView.findViewById(R.id.timeline_select_layout);
        }

        public void bindItem(final int position, final String finalPath) {
            // The check state is reset from selectPath on every bind, because a recycled holder
            // may still show the state of the path it showed before.
            if (selectPath.contains(finalPath)) {
                select();
            } else {
                unSelect();
            }
            ImageLoaderManager.get().displayImage(finalPath, imageView, R.drawable.ab_timeline_single_photo_bg, R.drawable.feed_photo_loading_failed);
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消选择
                    if ((Boolean) selectImage.getTag(R.id.pick_is_select)) {
                        if (selectPath.contains(finalPath)) {
                            unSelect();
                            selectPath.remove(finalPath);
                        }
                    } else {
                        // 最多只能选择9张
                        if (selectPath.size() < 9) {
                            if (!selectPath.contains(finalPath)) {
                                select();
                                selectPath.add(finalPath);
                            }
                        } else {
                            ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), String.valueOf(9)));
                        }
                    }
                }
            });
            // Keeps the bound position and path on the image view under these tag ids.
            imageView.setTag(R.id.pick_image_position,position);
            imageView.setTag(R.id.pick_image_path,finalPath);
        }

        void select() {
            selectImage.setBackgroundDrawable(null);
            selectImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_selected));
            // A semi-transparent black filter dims a picked photo; unSelect clears the filter.
            imageView.setColorFilter(Color.parseColor("#77000000"));
            selectImage.setTag(R.id.pick_is_select, true);
        }

        void unSelect() {
            selectImage.setBackgroundDrawable(null);
            selectImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_default));
            imageView.setColorFilter(null);
            selectImage.setTag(R.id.pick_is_select, false);
        }


    }
}
