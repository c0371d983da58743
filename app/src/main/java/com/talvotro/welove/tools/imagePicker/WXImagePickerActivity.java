/*
 * Lets the user pick JPEG and PNG images from device storage, browsing one folder at a time, and
 * returns the chosen paths to the caller as a list of GalleryPhoto. onCreate reads the options
 * from the intent, then getAllImages scans MediaStore off the main thread, building one ImageDir
 * per parent folder and choosing a cover folder. When the scan completes, addData2View fills a
 * three-column grid for that folder and initListDirPopupWindw builds the folder popup, whose
 * selected callback swaps in a new adapter. The current selection lives in the adapter's
 * mSelectedImage set, and refreshSelectCount mirrors it in the toolbar button and the preview
 * link. Results from the preview screen are merged back in onActivityResult, and both the toolbar
 * button and a confirmed preview end in onSelectOk, which sets RESULT_OK and finishes.
 */
package com.talvotro.welove.tools.imagePicker;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.AlbumPromptDialog;
import com.talvotro.welove.prefs.AlbumPromptPrefs;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.timeline.gallery.PreviewSelectedImageActivity;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.tools.scheduler.SimpleSerialSchedulerTask;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 简仿微信的图片选择器
 */
public class WXImagePickerActivity extends ScreenLockActivity
        implements ListImageDirPopupWindow.OnImageDirSelected {
    /**
     * Intent extra naming the caller; only the value "album" changes behaviour, by allowing the
     * one-off album prompt.
     */
    public static final String FROM = "from";
    /**
     * Default selection cap, used when the intent carries no MAX_PHOTO_COUNT_NAME extra.
     */
    public static final int MAX_PHOTO_COUNT = 9;
    public static final String MAX_PHOTO_COUNT_NAME = "maxPhotoCount";
    private static final String TAG = "WXImagePickerActivity";

    /**
     * Folder whose images are in the grid: first the cover folder chosen by the scan, later
     * whatever the popup selects.
     */
    private File mImgDir;
    /**
     * Image files of mImgDir, sorted newest first; the adapter is built over this list.
     */
    private List<File> mImgs;
    /**
     * Parent folders already seen during the scan, so each folder yields exactly one ImageDir; set
     * to null once the scan succeeds.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private TextView dirNameTv;
    private TextView preview;
    private TextView btnGalleryOk;
    private int maxPhotoCount;
    private RecyclerView imagepickerRecyclerView;
    private WXImagePickerAdapter imagePickerAdapter;

    /**
     * Image count of the current cover candidate during the scan; a folder must beat it to become
     * the cover unless a Camera folder was found.
     */
    private int mPicsSize;
    /**
     * Screen width in pixels, passed to the adapter when it is created.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * One entry per scanned folder whose file listing succeeded; feeds the popup list and its
     * height.
     */
    private List<ImageDir> mImageDirs = new ArrayList<ImageDir>();
    /**
     * Stays null until the scan finishes, and the folder chooser click does nothing until then.
     */
    private ListImageDirPopupWindow mListImageDirPopupWindow;

    /**
     * Loading dialog shown for the whole media scan; separate from loadingProgressDialog, which
     * covers the OK button's work.
     */
    private LoadingDialog dlgProgress;
    private Toolbar toolbar;
    private LoadingDialog loadingProgressDialog;

    public static final String SHOW_ORIGINAL_OPTION = "show_original_option";
    public static final String SHOW_SELECT_OPTION = "show_select_option";
    /**
     * Read by the adapter through isShowOriginalOption and forwarded to the preview screen.
     */
    private boolean showOriginalOption;
    private String from;

    public boolean isShowOriginalOption() {
        return showOriginalOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the toolbar must exist before the count text is set, screen metrics
        // before the adapter is built, and views before the async scan's callback touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_wx_imagepicker_layout);

        maxPhotoCount = getIntent().getIntExtra(MAX_PHOTO_COUNT_NAME, MAX_PHOTO_COUNT);
        showOriginalOption = getIntent().getBooleanExtra(SHOW_ORIGINAL_OPTION, false);
        from = getIntent().getStringExtra(FROM);
        setupToolBar();
        calculateScreenHeight();
        initView();
        getAllImages();
        // The prompt appears only when the caller is "album" and the preference still reports the
        // prompt as pending for this user; showAlbumMessage then clears that flag, so it shows
        // once.
        if (from!=null&& "album".equals(from) && AlbumPromptPrefs.getInstance().isAlbumPromptShown(SessionManager.getInstance().getUserId())){
            showAlbumMessage();
        }
    }

    private void setupToolBar(){
        // The layout may lack a toolbar, so the action bar setup below is guarded separately.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getThemeColorRes()));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom view carries the back area and the complete button, so both lookups below
            // only work after setCustomView.
            actionBar.setCustomView(R.layout.custom_gallery_ok_btn);
            RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.ab_back_layout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePickerAdapter != null){
                        // Drops the adapter's selection before finishing without calling
                        // setResult, so the caller receives no selected paths.
                        imagePickerAdapter.mSelectedImage = null;
                    }
                    finish();
                }
            });
            btnGalleryOk = (TextView)findViewById(R.id.custom_grallery_complete);
            // Starts at 0 selected out of maxPhotoCount; the button gets no click listener until
            // refreshSelectCount sees a selection.
            btnGalleryOk.setText(String.format(ResourceUtil.getStr(R.string.timeline_photo_complete),0, maxPhotoCount));
        }
    }
    /**
     * Shows the album prompt dialog, then records it as shown for the current user.
     */
    private void showAlbumMessage() {
        AlbumPromptDialog dialog = new AlbumPromptDialog();
        dialog.setMessage(ResourceUtil.getStr(R.string.album_update_photo_prompt));
        dialog.show(getSupportFragmentManager(),"");
        AlbumPromptPrefs.getInstance().setAlbumPromptShown(SessionManager.getInstance().getUserId(),false);
    }

    /**
     * Stores both screen dimensions; only the width feeds the adapter.
     */
    private void calculateScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void initView() {
        imagepickerRecyclerView = (RecyclerView) findViewById(R.id.ab_imagepicker_recycleview);

        final RelativeLayout chooseLayout = (RelativeLayout) findViewById(R.id.ab_imagepicker_choose_layout);
        dirNameTv = (TextView) findViewById(R.id.ab_imagepicker_choose_text);

        preview = (TextView) findViewById(R.id.ab_imagepicker_preview);
        // Hidden until something is selected; refreshSelectCount toggles it.
        preview.setVisibility(View.INVISIBLE);

        chooseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is built only after a successful scan, so clicks before that are
                // ignored.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                mListImageDirPopupWindow.setAnimationStyle(R.style.imagepick_anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(chooseLayout, 0, 0);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity window while the popup is open; the popup's dismiss listener
                // restores alpha to 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview only with at least one selection, starting at the first
                // selected path.
                if (imagePickerAdapter != null && imagePickerAdapter.mSelectedImage.size()>0) {
                    Intent previewIntent = new Intent(WXImagePickerActivity.this,PreviewSelectedImageActivity.class);
                    previewIntent.putExtra("data",getPhotoViewData(imagePickerAdapter.mSelectedImage));
                    previewIntent.putExtra("position",0);
                    previewIntent.putExtra(MAX_PHOTO_COUNT_NAME,maxPhotoCount);
                    previewIntent.putExtra(SHOW_ORIGINAL_OPTION,showOriginalOption);

                    startActivityForResult(previewIntent,REQUEST_CODE_PREVIEW);
                }
            }
        });
    }
    /**
     * Wraps each path in a GalleryPhoto already marked selected, keeping the collection's
     * iteration order; an empty collection gives an empty list.
     */
    public ArrayList<GalleryPhoto> getPhotoViewData(List<String> path){
        GalleryPhoto galleryPhoto;
        ArrayList<GalleryPhoto> list = new ArrayList<GalleryPhoto>();
        for (String s: path){
            galleryPhoto = new GalleryPhoto();
            galleryPhoto.setPath(s);
            galleryPhoto.setSelected(true);
            list.add(galleryPhoto);
        }

        return list;
    }
    /**
     * Request code for the preview screen. The preview answers with RESULT_CODE_PREVIEW_BACK to
     * return and keep picking, or RESULT_OK to confirm.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;
    public static final int RESULT_CODE_PREVIEW_BACK = 10;
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PREVIEW){
            // Back from preview: the user may have toggled photos there, so selected paths are
            // added and deselected ones removed, then the grid and counter are refreshed. Example:
            // selection {a,b}, preview returns a unselected and b selected, giving {b}.
            if(resultCode == RESULT_CODE_PREVIEW_BACK){
                ArrayList<GalleryPhoto> selectedData = (ArrayList<GalleryPhoto>)data.getSerializableExtra("selected_photo_path");
                if (selectedData != null && imagePickerAdapter!=null){
                    for (GalleryPhoto photo:selectedData){
                        if (photo.isSelected()){
                            imagePickerAdapter.mSelectedImage.add(photo.getPath());
                        }else{
                            imagePickerAdapter.mSelectedImage.remove(photo.getPath());
                        }
                    }
                    imagePickerAdapter.notifyDataSetChanged();
                    refreshSelectCount();
                }
            }else if (resultCode == RESULT_OK){
                ArrayList<GalleryPhoto> selectedData = (ArrayList<GalleryPhoto>)data.getSerializableExtra("selected_photo_path");
                if (selectedData != null && imagePickerAdapter!=null) {
                    for (GalleryPhoto photo:selectedData){
                        if (photo.isSelected()){
                            imagePickerAdapter.mSelectedImage.add(photo.getPath());
                        }else{
                            imagePickerAdapter.mSelectedImage.remove(photo.getPath());
                        }
                    }
                    ArrayList<GalleryPhoto> photos = getPhotoViewData(imagePickerAdapter.mSelectedImage);
                    onSelectOk(photos,data.getIntExtra("original",0));
                    imagePickerAdapter.mSelectedImage.clear();
                }
            }
        }
    }

    /**
     * Sends the photos and the original flag back under the extra keys "selected_photo_path" and
     * "original", then closes the picker.
     */
    private void onSelectOk(ArrayList<GalleryPhoto> data,int orginal) {
        Intent intent = new Intent();
        intent.putExtra("selected_photo_path",data);
        intent.putExtra("original",orginal);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getAllImages() {
        // Without external storage there is nothing to scan, so the picker stays open with an
        // empty grid and no folder popup.
        if (!DiskUtil.isExternalStorageAvailable()) {
            ResourceUtil.showMsg(R.string.imagepick_nosdcard);
            return;
        }

        // Runs on the shared "default" serial queue: onPreExecute shows the loading dialog,
        // doAsync scans in the background, and onCompletedOnMainThread updates the UI.
        AsyncSerialSchedulerManager.getInstance().execute("default", new SimpleSerialSchedulerTask() {
            @Override
            protected void onPreExecute() {
                startLoading();
            }
            @Override
            protected Boolean doAsync() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Selects only image/jpeg and image/png rows, sorted by DATE_MODIFIED in SQLite's
                // default ascending order.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + " = ? or " + MediaStore.Images.Media.MIME_TYPE + " = ? ",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

                String firstImage = null;
                boolean hasCameraDir = false;
                try {
                    // Each row's parent folder is taken, and only the first row seen for a folder
                    // creates its ImageDir, so that row's path becomes the folder's first image.
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (firstImage == null) {
                            firstImage = path;
                        }
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        }
                        mDirPaths.add(dirPath);
                        ImageDir imageDir = new ImageDir();
                        imageDir.setDirPath(dirPath);
                        imageDir.setFirstImagePath(path);

                        // Counting uses the folder's file listing rather than MediaStore. The
                        // extension match here is case-sensitive, so a name ending in ".JPG" is
                        // not counted.
                        String[] list = null;
                        if (parentFile.list() != null) {
                            list = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return filename.endsWith(".jpg") || filename.endsWith(".png")
                                            || filename.endsWith(".jpeg");
                                }
                            });
                            // A folder is added only when its listing succeeded, so unreadable
                            // folders never appear in the popup.
                            int picSize = list.length;
                            imageDir.setImageCount(picSize);
                            mImageDirs.add(imageDir);

                            // 找出包含图片最多的目录，如果没有Camera目录，就以它作为封面目录
                            if (dirPath.endsWith("Camera") || dirPath.endsWith("camera")) {
                                if (picSize > 0) {
                                    mPicsSize = picSize;
                                    mImgDir = parentFile;
                                    hasCameraDir = true;
                                }
                            } else if (!hasCameraDir && picSize > mPicsSize) {
                                mPicsSize = picSize;
                                mImgDir = parentFile;
                            }
                        }
                    }

                    // On the normal path the cursor is closed here. If an exception is thrown,
                    // the catch below closes it.
                    mCursor.close();
                } catch (Exception e) {
                    // 查询或扫描出错时返回false，选择器随后关闭
                    WeloveLog.e(TAG,"",e);
                    // Closed here as well, because the exception may come before the close on the
                    // normal path; a null cursor from query also lands here through the moveToNext
                    // call.
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    // A false result makes the completion callback finish the picker.
                    return false;
                }

                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;

                // Success only means the scan ran; it may still have found no images, which
                // addData2View handles.
                return true;
            }

            @Override
            protected void onCompletedOnMainThread(Boolean success) {
                // Dismisses the scan dialog before branching, so it is closed on both success and
                // failure.
                endLoading();
                if (Boolean.TRUE.equals(success)) {
                    addData2View();

                    // 初始化展示文件夹的popupWindw
                    initListDirPopupWindw();
                } else {
                    finish();
                }
            }
        });
    }

    private void addData2View() {
        // mImgDir stays null when no folder had an image, so the picker shows a message and
        // closes.
        if (mImgDir == null) {
            ResourceUtil.showMsg("没扫描到一张图片");
            finish();
            return;
        }

        // Lists the cover folder directly from disk, so the grid shows the folder's current files.
        mImgs = Arrays.asList(mImgDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
            }
        }));
        // FileComparator reads lastModified on every comparison; if a file changes during the sort
        // the ordering can become inconsistent, Collections.sort may then throw
        // IllegalArgumentException, and the list is left as far as the sort got.
        try {
            Collections.sort(mImgs, new FileComparator());
        }catch (IllegalArgumentException e){
            WeloveLog.e(TAG,"addData2View IllegalArgumentException:"+e);
        }
        imagePickerAdapter = new WXImagePickerAdapter(this, mImgs, screenWidth, maxPhotoCount);
        RecyclerView.ItemAnimator itemAnimator = imagepickerRecyclerView.getItemAnimator();
        // Turning off change animations keeps a cell from cross-fading when only its selection
        // state is refreshed.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        // Three columns; the adapter gets screenWidth to size its cells.
        imagepickerRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        imagepickerRecyclerView.setAdapter(imagePickerAdapter);
        dirNameTv.setText(mImgDir.getName());
    }

    /**
     * 刷新选中的图片数量,控制完成按钮的可用状态
     */
    public void refreshSelectCount() {
        if (btnGalleryOk == null || imagePickerAdapter == null){
            return;
        }
        // The format string takes the selected count and the cap, for example 2 and 9.
        int selectCount = imagePickerAdapter.mSelectedImage.size();
        btnGalleryOk.setText(String.format(ResourceUtil.getStr(R.string.timeline_photo_complete),imagePickerAdapter.mSelectedImage.size(), maxPhotoCount));

        // With a selection the button becomes clickable and white and the preview link shows; with
        // none, the listener is removed so tapping the button does nothing.
        if (selectCount >0){
            btnGalleryOk.setOnClickListener(mOkClickListener);
            btnGalleryOk.setTextColor(ResourceUtil.getColor(R.color.white));
            preview.setVisibility(View.VISIBLE);
        }else {
            btnGalleryOk.setOnClickListener(null);
            btnGalleryOk.setTextColor(ResourceUtil.getColor(R.color.timeline_complete_unable));
            preview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the result list on the serial queue behind a loading dialog, then returns it with the
     * original flag 0 and clears the selection.
     */
    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imagePickerAdapter != null){
                showLoadingDialog();
                AsyncSerialSchedulerManager.getInstance().execute("default", new SerialSchedulerTask<ArrayList<GalleryPhoto>>() {

                    @Override
                    protected ArrayList<GalleryPhoto> doAsync() {
                        return getPhotoViewData(imagePickerAdapter.mSelectedImage);
                    }

                    @Override
                    protected void onCompletedOnMainThread(ArrayList<GalleryPhoto> data) {
                        dismissLoadingDialog();
                        // A null list is only logged, so the picker stays open.
                        if (data != null) {
                            onSelectOk(data, 0);
                            imagePickerAdapter.mSelectedImage.clear();
                        }else{
                            WeloveLog.d(TAG, "press OK button error !!!");
                        }
                    }
                });
            }
        }
    };
    /**
     * Resets the reference so the next showLoadingDialog creates a fresh dialog.
     */
    private void dismissLoadingDialog(){
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        }
    }

    private void showLoadingDialog(){
        // Guards against stacking a second dialog if OK is tapped again while one is showing.
        if (loadingProgressDialog == null){
            loadingProgressDialog = LoadingDialog.show(WXImagePickerActivity.this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
    }


    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Each row is 106dp tall and the popup is capped at four rows. Example: 2 folders give
        // 212dp, and 7 folders give 424dp, with the rest scrolled.
        int popHeight = mImageDirs.size() >= 4 ? (DensityUtil.dip2px(106.0f) * 4)
                : (DensityUtil.dip2px(106.0f) * mImageDirs.size());
        // The current folder's path is passed so the popup can tell which entry is active.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, popHeight,
                mImageDirs, mImgDir.getAbsolutePath());
        // Undoes the 0.3 dimming applied when the popup was shown, however it is dismissed.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变化
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // The popup calls back into selected when a folder is tapped.
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * Orders files newest first by last-modified time. Example: times 300, 100 and 200 sort as
     * 300, 200, 100, and equal times compare as 0.
     */
    public class FileComparator implements Comparator<File> {
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * 选择哪个文件夹的图片
     * @param dir
     */
    @Override
    public void selected(ImageDir dir) {
        // Switches the grid to the tapped folder; unlike the scan, the extension filter below
        // lowercases names first, so ".JPG" files appear.
        mImgDir = new File(dir.getDirPath());
        mImgs = Arrays.asList(mImgDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                filename = filename.toLowerCase();
                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
            }
        }));

        try {
            Collections.sort(mImgs, new FileComparator());
        }catch (IllegalArgumentException e){
            WeloveLog.e(TAG,"selected IllegalArgumentException:"+e);
        }
        // A fresh adapter replaces the old one, so the previous selection is dropped; clearing it
        // and refreshing the counter resets the button and the preview link before the grid is
        // swapped.
        imagePickerAdapter = new WXImagePickerAdapter(this, mImgs, screenWidth, maxPhotoCount);
        imagePickerAdapter.mSelectedImage.clear();
        refreshSelectCount();
        imagepickerRecyclerView.setAdapter(imagePickerAdapter);
        dirNameTv.setText(mImgDir.getName());
        // Dismissing triggers the listener that restores the window alpha.
        mListImageDirPopupWindow.dismiss();
    }

    /**
     * Cancelable loading dialog for the media scan; cancelling it does nothing beyond closing it.
     */
    private void startLoading() {
        dlgProgress = LoadingDialog.show(WXImagePickerActivity.this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private void endLoading() {
        // Skips the dismiss while the activity is finishing, leaving dlgProgress set in that case.
        if (dlgProgress != null && !isFinishing()) {
            LoadingDialog.dismiss(dlgProgress);
            dlgProgress = null;
        }
    }

}
