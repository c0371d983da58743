/*
 * Shows one media bucket's images as a pickable grid and hands the picked ones back to the screen
 * that opened it. onFragmentInit reads the bucket name and the limit from the launching intent and
 * sets up the bar, then init loads that bucket's images into a GalleryAdapter. The selected flags
 * on the adapter's items are the shared state: refreshSelectedCount turns the OK and preview
 * controls on or off from a count, the preview screen's result writes flags back onto the items,
 * and every read of the selection goes through adapter.getSelected.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the images of one media bucket in a grid and returns the chosen ones under
 * "selected_photo_path".
 */
public class CustomGalleryActivity extends BaseActivity{

    /**
     * Request code for the preview screen; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;
    /**
     * Result code the preview screen sends when it goes back without finishing, so that only its
     * selection changes are copied back.
     */
    public static final int RESULT_CODE_PREVIEW_BACK = 10;

    private GridView gridGallery;
    /**
     * Holds the grid items, whose selected flags are changed in place when the preview screen
     * returns.
     */
    private GalleryAdapter adapter;

    private RelativeLayout btnGalleryOk;
    private Button btnGalleryPreview;

    private TextView complete;
    private TextView selectedCount;
    private TextView maxCount;

    /**
     * Used both as the bar title and as the value matched against bucket_display_name in the
     * query.
     */
    private String bucketName;
    /**
     * Bundle.getInt gives 0 when the extra is missing; with 0 no positive count passes the range
     * check in refreshSelectedCount, so OK and preview never get listeners.
     */
    private int maxPhotoCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only passes on to the base class; the screen is set up in onFragmentInit.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.custom_gallery;
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();

        // Expects the extras "bucketName" and "maxPhotoCount"; when the extras are missing,
        // getExtras gives null and this fails.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        bucketName = extras.getString("bucketName");
        maxPhotoCount = extras.getInt("maxPhotoCount");

        setBarBackground(R.drawable.bar_image_top);

        setCustomCenterText(bucketName, -1, 2, 20f);

        setLeftBtnCompoundDrawables(null, null, this.getResources().getDrawable(R.drawable.separate_topbar_image), null);
        setLeftBtnImage(R.drawable.btn_image_blank_style);
        setLeftBtnText(R.string.str_photo_back, -1, 1, 15f);

        setRightBtnVisibility(true);
        setRightBtnCompoundDrawables(this.getResources().getDrawable(R.drawable.separate_topbar_image), null, null, null);
        setRightBtnImage(R.drawable.btn_image_blank_style);
        setRightBtnText(R.string.str_cancel, -1, 1, 15f);

