/*
 * List adapter for the header-photo slots that mirrors every change into
 * TimelineHeadPhotoListCache. getView sizes each tile from the screen width and shows an add tile
 * for slots without an image. Otherwise it starts an async load with this adapter as listener and
 * passes the tile size through ImageLoaderCallbackData. The loader callbacks then swap in a
 * placeholder, a failure image or a rounded bitmap. HeadPhotoChangeDialog drives updates through
 * set().
 */
package com.talvotro.welove.timeline.headphoto;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvotro.welove.R;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.timeline.TimelineHeadPhotoListCache;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TimelineHeadPhotoAdapter extends BaseAdapter implements ImageLoadingListener{

    private ArrayList<TimelineHeadPhoto> selectedPhotoList = new ArrayList<TimelineHeadPhoto>();
    private LayoutInflater infalter;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private TimelineHeadPhotoActivity timelineHeadPhotoActivity;


    public TimelineHeadPhotoAdapter(TimelineHeadPhotoActivity timelineHeadPhotoActivity) {
        infalter = LayoutInflater.from(timelineHeadPhotoActivity);
        this.timelineHeadPhotoActivity = timelineHeadPhotoActivity;
    }

    /**
     * ArrayList.set returns the previous element, so a refresh happens only when the slot held a
     * non-null item. The cache is updated regardless. An index outside the current list throws
     * before the cache is touched.
     */
    public void set(int index, TimelineHeadPhoto headPhoto){
        if(selectedPhotoList.set(index, headPhoto) != null) {
            notifyDataSetChanged();
        }
        TimelineHeadPhotoListCache.getInstance().set(index, headPhoto);
    }

    @Override
    public int getCount() {
        return selectedPhotoList.size();
    }

    @Override
    public TimelineHeadPhoto getItem(int position) {
        return selectedPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces all slots and the cache list. Any exception is printed and swallowed, and the
     * refresh still runs, so the list may be left cleared or only partly updated.
     */
    public void addAll(ArrayList<TimelineHeadPhoto> photoList){
        try {
            selectedPhotoList.clear();
            selectedPhotoList.addAll(photoList);
            TimelineHeadPhotoListCache.getInstance().setPhotoList(photoList);
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry returns a null view instead of a tile.
        TimelineHeadPhoto timelineHeadPhoto = selectedPhotoList.get(position);
        if(timelineHeadPhoto == null) {
            convertView = null;
        }else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = infalter.inflate(R.layout.timeline_head_photo_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Example: with widthPixels 1080 and dip2px(50) returning 150, the tile is (1080 -
            // 150) / 3 = 310 px square.
            int image_size = (timelineHeadPhotoActivity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(50)) / TimelineHeadPhoto.PHOTO_MAX_SIZE;
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = image_size;
            layoutParams.height = image_size;
            holder.image.setLayoutParams(layoutParams);
            String mainUrl = null;
            if(timelineHeadPhoto.getMainUrl() != null ) {
                mainUrl = timelineHeadPhoto.getMainUrl();
            }else {
                mainUrl = timelineHeadPhoto.getPath();
            }
            // With no URL and no local path, the slot shows the add-photo drawable stretched to
            // fill the tile.
            if (mainUrl ==null) {
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image.setImageResource(R.drawable.timeline_add_head_photo);
            } else {
                ImageDisplayOptions options = new ImageDisplayOptions.Builder().setImageWidth(image_size)
                        .setImageHeight(image_size).build();
                // Carries the tile size to onLoadingComplete, which casts the callback object back
                // to this type.
                ImageLoaderCallbackData callBackData = new ImageLoaderCallbackData();
                callBackData.targetWidth = image_size;
                callBackData.targetHeight = image_size;
                imageLoader.displayImage(java.util.Collections.singletonList(mainUrl), mainUrl, holder.image, options, this, callBackData);
            }
            ViewGroup.LayoutParams progressBarLayoutParams = holder.progressBar.getLayoutParams();
            // The spinner is half the tile; for a 310 px tile that is 155 px.
            progressBarLayoutParams.width= image_size / 2;
            progressBarLayoutParams.height = image_size / 2;
            holder.progressBar.setLayoutParams(progressBarLayoutParams);

            if(timelineHeadPhoto.isProgress()){
                holder.progressBar.setVisibility(View.VISIBLE);
                // Clearing the listener stops a second change or delete on a slot with an
                // operation in progress. Recycled views would otherwise keep an old listener.
                holder.image.setOnClickListener(null);
            }else {
                holder.progressBar.setVisibility(View.GONE);
                // mainUrl may be null here, in which case the listener opens the picker directly.
                holder.image.setOnClickListener(new HeadPhotoEventListener(timelineHeadPhotoActivity, mainUrl, position));
            }
        }

        return convertView;

    }

    @Override
    public void onLoadingWillStart(List<String> s, String s2, View view, Object o) {
        ImageView imageView = (ImageView)view;
        // The placeholder uses CENTER_CROP. The failure callback does not reset the scale type, so
        // the failure image keeps this one.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.feed_photo_loading);
    }

    @Override
    public void onLoadingFailed(List<String> imageUrls, String s2, View view, Object o) {
        ImageView imageView = (ImageView)view;
        imageView.setImageResource(R.drawable.feed_photo_loading_failed);
    }

    @Override
    public void onLoadingComplete(List<String> imageUrls, String imageUrl, View view, Bitmap bitmap, Object o) {
        ImageView imageView = (ImageView)view;
        // MATRIX scaling is set before the image drawable is assigned and before
        // ImageUtil.rotateImageView receives the bitmap and target sizes.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        RoundedBitmapDrawable circularBitmapDrawable = new RoundedBitmapDrawable(bitmap, 10, 0, 0);
        imageView.setImageDrawable(circularBitmapDrawable);
        // Relies on getView always passing an ImageLoaderCallbackData; any other object would
        // throw ClassCastException.
        ImageLoaderCallbackData imageLoaderCallbackData = (ImageLoaderCallbackData)o;
        ImageUtil.rotateImageView(imageUrl, imageView, bitmap.getWidth(), bitmap.getHeight(), imageLoaderCallbackData.targetWidth, imageLoaderCallbackData.targetHeight);
    }

    @Override
    public void onLoadingCancelled(List<String> s, String s2, View view, Object o) {

    }

    @Override
    public void onLoadingPublishing(List<String> s, String s2, View view, long l, long l2, Object o) {

    }

    /**
     * Stored as the row view's tag so a recycled view reuses its image and progress bar lookups.
     */
    public class ViewHolder {
        ImageView image;
        ProgressBar progressBar;
    }

    /**
     * just for transfer callback data to the adapter.
     */
    public static class ImageLoaderCallbackData{

        /**
         * The width of the view.
         */
        int targetWidth;

        /**
         * The height of the view.
         */
        int targetHeight;
    }
}
