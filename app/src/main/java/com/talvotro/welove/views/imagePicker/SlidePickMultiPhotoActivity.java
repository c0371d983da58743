/*
 * Runs a multi-photo picker screen. onCreate reads a PickConfig and a GIF flag from the Intent,
 * asks for storage permissions, starts an ImageScanTask and subscribes to AlbumRefreshEvent on
 * RxEventBus. Each event reaches AlbumLoadedCallback, which builds a PickGridAdapter2 over the
 * "All Photos" list from PhotoManager, attaches it to the grid and only then creates the album
 * popup. Until that first event, gridAdapter, allPhotos and albumPopup stay null. The adapter
 * reports back through PickItemListener to drive the count badge and button states. Image and
 * preview taps pass lists through PickedImageHolder to PickMultiImagePreviewActivity, and every
 * confirmed pick leaves with RESULT_OK and a path list under "intent_img_list_select".
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;
import com.talvotro.welove.views.imagePicker.model.PickConfig;
import com.talvotro.welove.views.imagePicker.adapter.GridSpacingDecoration;
import com.talvotro.welove.views.imagePicker.adapter.PickGridAdapter2;
import com.talvotro.welove.views.imagePicker.loader.event.AlbumRefreshEvent;
import com.talvotro.welove.views.imagePicker.loader.CameraPathHolder;
import com.talvotro.welove.views.imagePicker.loader.ImageScanTask;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.views.imagePicker.loader.RxEventBus;
import com.talvotro.welove.views.imagePicker.popup.AlbumPopupWindow;
import com.talvotro.welove.views.imagePreview.PickMultiImagePreviewActivity;
import com.talvotro.welove.views.selectMultPhotoRecycler.SlideSelectRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SlidePickMultiPhotoActivity extends ScreenLockBaseActivity implements PickGridAdapter2.PickItemListener{

    /**
     * Request code for the preview screen; onActivityResult checks it to tell preview results
     * apart from camera results.
     */
    public static final int REQUEST_CODE_PREVIEW = 0x01;

    /**
     * toolbar
     */
    private Toolbar toolbar;
    private TextView previewButton;

    /**
     * bottombar
     */
    private RelativeLayout selectCountLayout;
    private TextView selectCountText;
    private TextView chooseDirText;
    private TextView titleText;
    private TextView okButton;

    /**
     * Assigned in initAlbumPopup, made visible when the album popup opens, and hidden again by the
     * popup's dismiss listener.
     */
    private View maskView;//popup时候的半透明背景

    /**
     * Label for the OK button. onCreate picks it from PickConfig.getFrom(), initBottomBar applies
     * it, and it is applied again after every album switch.
     */
    private int actionLabelRes = R.string.pick_pick;

    private SlideSelectRecyclerView recyclerView;

    private AlbumPopupWindow albumPopup;
    private PickConfig pickData;

    private PickGridAdapter2 gridAdapter;
    /**
     * Photos of the album shown in the grid. An album switch replaces the list, and an image tap
     * sends it whole to the preview, so the tapped position indexes into it.
     */
    private List<String> allPhotos;
    /**
     * Whether the original-size option was chosen. It is read back from every preview result and
     * returned with the final selection.
     */
    private boolean originalSelected;
    private PhotoManager albumLoader;
    /**
     * scaleStartAnim, scaleMidAnim and scaleEndAnim form a chain: the end listener of each one
     * starts the next one on selectCountLayout.
     */
    private Animation scaleStartAnim;
    private Animation scaleMidAnim;
    private Animation scaleEndAnim;
    /**
     * Defaults to true and is overwritten from the "needGIF" extra before the scan task, the
     * adapter and the preview read it.
     */
    private boolean needGif = true;

    private Subscription albumSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_pick_multi_photo_layout);
        // The answer arrives in onRequestPermissionsResult under request code 33; the rest of
        // setup runs without waiting for it.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33, SlidePickMultiPhotoActivity.this);

        albumLoader = PhotoManager.getInstance(this.getApplicationContext());
        needGif = this.getIntent().getBooleanExtra("needGIF", true);
        // The extra must hold a PickConfig, because the getFrom() check right below dereferences
        // it with no null check.
        pickData = (PickConfig) this.getIntent().getSerializableExtra("intent_pick_Data");

        // The from value selects the OK label: 10 uses the send string, 12 the upload string, and
        // 11 keeps the default. Values 11 and 12 also show the update-photo prompt when
        // AppSettings has it flagged for the current user.
        if (pickData.getFrom() == 10) {
            actionLabelRes = R.string.pick_send;
        } else if (pickData.getFrom() == 11){
            // 检查是否需要提示更新照片
            if(AppSettings.getInstance().isPhotoUpdateNeeded(UserManager.getInstance().getUserId()))
                showUpdatePhotoPrompt();
        } else if (pickData.getFrom() == 12){
            actionLabelRes = R.string.upload;
            // 检查是否需要提示更新照片
            if(AppSettings.getInstance().isPhotoUpdateNeeded(UserManager.getInstance().getUserId()))
                showUpdatePhotoPrompt();
        }

        // The order matters. The toolbar and bottom bar bind views that updateSelectText and the
        // album listener use later, and the bottom bar reads actionLabelRes, which was chosen just
        // above.
        initToolbar();

        initBottomBar();

        // Reads pickData for the column count and needGif for the scan, so both must already be
        // loaded from the Intent.
        initRecyclerView();

        // The callback registered here is the only place that creates the grid adapter and the
        // album popup.
        subscribeAlbumEvents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 33, the one sent from onCreate, is handled here. A denial shows the
        // missing-permission dialog but leaves the screen open.
        if ( requestCode == 33) {
            if(!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, SlidePickMultiPhotoActivity.this);
            } else {
                new ImageScanTask(this.getApplicationContext(), needGif).scan();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every exit path, including confirmSelection and the camera
        // branch, uses the slide-out-to-bottom transition.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (albumSubscription != null) {
            albumSubscription.unsubscribe();
            albumSubscription = null;
        }
        // Only a popup that is still showing is dismissed and cleared.
        if(albumPopup != null) {
            if(albumPopup.isShowing()) {
                albumPopup.dismiss();
                albumPopup = null;
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With only DISPLAY_SHOW_CUSTOM set, the default title and home icon are hidden. Back
            // and title come from the custom layout loaded next, which is why the findViewById
            // calls below can find them.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_pick_photo);
            RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.ab_back_layout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleText = (TextView) findViewById(R.id.toolbar_title);
            previewButton = (TextView) findViewById(R.id.preview_btn);
            previewButton.setOnClickListener(previewClickListener);
        }
    }

    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty selection does nothing. Otherwise only the selected paths, copied into a
            // new list, go to PickedImageHolder as the preview images, with no start position
            // extra.
            if (!gridAdapter.getSelectedPaths().isEmpty()) {
                Intent intent = new Intent(SlidePickMultiPhotoActivity.this, PickMultiImagePreviewActivity.class);
                ArrayList<String> imagePaths = new ArrayList<String>();
                imagePaths.addAll(gridAdapter.getSelectedPaths());
                PickedImageHolder.getInstance().setPreviewImages(imagePaths);
                PickedImageHolder.getInstance().setSelectedImages(imagePaths);

                intent.putExtra("intent_param_max_count", pickData.getMaxCount());
                intent.putExtra("intent_param_show_original", pickData.isShowOriginal());
                intent.putExtra("intent_param_original_selected", originalSelected);
                intent.putExtra("intent_param_from", pickData.getFrom());
                SlidePickMultiPhotoActivity.this.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        }
    };

    View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmSelection();
        }
    };

    View.OnClickListener chooseDirClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (albumPopup == null) {
                return;
            }
            albumPopup.setAnimationStyle(R.style.imagepick_anim_popup_dir);
            // Shown at the bottom-left of the window and lifted 49dp. The mask appears with it and
            // is hidden by the dismiss listener set in initAlbumPopup.
            albumPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, DensityUtil.dip2px(49));
            maskView.setVisibility(View.VISIBLE);
        }

    };

    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the grid position stored on the tapped view under R.id.pick_image_position;
            // the preview opens at that index of allPhotos.
            int position = (int) v.getTag(R.id.pick_image_position);
            Intent intent = new Intent(SlidePickMultiPhotoActivity.this, PickMultiImagePreviewActivity.class);

            // The whole current album goes to the preview as slides, and the current selection
            // goes as indicators. Both travel through PickedImageHolder, while only scalars travel
            // as Intent extras.
            ArrayList<String> slideImages = new ArrayList<>();
            slideImages.addAll(allPhotos);
            ArrayList<String> indicatorImages = new ArrayList<>();
            indicatorImages.addAll(gridAdapter.getSelectedPaths());
            PickedImageHolder.getInstance().setPreviewImages(slideImages);
            PickedImageHolder.getInstance().setSelectedImages(indicatorImages);

            intent.putExtra("intent_param_position", position);
            intent.putExtra("intent_param_max_count", pickData.getMaxCount());
            intent.putExtra("intent_param_show_original", pickData.isShowOriginal());
            intent.putExtra("intent_param_original_selected", originalSelected);
            intent.putExtra("intent_param_from", pickData.getFrom());
            intent.putExtra("intent_param_need_gif", needGif);
            SlidePickMultiPhotoActivity.this.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    private void initBottomBar() {
        okButton = (TextView) findViewById(R.id.ok_btn);
        // Uses actionLabelRes, so onCreate has to choose the label before it calls initBottomBar.
        okButton.setText(ResourceUtil.getStr(actionLabelRes));
        findViewById(R.id.ok_layout).setOnClickListener(okClickListener);

        selectCountLayout = (RelativeLayout) findViewById(R.id.select_count);
        selectCountText = (TextView) findViewById(R.id.select_count_tv);

        chooseDirText = (TextView) findViewById(R.id.choose_dir_text);
        chooseDirText.setText(getString(R.string.pick_all_photo));
        findViewById(R.id.choose_dir_layout).setOnClickListener(chooseDirClickListener);

        // Loaded once and reused. Each updateSelectText call with a nonzero count restarts the
        // chain from scaleStartAnim.
        scaleStartAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.pick_photo_item_scale_animation_start);
        scaleMidAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.pick_photo_item_scale_animation_mid);
        scaleEndAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.pick_photo_item_scale_animation_end);

        scaleStartAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectCountLayout.startAnimation(scaleMidAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleMidAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectCountLayout.startAnimation(scaleEndAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void initRecyclerView(){
        recyclerView = (SlideSelectRecyclerView)findViewById(R.id.photo_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The column count from PickConfig sets both the grid span and the spacing decoration, so
        // the gaps line up with the columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(
                this.getApplicationContext(), pickData.getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration(DensityUtil.dip2px(4f), pickData.getColumnCount());
        recyclerView.addItemDecoration(decoration);
        // The scan result is not read here; it comes back as an AlbumRefreshEvent handled by
        // AlbumLoadedCallback.
        ImageScanTask task = new ImageScanTask(this.getApplicationContext(), needGif);
        task.scan();
        // "All Photos" is the same key that the callback and the album listener use to look up the
        // full photo list.
        albumLoader.setCurrentAlbum("All Photos");
    }

    private void initAlbumPopup(){
        maskView = findViewById(R.id.mask);
        // The popup gets 90dp per album row, capped at four rows. For example, 6 albums give 4 ×
        // dip2px(90), 2 albums give 2 × dip2px(90), and 0 albums give a height of 0.
        int visibleItemCount = albumLoader.getAlbumMap().albums.size();

        int height;
        if(visibleItemCount >= 4) {
            height = DensityUtil.dip2px(90) * 4;
        } else {
            height = visibleItemCount * DensityUtil.dip2px(90);
        }
        albumPopup = new AlbumPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, height, albumListener);
        // Any dismissal, whether by album choice or an outside tap, hides the mask and resets the
        // popup's selection.
        albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
                albumPopup.resetSelection();
            }
        });
    }

    private void subscribeAlbumEvents(){
        // Every AlbumRefreshEvent is passed to AlbumLoadedCallback, so each refresh rebuilds the
        // adapter and creates a new popup.
        albumSubscription = RxEventBus.getInstance().toObservable(AlbumRefreshEvent.class)
                .subscribe(new AlbumLoadedCallback(this));
    }

    /**
     * Short taps need no handling here; image taps go through imageClickListener, which is handed
     * to the adapter.
     */
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {
        // A long press turns on slide selection, starting at the pressed position.
        recyclerView.setSelectionMode(true, position);
    }

    @Override
    public void updateSelectText(String content) {
        // content is the selected count as text. "0" disables OK and preview and hides the badge.
        // Any other value, for example "3", enables both, shows 3 in the badge and restarts the
        // scale chain.
        if (content.equals("0")) {
            okButton.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));
            okButton.setEnabled(false);

            previewButton.setEnabled(false);
            previewButton.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));

            selectCountLayout.setVisibility(View.INVISIBLE);

        } else {
            okButton.setEnabled(true);
            okButton.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));

            previewButton.setEnabled(true);
            previewButton.setTextColor(ResourceUtil.getColor(R.color.white));

            selectCountText.setText(String.valueOf(content));

            selectCountLayout.setVisibility(View.VISIBLE);
            selectCountLayout.startAnimation(scaleStartAnim);

        }
    }

    AlbumPopupWindow.AlbumSelectListener albumListener = new AlbumPopupWindow.AlbumSelectListener() {

        @Override
        public void onAlbumSelected(String currentAlbum) {
            // The chosen name keys the album map. allPhotos is replaced so that later image taps
            // preview this album.
            albumLoader.setCurrentAlbum(currentAlbum);
            AlbumMap albumList = albumLoader.getAlbumMap();
            allPhotos = albumList.albums.get(currentAlbum);
            if (gridAdapter != null) {
                gridAdapter.setData(allPhotos);
            }

            // "All Photos" is an internal key, so it is shown through the localized string; other
            // album names are shown as they are.
            if(currentAlbum.equals("All Photos")) {
                chooseDirText.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                chooseDirText.setText(currentAlbum);
            }

            if(currentAlbum.equals("All Photos")) {
                titleText.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                titleText.setText(currentAlbum);
            }

            // Restores the OK label and its dimmed color after the switch; the enabled state is
            // left as it was.
            okButton.setText(ResourceUtil.getStr(actionLabelRes));

            okButton.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));
            albumPopup.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both the camera request and the preview request.
        if(resultCode != RESULT_CANCELED) {
            String filePath;
            // This branch returns a single captured photo. Its path comes from the returned Uri,
            // or from CameraPathHolder when the Intent carries no data.
            if (requestCode == 39241) {
                if (data != null && data.getData() != null) {
                    Uri contentUri = data.getData();
                    String pick = "/pick_camera";
                    filePath = contentUri.getPath();
                    // For example, "/pick_camera/a.jpg" becomes
                    // "/storage/emulated/0/DCIM/Camera/a.jpg"; paths without that segment are kept
                    // unchanged.
                    if(filePath.contains(pick)){
                        filePath = filePath.replace(pick,"/storage/emulated/0/DCIM/Camera");
                    }
                }else{
                    filePath = CameraPathHolder.getInstance(this.getApplicationContext()).getPath();
                }

                //刷新图库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                // Only the captured file is returned, under the same key that confirmSelection
                // uses; the grid selection is not consulted.
                Intent returnIntent = new Intent();
                List<String> selectImages = new ArrayList<>();
                selectImages.add(filePath);
                returnIntent.putExtra("intent_img_list_select", (Serializable) selectImages);
                setResult(RESULT_OK, returnIntent);
                SlidePickMultiPhotoActivity.this.finish();
            } else if (requestCode == REQUEST_CODE_PREVIEW) {
                // Result code 10 passes the holder's selected images to the grid and refreshes the
                // count, and the screen stays open. RESULT_OK passes the same list and finishes
                // through confirmSelection. Both branches need a non-null data Intent.
                if(resultCode == 10) {
                    ArrayList<String> result = new ArrayList<>();
                    if(PickedImageHolder.getInstance().getSelectedImages() != null)
                        result.addAll(PickedImageHolder.getInstance().getSelectedImages());
                    originalSelected = data.getBooleanExtra("intent_param_original_selected", false);
                    gridAdapter.setSelectedPaths(result);
                    gridAdapter.notifyDataSetChanged();

                    updateSelectText(String.valueOf(gridAdapter.getSelectedPaths().size()));
                } else if (resultCode == RESULT_OK) {
                    ArrayList<String> result = new ArrayList<>();
                    if(PickedImageHolder.getInstance().getSelectedImages() != null)
                        result.addAll(PickedImageHolder.getInstance().getSelectedImages());
                    originalSelected = data.getBooleanExtra("intent_param_original_selected", false);
                    gridAdapter.setSelectedPaths(result);
                    confirmSelection();
                }
            }
        }
    }

    private void confirmSelection(){
        // With nothing selected, the screen stays open and no result is set.
        if (gridAdapter != null && !gridAdapter.getSelectedPaths().isEmpty()) {
            Intent returnIntent = new Intent();
            // The adapter's list is cast to Serializable, so getSelectedPaths must return a
            // serializable List.
            returnIntent.putExtra("intent_img_list_select", (Serializable) gridAdapter.getSelectedPaths());
            returnIntent.putExtra("intent_param_original_selected", originalSelected);
            setResult(RESULT_OK, returnIntent);
            SlidePickMultiPhotoActivity.this.finish();
        }
    }

    /**
     * Handles each AlbumRefreshEvent by reading the "All Photos" list from PhotoManager. When the
     * list is non-empty, it builds a new PickGridAdapter2 with the activity's PickConfig values,
     * stores the list as allPhotos and attaches the adapter. It then creates the album popup.
     */
    class AlbumLoadedCallback implements Action1<AlbumRefreshEvent> {

        /**
         * Weak reference, so call() skips all work once the activity has been collected.
         */
        private WeakReference<SlidePickMultiPhotoActivity> activityRef;

        public AlbumLoadedCallback(SlidePickMultiPhotoActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void call(AlbumRefreshEvent event) {
            SlidePickMultiPhotoActivity activity = activityRef.get();
            if(activity != null) {
                PhotoManager allPhotoManager = PhotoManager.getInstance(activity.getApplicationContext());
                AlbumMap allAlbum = allPhotoManager.getAlbumMap();
                List<String> images = allAlbum.getAlbums().get("All Photos");
                // A missing or empty list keeps the current adapter, but the popup below is still
                // created on every event.
                if(images != null && !images.isEmpty()) {
                    // The outer activity serves as both the image click source and the
                    // PickItemListener, together with its needGif flag.
                    PickGridAdapter2 adapter = new PickGridAdapter2(activity,
                            images, activity.getPickData().getSelectMode(), activity.getPickData().getColumnCount(), activity.getPickData().getMaxCount(),
                            activity.getImageClick(), SlidePickMultiPhotoActivity.this, SlidePickMultiPhotoActivity.this.needGif);
                    activity.setAllPhotos(images);
                    activity.setPickGridAdapter(adapter);
                    activity.setRecyclerViewAdapter();
                }
                activity.initAlbumPopup();
            }
        }
    }

    public void setPickGridAdapter(PickGridAdapter2 adapter){
        this.gridAdapter = adapter;
    }

    public void setAllPhotos(List<String> photos){
        this.allPhotos = photos;
    }

    public PickConfig getPickData(){
        return pickData;
    }

    public View.OnClickListener getImageClick(){
        return imageClickListener;
    }

    public void setRecyclerViewAdapter(){
        recyclerView.setAdapter(gridAdapter);
    }

    private void showUpdatePhotoPrompt() {
        SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
        dialog.setContent(ResourceUtil.getStr(R.string.album_update_photo_prompt));
        // The flag is cleared right after the dialog is shown, so the prompt appears once each
        // time AppSettings sets it.
        dialog.show(getSupportFragmentManager(), "");

        //然后把状态重置
        AppSettings.getInstance().setPhotoUpdateNeeded(UserManager.getInstance().getUserId(), false);
    }

}
