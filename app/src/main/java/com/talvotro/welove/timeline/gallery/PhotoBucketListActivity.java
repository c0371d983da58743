/*
 * Lists the device's image buckets as the first step of picking photos. onFragmentInit reads the
 * selection limit from the launching intent, sets up the top bar and calls init, which queries
 * MediaStore for distinct bucket names and, per bucket, its newest photo and photo count, then
 * hands the list to PhotoBucketAdapter. The adapter opens CustomGalleryActivity for a tapped
 * bucket with this activity's limit, and a RESULT_OK coming back under REQUEST_CODE_SELECT_PHOTO
 * is passed on to this activity's caller.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.widget.GridView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;

import java.util.ArrayList;

public class PhotoBucketListActivity extends BaseActivity {
	
	/**
	 * Intent extra key for the limit; both adapters use the same string literally when launching
	 * the next screen.
	 */
	public static final String MAX_PHOTO_COUNT_NAME = "maxPhotoCount";
	/**
	 * Request code both adapters use when starting the next screen, and the only one
	 * onActivityResult acts on.
	 */
	public static final int REQUEST_CODE_SELECT_PHOTO = 1;

    /**
     * Default limit when the launching intent carries no maxPhotoCount extra.
     */
    public static final int MAX_PHOTO_COUNT = 9;

	private GridView gridGallery;
	private PhotoBucketAdapter adapter;

	private int maxPhotoCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.photo_bucket_list;
	}
	
	@Override
	public void onFragmentInit() {
		super.onFragmentInit();
		
		maxPhotoCount = getIntent().getIntExtra(MAX_PHOTO_COUNT_NAME, MAX_PHOTO_COUNT);
		
		setBarBackground(R.drawable.bar_image_top);
		setCustomCenterText(R.string.str_input_photo_title, -1, 2, 22.0f);
		setLeftBtnVisibility(false);
		
		// The right bar button acts as cancel; see onFragmentBarRightBtnClicked.
		this.setRightBtnVisibility(true);
 		this.setRightBtnCompoundDrawables(getResources().getDrawable(R.drawable.separate_topbar_image), null, null, null);
 		setRightBtnImage(R.drawable.btn_image_blank_style);
 		this.setRightBtnText(R.string.str_cancel, -1, 1, 15.0f);
		
		init();
	}
	
	private void init() {
		gridGallery = (GridView) findViewById(R.id.gridPhotoBucket);
		gridGallery.setFastScrollEnabled(true);
		
		adapter = new PhotoBucketAdapter(this);
		// Every MediaStore query runs here, synchronously inside onFragmentInit, before the grid
		// gets its adapter.
		adapter.addAll(getPhotoBucketList());
		
		gridGallery.setAdapter(adapter);
	}
	
	private ArrayList<String> getPhotoBucketNameList(){
		Cursor cursor=null;  
		ArrayList<String> photoBucketList = new ArrayList<String>();

		try{
			// Rows are sorted by name and each bucket name is kept only once while reading them.
			final String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME };  
	        final String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;  
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		            projection, "", null, orderBy); 
			if(cursor != null){
				if(cursor.getCount() > 0){
					while(cursor.moveToNext()){
						int colIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);  
						String bucketName = cursor.getString(colIndex);
						// ArrayList.contains is a linear scan, so deduplication work grows with
						// rows times distinct buckets.
						if(!photoBucketList.contains(bucketName)){
							photoBucketList.add(bucketName);
						}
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

		return photoBucketList;
	}
	
	private PhotoViewData getPhotoByBucket(String bucketName){
		// Returned with unset fields when the bucket has no rows or the query fails.
		PhotoViewData photoViewData = new PhotoViewData();
		
		Cursor cursor = null;
		try{
			final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, "width", "height"};  
	        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC ";  
	        final String whereClause = " bucket_display_name = ? ";
	        // Only the first row is read; newest by DATE_TAKEN comes first, so this returns the
	        // bucket's latest photo.
	        final String[] selectionArgs = {bucketName};
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		            columns, whereClause, selectionArgs, orderBy); 
			if(cursor != null){
				if(cursor.getCount() > 0){
					if(cursor.moveToFirst()){
						int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
						int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
						int widthColumnIndex = cursor.getColumnIndex("width");  
						int heightColumnIndex = cursor.getColumnIndex("height");
						photoViewData.setId(cursor.getInt(idColumnIndex));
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
	
	/**
	 * Counts matching rows; the sort order does not change the count. Any exception, including one
	 * from a null cursor, leaves the result at 0.
	 */
	private int getPhotoCountByBucket(String bucketName){
		Cursor cursor = null;
		int getPhotoCount = 0;
		
		try{
			final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};  
	        final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC ";  
	        final String whereClause = " bucket_display_name = ? ";
	        final String[] selectionArgs = {bucketName};
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		            columns, whereClause, selectionArgs, orderBy); 
			
			
	        getPhotoCount = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return getPhotoCount;
	}
	
	/**
	 * Costs one name query plus two queries per bucket: with 20 buckets, 41 MediaStore queries.
	 * Buckets keep the name-sorted order of the name list.
	 */
	private ArrayList<PhotoBucket> getPhotoBucketList(){
		
		ArrayList<PhotoBucket> photoBucketList = new ArrayList<PhotoBucket>();

		ArrayList<String> bucketList = getPhotoBucketNameList();
		
		if(bucketList.size() > 0){
			for(String bucketName : bucketList){
				PhotoBucket photoBucket = new PhotoBucket();
				photoBucket.setName(bucketName);
				
				PhotoViewData photoViewData = getPhotoByBucket(bucketName);
				photoBucket.setImageId(photoViewData.getId());
				photoBucket.setThumbnailPath(photoViewData.getSdcardPath());
				photoBucket.setThumbnailWidth(photoViewData.getWidth());
				photoBucket.setThumbnailHeight(photoViewData.getHeight());
				
				photoBucket.setPhotoCount(getPhotoCountByBucket(bucketName));
				
				photoBucketList.add(photoBucket);
			}
		}

		return photoBucketList;
	}
	
	@Override
	public void onFragmentBarRightBtnClicked(Fragment fragment) {
		super.onFragmentBarRightBtnClicked(fragment);
		
		this.finish();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selection under REQUEST_CODE_SELECT_PHOTO is forwarded with its data
        // intent; any other result leaves the bucket list open for another choice.
        if(requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK){
        	setResult(RESULT_OK, data);
        	this.finish();
        }
    }
	
	/**
	 * Read by both adapters when launching the next screen.
	 */
	public int getMaxPhotoCount() {
		return maxPhotoCount;
	}
}
