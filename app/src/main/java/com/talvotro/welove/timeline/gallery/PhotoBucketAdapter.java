/*
 * Backs the album grid: each cell shows a bucket's thumbnail, its photo count and its name.
 * PhotoBucketListActivity fills it with addAll and provides the selection limit; tapping a
 * thumbnail opens CustomGalleryActivity for that bucket, with the result requested on the list
 * activity under REQUEST_CODE_SELECT_PHOTO. Thumbnails load through the shared ImageLoader with
 * this adapter as listener, using the same placeholder, failure and completion handling as
 * GalleryAdapter.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.ArrayList;

public class PhotoBucketAdapter extends BaseAdapter implements ImageLoadingListener {
	
	private ArrayList<PhotoBucket> data = new ArrayList<PhotoBucket>();
	private LayoutInflater infalter;
	private PhotoBucketListActivity activity;
	private ImageLoader imageLoader;
	
	public PhotoBucketAdapter(PhotoBucketListActivity activity) {
		imageLoader = ImageLoader.getInstance();
		infalter = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PhotoBucket getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears before copying; a null argument leaves the grid empty after the caught exception, and
	 * listeners are still notified.
	 */
	public void addAll(ArrayList<PhotoBucket> files) {
		
		try {
			data.clear();
			data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final PhotoBucket photoBucket = data.get(position);

		if(convertView == null){
			convertView = infalter.inflate(R.layout.photo_bucket_item, null);
			
			ViewHolder holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.photo_bucket);
			holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.photoCount = (TextView) convertView.findViewById(R.id.photoCount);
			holder.bucketName = (TextView) convertView.findViewById(R.id.bucketName);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		holder.image.setTag(position);
		// Rebuilt on every bind so a recycled row captures the bucket now at this position; only
		// the bucket name and the limit travel in the extras.
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(PhotoBucketAdapter.this.activity, CustomGalleryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bucketName", photoBucket.getName());
				bundle.putInt("maxPhotoCount", PhotoBucketAdapter.this.activity.getMaxPhotoCount());
				intent.putExtras(bundle);
				
				PhotoBucketAdapter.this.activity.startActivityForResult(intent, PhotoBucketListActivity.REQUEST_CODE_SELECT_PHOTO);
			}
		});

		final int photoSize = getPhotoSize();

		// The outer layout is the photo plus 25 dip wide and 55 dip tall: with a 330 px photo at 3
		// px per dip, that is 405 by 495 px.
		ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
		layoutParams.width = photoSize + DensityUtil.dip2px(25);
		layoutParams.height = photoSize + DensityUtil.dip2px(55);
		holder.layout.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams layoutParams2 = holder.image.getLayoutParams();
		layoutParams2.width = photoSize;
		layoutParams2.height = photoSize;
		holder.image.setLayoutParams(layoutParams2);

		try{
			ImageDispalyOptions imageDispalyOptions = new ImageDispalyOptions.Builder().setImageWidth(photoSize).setImageHeight(photoSize).build();
			
			ImageLoaderCallbackData callbackData = new ImageLoaderCallbackData();
			callbackData.targetWidth = photoSize;
			callbackData.targetHeight = photoSize;
			// The thumbnail path doubles as URI and cache key; callbackData is the object
			// onLoadingComplete casts its data argument to.
			imageLoader.displayImage(photoBucket.getThumbnailPath(), photoBucket.getThumbnailPath(), holder.image, imageDispalyOptions, this, callbackData);
		}catch(Exception e){
			e.printStackTrace();
		}

		holder.photoCount.setText(String.valueOf(photoBucket.getPhotoCount()));
		holder.bucketName.setText(photoBucket.getName());
		
		return convertView;
	}
	
	public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

	public class ViewHolder {
		RelativeLayout layout;
		ImageView image;
		TextView photoCount;
		TextView bucketName;
	}
	
	/**
	 * Two columns: subtract two 30-dip margins and an 80-dip allowance, then halve. At 3 px per
	 * dip on a 1080 px screen, (1080 - 180 - 240) / 2 = 330 px.
	 */
	private int getPhotoSize(){
		int horizontalPaddingDipVal = 30;
		
		int horizontalSpace = DensityUtil.dip2px(horizontalPaddingDipVal)*2;
		
		int columnWidth = DensityUtil.dip2px(80);
		
		int screenWidth = ImageUtil.getScreenSize().getWidth();
		int photoSize = (screenWidth - horizontalSpace - columnWidth)/2;
		
		return photoSize;
	}

	@Override
	public void onLoadingWillStart(String imageUri, String cacheKey, View view, Object data) {
		ImageView imageView = (ImageView) view;
		// Reset here because a recycled view may still be in MATRIX mode from an earlier
		// completion.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.feed_photo_loading);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, String cacheKey, View view, Object data) {
		ImageView imageView = (ImageView) view;  
		imageView.setImageResource(R.drawable.feed_photo_loading_failed);
	}

	@Override
	public void onLoadingComplete(String imageUri, String cacheKey, View view, Bitmap bitmap, Object data) {
		ImageView imageView = (ImageView) view;  
		// Set before rotateImageView, which receives the bitmap size and the target size; the cast
		// below expects the ImageLoaderCallbackData given to displayImage.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageBitmap(bitmap);
		
		ImageLoaderCallbackData callbackData = (ImageLoaderCallbackData)data;
		ImageUtil.rotateImageView(imageUri, imageView, bitmap.getWidth(), bitmap.getHeight(), callbackData.targetWidth, callbackData.targetHeight);
	}

	@Override
	public void onLoadingCancelled(String imageUri, String cacheKey, View view, Object data) {
		
	}

	@Override
	public void onLoadingPublishing(String imageUri, String cacheKey, View view, long totalSize, long readSize, Object data) {
		
	}

	/**
	 * Carries the cell size through the asynchronous load for use in onLoadingComplete.
	 */
	public static class ImageLoaderCallbackData{
		int targetWidth;
		int targetHeight;
	}
}
