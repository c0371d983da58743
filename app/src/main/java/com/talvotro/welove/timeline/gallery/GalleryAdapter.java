/*
 * Backs a photo grid in which each cell shows a thumbnail and a checkbox, with selection stored on
 * the PhotoViewData items themselves. CustomGalleryActivity fills it through addAll, supplies the
 * limit through getMaxPhotoCount and is told the selected count after each checkbox tap. getView
 * sizes each cell from the screen width and starts an asynchronous load through the shared
 * ImageLoader with this adapter as listener, so the onLoading callbacks paint the placeholder,
 * failure and finished states into the same ImageView. Tapping an image opens a preview of the
 * whole list for a result.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter implements ImageLoadingListener {
	
	/**
	 * The one list behind counts, selection queries and views; selection survives row recycling
	 * because it lives in each item, not in the row views.
	 */
	private ArrayList<PhotoViewData> data = new ArrayList<PhotoViewData>();
	private LayoutInflater infalter;
	private CustomGalleryActivity activity;
	private ImageLoader imageLoader;
	
	public GalleryAdapter(CustomGalleryActivity activity) {
		imageLoader = ImageLoader.getInstance();
		infalter = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PhotoViewData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Calls notifyDataSetChanged after the loop so visible checkboxes are rebound from the changed
	 * flags.
	 */
	public void selectAll(boolean selected) {
		for (int i=0; i<data.size(); i++) {
			data.get(i).setSeleted(selected);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns true for an empty list, since the loop finds no unselected item.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;

		for (int i=0; i<data.size(); i++) {
			if(!data.get(i).isSeleted()){
				isAllSelected = false;
				break;
			}
		}
		
		return isAllSelected;
	}
	
	public boolean isAnySelected(){
		boolean isAnySelected = false;
		
		for (int i=0; i<data.size(); i++) {
			if(data.get(i).isSeleted()){
				isAnySelected = true;
				break;
			}
		}
		
		return isAnySelected;
	}
	
	/**
	 * Builds a fresh list by scanning every item on each call; changeSelection and the checkbox
	 * listener each pay a full pass.
	 */
	public ArrayList<PhotoViewData> getSelected() {
		ArrayList<PhotoViewData> dataT = new ArrayList<PhotoViewData>();

		for (int i=0; i<data.size(); i++) {
			if (data.get(i).isSeleted()) {
				dataT.add(data.get(i));
			}
		}

		return dataT;
	}
	
	/**
	 * Replaces rather than appends. If files is null, addAll throws, the exception is printed, the
	 * list stays empty and listeners are still notified.
	 */
	public void addAll(ArrayList<PhotoViewData> files) {
		
		try {
			data.clear();
			data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * With a limit of 9: at 8 selected, tapping an unselected item selects it; at 9, tapping a
	 * selected item deselects it but an unselected one only shows the tip; above 9, nothing
	 * changes and the tip is shown. The checkbox found through v's ViewHolder tag is updated only
	 * on the first branch.
	 */
	public void changeSelection(View v, int position) {
		
		if(getSelected().size() <= this.activity.getMaxPhotoCount()){
			if (data.get(position).isSeleted()) {
				data.get(position).setSeleted(false);
			}else{
				if(getSelected().size() < this.activity.getMaxPhotoCount()){
					data.get(position).setSeleted(true);
				}else{
					showMaxPhotoCountTip();
				}
			}

			((ViewHolder) v.getTag()).imageCheckbox.setSelected(data.get(position).isSeleted());
		}else{
			showMaxPhotoCountTip();
		}
		
	}
	
	private void showMaxPhotoCountTip(){
		ResourceUtil.showMsg(ResourceUtil.getStr(R.string.max_photo_count_tip_1) + this.activity.getMaxPhotoCount() + ResourceUtil.getStr(R.string.max_photo_count_tip_2));
	}
	
	/**
	 * Matches on sdcard path, not identity, and returns the first match or -1; the argument's path
	 * is the receiver of equals, so it must not be null.
	 */
	public int indexOf(PhotoViewData imageEntry) {
		for (int i=0; i<this.data.size(); i++) {
			if (imageEntry.getSdcardPath().equals(this.data.get(i).getSdcardPath())) {
				return i;
			}
		}

		return -1;
	}
	
	@Override
	public View getView(final int finalPosition, View convertView, ViewGroup parent) {
		
		final PhotoViewData photoViewData = data.get(finalPosition);
		final String sdcardPath = photoViewData.getSdcardPath();

		final View finalConvertView;
		
		// A row is inflated only when no recycled view is offered; its ViewHolder is stored as the
		// view's tag so later binds skip findViewById.
		if(convertView == null){
			convertView = infalter.inflate(R.layout.custom_gallery_item, null);
			
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.imageCheckbox = (ImageView) convertView.findViewById(R.id.imageCheckbox);
			convertView.setTag(holder);
		}
		finalConvertView = convertView;
		
		ViewHolder holder = (ViewHolder) finalConvertView.getTag();
		
		holder.image.setTag(finalPosition);
		// Both listeners are replaced on every bind so a recycled row acts on its current
		// position, not the one it was built for.
		holder.imageCheckbox.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				changeSelection(finalConvertView, finalPosition);
				GalleryAdapter.this.activity.refreshSelectedCount(getSelected().size());
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the whole list, the tapped position and the limit; the result is requested
				// on the gallery activity under PhotoBucketListActivity's request code.
				Intent intent = new Intent(GalleryAdapter.this.activity, PreviewSelectedImageActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("position", finalPosition);
				intent.putExtra("maxPhotoCount", GalleryAdapter.this.activity.getMaxPhotoCount());
				
				GalleryAdapter.this.activity.startActivityForResult(intent, PhotoBucketListActivity.REQUEST_CODE_SELECT_PHOTO);
			}
		});

		final int photoSize = getPhotoSize();

		ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
		layoutParams.width = photoSize;
		layoutParams.height = photoSize;
		holder.image.setLayoutParams(layoutParams);

		try{
			ImageDispalyOptions imageDispalyOptions = new ImageDispalyOptions.Builder().setImageWidth(photoSize).setImageHeight(photoSize).build();
			
			ImageLoaderCallbackData callbackData = new ImageLoaderCallbackData();
			callbackData.targetWidth = photoSize;
			callbackData.targetHeight = photoSize;
			// The file path serves as both load URI and cache key; callbackData is the object
			// onLoadingComplete casts its data argument to.
			imageLoader.displayImage(sdcardPath, sdcardPath, holder.image, imageDispalyOptions, this, callbackData);
			
			// Set from the item on every bind so a recycled row shows this item's selection, not
			// the previous one's.
			holder.imageCheckbox.setSelected(photoViewData.isSeleted());
		}catch(Exception e){
			e.printStackTrace();
		}

		return convertView;
	}
	
	public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

	public class ViewHolder {
		ImageView image;
		ImageView imageCheckbox;
	}
	
	/**
	 * Three columns share the width left after five 10-dip gaps: if dip2px(10) is 30 px on a 1080
	 * px screen, (1080 - 150) / 3 = 310 px per side, integer division dropping any remainder.
	 */
	private int getPhotoSize(){
		int horizontalPaddingDipVal = 10;
		
		int horizontalSpace = DensityUtil.dip2px(horizontalPaddingDipVal)*5;
		
		int screenWidth = ImageUtil.getScreenSize().getWidth();
		int photoSize = (screenWidth - horizontalSpace)/3;
		
		return photoSize;
	}
	
	/**
	 * Copies path and size from the thumbnail rows for an image id; with several rows the loop
	 * leaves the last row's values, and with none or an error it returns an empty PhotoViewData.
	 */
	private PhotoViewData getThumbnailByImageId(int imageId){
		PhotoViewData photoViewData = new PhotoViewData();
		
		Cursor cursor = null;
		try{
			final String[] columns = {MediaStore.Images.Thumbnails.DATA, "width", "height"};  
	        final String whereClause = " image_id = ? ";
	        final String[] selectionArgs = {String.valueOf(imageId)};
			cursor = activity.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,  
		            columns, whereClause, selectionArgs, null); 
			if(cursor != null){
				if(cursor.getCount() > 0){
					while(cursor.moveToNext()){
						int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);  
						int widthColumnIndex = cursor.getColumnIndex("width");  
						int heightColumnIndex = cursor.getColumnIndex("height");
						
						photoViewData.setSdcardPath(cursor.getString(dataColumnIndex));
						photoViewData.setWidth(cursor.getInt(widthColumnIndex));
						photoViewData.setHeight(cursor.getInt(heightColumnIndex));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return photoViewData;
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
		// Set before rotateImageView, which receives the decoded bitmap size and the square target
		// size; the cast below expects the ImageLoaderCallbackData given to displayImage.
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
	 * Carries the cell size through the asynchronous load, since the listener methods otherwise
	 * get only the view and bitmap.
	 */
	public static class ImageLoaderCallbackData{
		int targetWidth;
		int targetHeight;
	}
}
