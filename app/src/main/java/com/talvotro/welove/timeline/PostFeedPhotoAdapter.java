/*
 * Backs the photo grid of a new feed post. A null entry stands for the "add photo" cell, which
 * opens ImagePickerDialog. Every other entry loads from its sdcard path through ImageLoader, with
 * this adapter as the loading listener, and a tap on it opens EditSelectedImageActivity with the
 * real photos. Each cell is a square sized from the screen width, and that size travels in
 * ImageLoaderCallbackData to onLoadingComplete. Every mutator calls notifyDataSetChanged so the
 * grid redraws.
 */
package com.talvotro.welove.timeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.timeline.gallery.EditSelectedImageActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.ArrayList;

public class PostFeedPhotoAdapter extends BaseAdapter implements ImageLoadingListener {

	/**
	 * May hold null entries, which getView draws as the add cell. getCopyForView filters them out.
	 */
	private ArrayList<PhotoViewData> selectedPhotoList = new ArrayList<PhotoViewData>();
	private LayoutInflater infalter;
	private ImageLoader imageLoader;
	private FragmentActivity activity;
	
	public PostFeedPhotoAdapter(FragmentActivity activity) {
		imageLoader = ImageLoader.getInstance();
		infalter = LayoutInflater.from(activity);
		this.activity = activity;
	}

	/**
	 * Refreshes only if ArrayList.add reports a change, which it does for every add, including
	 * null.
	 */
	public boolean add(PhotoViewData photoViewData) {
		boolean result = selectedPhotoList.add(photoViewData);
		if (result) {
			notifyDataSetChanged();
		}
		return result;
	}

	public void remove(int index) {
		selectedPhotoList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Matches by sdcard path, and a null list entry counts as "". The argument and its path must
	 * be non-null, or equals throws.
	 */
	public int indexOf(PhotoViewData photoViewData) {
		if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
			for (int i = 0; i < selectedPhotoList.size(); i++) {
				String sdcardPath = "";
				if (selectedPhotoList.get(i) != null) {
					sdcardPath = selectedPhotoList.get(i).getSdcardPath();
				}
				
				if (photoViewData.getSdcardPath().equals(sdcardPath)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return selectedPhotoList.size();
	}

	@Override
	public PhotoViewData getItem(int position) {
		return selectedPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the whole list. If the argument is null, the clear has already run, so the adapter
	 * ends up empty and is still refreshed.
	 */
	public void addAll(ArrayList<PhotoViewData> pathList) {
		try {
			selectedPhotoList.clear();
			selectedPhotoList.addAll(pathList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int finalPosition, View convertView, ViewGroup parent) {
		// Reads the entry before any view work, so a position beyond the list throws here.
		PhotoViewData photoViewData = selectedPhotoList.get(finalPosition);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.timeline_feed_photo_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Fits four squares across after 50dp of spacing. For example, a 1080px-wide screen with
		// 50dp = 150px gives (1080 − 150) / 4 = 232px per side.
		int widthAndHeight = (ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(50)) / 4;

		ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
		layoutParams.width = widthAndHeight;
		layoutParams.height = widthAndHeight;
		viewHolder.image.setLayoutParams(layoutParams);

		if(photoViewData == null) {
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.image.setImageResource(R.drawable.timeline_add_photo);
			// A listener is set on every bind because convertViews are reused, so a recycled cell
			// must not keep another row's click action.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImagePickerDialog picker = new ImagePickerDialog();
					picker.setCrop(false);
					picker.setCameraRequestCode(701);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						picker.setCrop(false);
						picker.setGalleryRequestCode(702);
					} else {
						picker.setGalleryRequestCode(700);
						// The list still holds this null add cell, so size minus one is the photo
						// count. For example, 3 photos plus the cell give 9 − 4 + 1 = 6 more
						// picks, allowing nine in all.
						picker.setMaxSelectCount(9 - selectedPhotoList.size() + 1);
					}
					
					picker.show(activity.getSupportFragmentManager(), "");
				}
			});
		} else {
			ImageDispalyOptions imageDispalyOptions = new ImageDispalyOptions.Builder().setImageWidth(widthAndHeight).setImageHeight(widthAndHeight).build();
			// Carries the cell size to onLoadingComplete, which receives it back as the data
			// argument.
			ImageLoaderCallbackData imageLoaderCallbackData = new ImageLoaderCallbackData();
			imageLoaderCallbackData.targetWidth = widthAndHeight;
			imageLoaderCallbackData.targetHeight = widthAndHeight;
			imageLoader.displayImage(photoViewData.getSdcardPath(), photoViewData.getSdcardPath(), viewHolder.image, imageDispalyOptions, this, imageLoaderCallbackData);
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, EditSelectedImageActivity.class);
					// Sends only entries with a non-null, non-empty path, together with the tapped
					// position in the full list.
					intent.putExtra("selected_photo_path", getCopyForView());
					intent.putExtra("position", finalPosition);
					activity.startActivityForResult(intent, 703);
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached in the convertView's tag so a reused cell skips findViewById.
	 */
	public class ViewHolder {
		ImageView image;
	}
	
	public void clear() {
		selectedPhotoList.clear();
		notifyDataSetChanged();
	}

	private ArrayList<PhotoViewData> getCopyForView() {
		ArrayList<PhotoViewData> views = new ArrayList<PhotoViewData>();
		for(PhotoViewData view:selectedPhotoList) {
			if(view!=null&&!"".equals(view.getSdcardPath())) {
				views.add(view);
			}
		}
		return views;
	}
	
	@Override
	public void onLoadingWillStart(String url, String largePath, View view, Object data) {
		// The placeholder uses CENTER_CROP, and onLoadingComplete switches the scale type once the
		// bitmap arrives.
		ImageView _view = (ImageView) view;
		_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		((ImageView) view).setImageResource(R.drawable.feed_photo_loading);
	}

	@Override
	public void onLoadingFailed(String url, String largePath, View view, Object data) {
		((ImageView) view).setImageResource(R.drawable.feed_photo_loading_failed);
	}

	@Override
	public void onLoadingComplete(String url, String largePath, View view, Bitmap loadedBitmap, Object data) {
		ImageView _view = (ImageView) view;
		// MATRIX is set before ImageUtil.rotateImageView, which is given the bitmap size and the
		// target cell size. The data argument must be the ImageLoaderCallbackData passed in
		// getView, or the cast fails.
		_view.setScaleType(ImageView.ScaleType.MATRIX);
		((ImageView) view).setImageDrawable(new RoundedBitmapDrawable(loadedBitmap, 10, 0, 0));
		ImageLoaderCallbackData imageLoaderCallbackData = (ImageLoaderCallbackData) data;
		ImageUtil.rotateImageView(url, _view, loadedBitmap.getWidth(), loadedBitmap.getHeight(), imageLoaderCallbackData.targetWidth, imageLoaderCallbackData.targetHeight);
	}

	@Override
	public void onLoadingCancelled(String url, String largePath, View view, Object data) {

	}
	
	@Override
	public void onLoadingPublishing(String url, String largePath, View view, long current, long total, Object data) {

	}
	
	public static class ImageLoaderCallbackData {
		int targetWidth;
		int targetHeight;
	}
}