        // init runs only after the extras are read, because the query needs bucketName and the
        // label needs maxPhotoCount.
        init();
    }

    private void init() {

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(CustomGalleryActivity.this);

        // The query runs synchronously inside init, before the adapter is attached to the grid.
        adapter.addAll(getGalleryPhotosByBucketName(bucketName));

        gridGallery.setAdapter(adapter);

        btnGalleryOk = (RelativeLayout) findViewById(R.id.btnGalleryOk);
        // Both buttons start with no listener; refreshSelectedCount gives them listeners once
        // something is selected.
        btnGalleryOk.setOnClickListener(null);

        btnGalleryPreview = (Button) findViewById(R.id.btnGalleryPreview);
        btnGalleryPreview.setOnClickListener(null);

        complete = (TextView) findViewById(R.id.complete);
        selectedCount = (TextView) findViewById(R.id.selectedCount);
        maxCount = (TextView) findViewById(R.id.maxCount);
        // With no positive limit the "/max" label is left as it is.
        if(maxPhotoCount > 0){
            maxCount.setText("/" + maxPhotoCount);
        }
    }

    /**
     * Attached only by refreshSelectedCount, when the count is between 1 and maxPhotoCount.
     */
    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSelectOk();
        }
    };

    View.OnClickListener mPreviewClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            ArrayList<PhotoViewData> selected = adapter.getSelected();
            Intent intent = new Intent(CustomGalleryActivity.this, PreviewSelectedImageActivity.class);
            // The preview gets the current selection under "data" and opens at index 0, the first
            // selected photo.
            intent.putExtra("data", selected);
            intent.putExtra("position", 0);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    private void onSelectOk(){
        // Reached from the OK listener, or after the preview returns RESULT_OK; in that second
        // case the list is whatever is still selected after the flags are copied back, and no
        // count check is made here.
        ArrayList<PhotoViewData> selected = adapter.getSelected();
        setResult(RESULT_OK, new Intent().putExtra("selected_photo_path", selected));
        finish();
    }

    /**
     * Reads every image in the named bucket, in id order, from external storage. On any error it
     * returns what it has read so far.
     */
    private ArrayList<PhotoViewData> getGalleryPhotosByBucketName(String bucketName) {
       ArrayList<PhotoViewData> photoViewDataList = new ArrayList<PhotoViewData>();
        Cursor imagecursor = null;

        try{
            final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };

            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The bucket name is bound through selectionArgs, so the characters in it are matched
            // literally and are not read as SQL.
            String selection = " bucket_display_name = ? ";

            String[] selectionArgs = new String[] { bucketName };

            // Rows come back in ascending _ID order and are reversed before return, so the highest
            // id comes first.
            String orderBy =  MediaStore.Images.Media._ID;

            imagecursor = getContentResolver().query(externalUri,
                    columns , selection, selectionArgs, orderBy);

            // A null or empty cursor gives an empty list. The cursor is closed in the finally block.
            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {

                    PhotoViewData item = new PhotoViewData();

                    // The column indexes are looked up again for each row; they are the same on
                    // every row, since the projection is fixed.
                    int idIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media._ID);

                    int dataIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);

                    int widthIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.WIDTH);

                    int heightIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.HEIGHT);


                    // With ids 3, 8 and 12 read in that order, the returned list is 12, 8, 3.
                    item.setId(imagecursor.getInt(idIndex));

                    item.setSdcardPath(imagecursor.getString(dataIndex));

                    item.setWidth(imagecursor.getInt(widthIndex));
                    item.setHeight(imagecursor.getInt(heightIndex));

                    photoViewDataList.add(item);
                }
            }

        }catch ( Exception e){
            e.printStackTrace();
        }finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }

        // newest photos first
        Collections.reverse(photoViewDataList);
        return photoViewDataList;
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        super.onFragmentBarLeftBtnClicked(fragment);
        // The bar buttons finish without calling setResult, so the caller gets RESULT_CANCELED and
        // no photo list.
        finish();
    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment) {
        super.onFragmentBarRightBtnClicked(fragment);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_PREVIEW == requestCode) {
            // Back from the preview without finishing: the flags are copied back onto the grid
            // items, the grid is redrawn and the count is recomputed, and the screen stays open.
            if (resultCode == RESULT_CODE_PREVIEW_BACK) {

                // The preview returns its list under "selected_photo_path", the same key this
                // screen uses for its own result.
                ArrayList<PhotoViewData> selectViewDataList = (ArrayList<PhotoViewData>) data.getSerializableExtra("selected_photo_path");
                if(selectViewDataList != null){
                    for(PhotoViewData selectViewData : selectViewDataList){
                        // Matches preview items to grid items through indexOf. If no grid item
                        // matches, index is -1 and getItem may fail.
                        int index = adapter.indexOf(selectViewData);
                        PhotoViewData sourceViewData = adapter.getItem(index);
                        sourceViewData.setSeleted(selectViewData.isSeleted());
                    }
                }

                // Redraws the grid so that photos checked or unchecked in the preview show their
                // new state.
                adapter.notifyDataSetChanged();

                // The count comes from the adapter and not from the returned list, so photos
                // unchecked in the preview are left out: with 3 selected and one unchecked there,
                // the label shows 2.
                int size = adapter.getSelected().size();
                refreshSelectedCount(size);
            }else if(resultCode == RESULT_OK){
                ArrayList<PhotoViewData> selectViewDataList = (ArrayList<PhotoViewData>) data.getSerializableExtra("selected_photo_path");
                if(selectViewDataList != null){
                    for(PhotoViewData selectViewData : selectViewDataList){
                        int index = adapter.indexOf(selectViewData);
                        PhotoViewData sourceViewData = adapter.getItem(index);
                        sourceViewData.setSeleted(selectViewData.isSeleted());
                    }
                }

                onSelectOk();
            }
        }
    }

    /**
     * A count of zero disables OK and preview. A count above maxPhotoCount changes nothing, so the
     * controls keep their last state and the shown count is not updated.
     */
    public void refreshSelectedCount(int size){
        // Removing the listeners here is what stops OK and preview from being used once the
        // selection is empty.
        if(size == 0) {
            btnGalleryOk.setOnClickListener(null);
            btnGalleryOk.setBackgroundResource(R.drawable.btn_timeline_photo_complete_unable);

            complete.setTextColor(ResourceUtil.getColor(R.color.timeline_complete_unable));
            selectedCount.setTextColor(ResourceUtil.getColor(R.color.timeline_complete_unable));
            selectedCount.setText(String.valueOf(size));
            maxCount.setTextColor(ResourceUtil.getColor(R.color.timeline_complete_unable));

            btnGalleryPreview.setOnClickListener(null);
            btnGalleryPreview.setBackgroundResource(R.drawable.btn_gray_preview_unable);

        } else if(size > 0 && size <= maxPhotoCount){
            btnGalleryOk.setOnClickListener(mOkClickListener);
            btnGalleryOk.setBackgroundResource(R.drawable.btn_timeline_photo_complete);

            complete.setTextColor(ResourceUtil.getColor(R.color.white));
            selectedCount.setTextColor(ResourceUtil.getColor(R.color.white));
            selectedCount.setText(String.valueOf(size));
            maxCount.setTextColor(ResourceUtil.getColor(R.color.white));

            btnGalleryPreview.setOnClickListener(mPreviewClickListener);
            btnGalleryPreview.setBackgroundResource(R.drawable.btn_gray_preview);
        }
    }

    /**
     * Public read of the limit that was taken from the launching intent.
     */
    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }
}
