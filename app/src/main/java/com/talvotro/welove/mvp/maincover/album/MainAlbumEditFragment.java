/*
 * Lets the user pick a cover image from device albums or the camera, preview and zoom it, and
 * upload it as the space cover. The presenter attaches in onCreate, then installs the grid adapter
 * through setAdapter and builds the album list through showAlbumPopup; grid taps come back through
 * onItemAction, which either starts the camera or shows the tapped URL in the preview. The header
 * holding the preview slides up and down together with the grid, driven by touch moves and
 * scroll-idle checks that share the headerExpanded and animating flags. Tapping OK snapshots the
 * preview layout, saves it as a JPEG, uploads it and then sends the uploaded photo id as the new
 * cover.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.base.CompatRecyclerView;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.cover.request.SpaceCoverReq;
import com.talvotro.welove.rxapi.cover.response.SpaceCoverResult;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.imagepick.config.ImagePickConfig;
import com.talvotro.welove.views.imagePicker.popup.AlbumPopupWindow;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * View half of AlbumContract: the presenter pushes data in through setAdapter and showAlbumPopup
 * and receives album choices from the popup listener.
 */
public class MainAlbumEditFragment extends Fragment implements AlbumContract.AlbumView {

    private static final String TAG = MainAlbumEditFragment.class.getSimpleName();

    Unbinder unbinder;
    @BindView(R.id.rv_photo_list)
    CompatRecyclerView rvPhotoList;
    @BindView(R.id.tv_current_dir)
    TextView tvCurrentDir;
    @BindView(R.id.ll_tool_bar_album_change)
    LinearLayout llToolBarAlbumChange;
    @BindView(R.id.rl_tool_bar_album)
    RelativeLayout rlToolBarAlbum;

    @BindView(R.id.iv_full_screen_preview)
    ImageView ivFullScreenPreview;

    @BindView(R.id.iv_album_edit_preview)
    PhotoView ivAlbumEditPreview;

    @BindView(R.id.rl_album_edit_preview)
    RelativeLayout rlAlbumEditPreview;
    @BindView(R.id.iv_tool_bar_left_arrow)
    ImageView ivToolBarLeftArrow;
    @BindView(R.id.tv_toolbar_ok)
    TextView tvToolbarOk;

    @BindView(R.id.mask)
    View mask;

    @BindView(R.id.bottom_holder)
    View bottomHolder;

    @BindView(R.id.layout_photo_preview)
    RelativeLayout rlAlbumHeader;

    @BindView(R.id.iv_full_download)
    ImageView ivFullDownload;

    /**
     * Destination file handed to the camera app; set by createCameraFile before the camera starts
     * and read back in onActivityResult.
     */
    private File cameraFile;

    /**
     * Built lazily on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built on the first showAlbumPopup call and reused; set back to null when dismissed in
     * onDestroy or onDestroyView, and while it is null the album-change button reloads albums
     * instead of opening a popup.
     */
    private AlbumPopupWindow albumPopup;

    /**
     * Mirrors the last value passed to setLoadingState.
     */
    private boolean loading;
    /**
     * Set true when a slideUp animation ends and false when a slideDown animation ends; several
     * handlers slide the header back to rest only while it is true.
     */
    private boolean headerExpanded;
    /**
     * Set true when either slide animation starts; handleHeaderDrag does not start a new slide
     * while it is true.
     */
    private boolean animating;

    /**
     * Created once in initPreview; every zoom call goes through it, so the callers check it for
     * null first.
     */
    private PhotoViewAttacher photoViewAttacher;

    /**
     * Last non-empty URL or path shown by setPreviewImage; the download button saves the image at
     * this location.
     */
    private String coverPath;

    /**
     * Kept as the concrete type so setAdapter can call getAdapter on it.
     */
    private AlbumPresenterImpl presenter;

    @Override
    public void setPresenter(AlbumContract.AlbumPresenter albumPresenter) {
        // The cast throws ClassCastException if any other AlbumPresenter implementation is passed
        // in.
        presenter = (AlbumPresenterImpl) albumPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, which calls presenter.loadAlbums through loadPhotos without a
        // null check.
        AlbumPresenterImpl.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // With read access already granted, albums load at once; otherwise three permissions are
        // requested with code 7 and loading waits until onRequestPermissionsResult sees them all
        // granted.
        if (PermissionManager.checkSelfPermission(ApiConfigHolder.getInstance().getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPhotos();
        } else {
            PermissionManager.checkPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 7, getActivity());
        }

        return view;
    }

    private void initViews() {
        initPreview();
        initRecyclerView();
    }

    private void loadPhotos() {
        presenter.loadAlbums();
    }

    private void initPreview() {
        if (photoViewAttacher == null) {
            // Turning off parent intercept on edge keeps the surrounding views from taking over a
            // drag when the zoomed image reaches its border.
            photoViewAttacher = new PhotoViewAttacher(ivAlbumEditPreview);
            photoViewAttacher.setAllowParentInterceptOnEdge(false);
            photoViewAttacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the preview slides the header and grid back to rest while they are
                    // moved up.
                    if (headerExpanded) {
                        // The start value is the fully collapsed offset: with a header 600 px tall
                        // and a top of 100 px, both views animate from -500 back to 0.
                        slideDown(-rlAlbumHeader.getHeight() + rlAlbumHeader.getTop(), 0);
                    }
                }
            });
        }
    }

    /**
     * Returns whatever handleHeaderDrag returns, and that method returns false on every path, so
     * the grid still receives and scrolls on each touch event.
     */
    private boolean handleTouch(View view, MotionEvent event) {

        boolean isPriorConsumed = false;
        isPriorConsumed = handleHeaderDrag(event);

        return isPriorConsumed;
    }

    private void initRecyclerView() {

        rvPhotoList.setOnTouchListener((view, event) -> {
            return handleTouch(view, event);
        });

        // Only the change to the idle state is acted on; onScrolled just defers to the superclass.
        rvPhotoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                checkScrollPosition(newState);
            }

            // After scrolling stops, decides from the first and last visible positions whether the
            // header should slide back down or slide up out of the way.
            private void checkScrollPosition(int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int firstVisiblePos, lastVisiblePos;

                    RecyclerView.LayoutManager layoutManager = rvPhotoList.getLayoutManager();

                    // setAdapter installs a GridLayoutManager, so this branch is the one normally
                    // taken.
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager manager = (GridLayoutManager) layoutManager;
                        firstVisiblePos = manager.findFirstCompletelyVisibleItemPosition();
                        lastVisiblePos = manager.findLastCompletelyVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                        // For a staggered grid both bounds come from the last visible position of
                        // each span, so the smallest of those stands in for the first position.
                        int[] lastPositions = new int[manager.getSpanCount()];
                        manager.findLastVisibleItemPositions(lastPositions);
                        firstVisiblePos = getMinPosition(lastPositions);
                        lastVisiblePos = getMaxPosition(lastPositions);
                    } else {
                        // Any other layout manager must be a LinearLayoutManager or a subclass of
                        // it, or this cast throws ClassCastException.
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        firstVisiblePos = manager.findFirstCompletelyVisibleItemPosition();
                        lastVisiblePos = manager.findLastCompletelyVisibleItemPosition();
                    }

                    // Top of the list reached while the grid is moved up by at least the collapse
                    // distance: with height 600 and top 100, a translation of -500 gives 500 >=
                    // 500, so both views slide back to 0.
                    if (firstVisiblePos == 0 && Math.abs(rvPhotoList.getTranslationY()) >= rlAlbumHeader.getHeight() - rlAlbumHeader.getTop()) {
                        slideDown(-rlAlbumHeader.getHeight() + rlAlbumHeader.getTop(), 0);
                    } else if (rvPhotoList.getAdapter() != null && lastVisiblePos >= rvPhotoList.getAdapter().getItemCount() - 1 &&
                            Math.abs(rvPhotoList.getTranslationY()) <= 0 && firstVisiblePos != 0) {
                        // Stretches the grid before it moves up so it can fill the space the
                        // header leaves; with a 1920 px screen and a top of 100 px the measured
                        // height becomes 1720.
                        rvPhotoList.setMeasureHeight(DensityUtil.getScreenHeight() - rlAlbumHeader.getTop() * 2);
                        rvPhotoList.requestLayout();
                        slideUp(0, -rlAlbumHeader.getHeight() + rlAlbumHeader.getTop());
                    }


                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing an open popup here avoids leaving a window attached to an activity that is
        // going away.
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
            albumPopup = null;
        }
    }

    /**
     * The first call builds the popup with maxHeight, which is used only then; later calls just
     * reset the directory label to the all-photos text. Both paths show the session's current
     * cover URL in the preview.
     */
    @Override
    public void showAlbumPopup(int maxHeight) {
        if (albumPopup == null) {
            albumPopup = new AlbumPopupWindow(WindowManager.LayoutParams.MATCH_PARENT, maxHeight, albumSelectListener);
            albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes what opening the popup did: hides the dimming mask, clears the
                    // highlighted entry, slides the header back if it is moved up, and redraws the
                    // grid for the album just chosen.
                    mask.setVisibility(View.GONE);
                    albumPopup.resetSelection();

                    if(headerExpanded) {
                        slideDown(-rlAlbumHeader.getHeight() + rlAlbumHeader.getTop(), 0);
                    }

                    // Assumes setAdapter has already installed an adapter; a null adapter here
                    // would throw NullPointerException.
                    rvPhotoList.getAdapter().notifyDataSetChanged();
                }
            });
        } else {
            if (tvCurrentDir != null) {
                tvCurrentDir.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            }
        }
        setPreviewImage(SessionManager.getInstance().getCoverUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
            albumPopup = null;
        }
        // After unbind the bound view fields are cleared, so later callbacks must not assume the
        // views exist.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 7 is the same code used by checkPermissions in onCreateView and openCamera.
        // The camera request code 4 opens the camera once granted.
        if (requestCode == 7) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, getActivity());
            } else {
                loadPhotos();
            }
        } else if (requestCode == 4) {
            if (PermissionManager.hasAllPermissionsGranted(grantResults)) {
                openCamera();
            }
        } else {
            // Codes this fragment does not use go to the base implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setAdapter(MainAlbumRVAdapter adapter) {

        // Skipped when the view is not bound, so an adapter supplied before onCreateView or after
        // onDestroyView is not installed.
        if (rvPhotoList != null) {
            rvPhotoList.setAdapter(adapter);
            // Four columns; getSpanSize lets header rows take the full width. For example, a
            // header position gets 4 spans and a photo gets 1, and while the presenter has no
            // adapter yet every position gets all 4.
            final GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 4);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 1;
                    if (presenter.getAdapter() != null) {
                        spanCount = presenter.getAdapter().isHeader(position) ? gridManager.getSpanCount() : 1;
                    } else {
                        spanCount = gridManager.getSpanCount();
                    }
                    return spanCount;
                }
            });

            rvPhotoList.setLayoutManager(gridManager);

            // One drawable separates rows and another separates columns, giving the grid both
            // horizontal and vertical gaps.
            DividerItemDecoration vSpaceItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            vSpaceItemDecoration.setDrawable(getResources().getDrawable(R.drawable.vertical_divider));
            DividerItemDecoration hSpaceItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
            hSpaceItemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
            rvPhotoList.addItemDecoration(vSpaceItemDecoration);
            rvPhotoList.addItemDecoration(hSpaceItemDecoration);

        }
    }

    /**
     * Unlike loadPhotos, tolerates a presenter that has not been set yet.
     */
    public void refreshPhotos() {
        if (presenter != null) {
            presenter.loadAlbums();
        }
    }

    /**
     * View type 2 starts the camera, using permission request code 4 when camera access is missing
     * so onRequestPermissionsResult can open it after the grant; type 1 does nothing; every other
     * type previews the URL and slides the header back if it is moved up.
     */
    @Override
    public void onItemAction(View view, int itemViewType, String url) {

        if (itemViewType == 2) {
            if (PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
            }
        } else if (itemViewType != 1) {
            setPreviewImage(url);
            if(headerExpanded) {
                slideDown(-rlAlbumHeader.getHeight() + rlAlbumHeader.getTop(), 0);
            }
        }
    }

    /**
     * Passes the chosen album title to the presenter and updates the label; the literal "All
     * Photos" title is shown as the localized all-photos string. Dismissing the popup then fires
     * its dismiss listener, which redraws the grid.
     */
    AlbumPopupWindow.AlbumSelectListener albumSelectListener = new AlbumPopupWindow.AlbumSelectListener() {
        @Override
        public void onAlbumSelected(String title) {
            presenter.selectAlbum(title);
            if(title.equals("All Photos")) {
                tvCurrentDir.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                tvCurrentDir.setText(title);
            }
            albumPopup.dismiss();
        }
    };

    /**
     * Builds the dialog on first use so later calls reuse the same instance.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches startActivityForResult in openCamera. cameraFile was set before
        // the camera started.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Shows the photo just taken in the preview, then asks the media scanner to index the
            // file so it appears in gallery apps.
            String path = cameraFile.getAbsolutePath();
            setPreviewImage(path);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * A non-empty URL becomes coverPath and loads into the preview; an empty or null URL shows the
     * default cover drawable and leaves coverPath unchanged.
     */
    private void setPreviewImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            coverPath = url;
            if (ivAlbumEditPreview != null) {
                ImageLoader.create().load(url)
                        .displayMode(2)
                        .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets the loader carry on with its normal failure
                        // handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if(photoViewAttacher != null) {
                            // Each new image starts fully zoomed out instead of keeping the zoom
                            // of the previous one.
                            zoomToCurrent(photoViewAttacher.getMinimumScale(), true);
                        }

                        // Returning false lets the loader still place the image into the view.
                        return false;
                    }
                }).into(ivAlbumEditPreview);
            }
        } else {
            if (ivAlbumEditPreview != null) {
                ivAlbumEditPreview.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_cover_default));
            }
        }
    }

    private void openCamera() {
        // Tells ScreenLockManager to skip its lock while the camera app is in front.
        ScreenLockManager.getInstance().setSkipLock(true);

        ImagePickConfig config = new ImagePickConfig();
        config.setMaxCount(1);
        config.setMultiSelect(false);
        config.setCropMode(CropImageView.CropMode.SQUARE.getId());

        // Storage and camera permissions are also requested here under code 7.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, 7, getActivity());
        // Must run before the intent is built, because the intent carries the file's URI and
        // onActivityResult later reads the same field.
        createCameraFile();

        if (DiskUtil.isExternalStorageAvailable()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // "output" is the key the capture intent uses for the location where the camera writes
            // the full-size image; the URI comes from UriUtil for cameraFile.
            cameraIntent.putExtra("output", UriUtil.getUriForFile(getActivity(), cameraFile));
            try {
                // Result code 1 is what onActivityResult matches; the transition makes the camera
                // screen enter from the bottom.
                startActivityForResult(cameraIntent, 1);
                getActivity().overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
            } catch (ActivityNotFoundException eat) {
                ResourceUtil.showMsg(R.string.open_camera_failed);
            } catch (NullPointerException enp) {
                ResourceUtil.showMsg(R.string.open_camera_failed2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ResourceUtil.showMsg(R.string.no_storage);
        }
    }

    /**
     * Replaces cameraFile with a new file for each capture.
     */
    protected void createCameraFile() {
        cameraFile = buildCameraFile();
    }

    private File buildCameraFile() {
        // Name is "camera_" plus the current time in milliseconds with a .jpg suffix, placed in a
        // folder named by the welove_album string under external storage, so each capture gets a
        // distinct file.
        return DiskUtil.getImageFileStorePath(new File(Environment.getExternalStorageDirectory(),
                ResourceUtil.getStr(R.string.welove_album)),
                "camera_" + System.currentTimeMillis(), ".jpg");
    }

    /**
     * Moves the header and the grid together from targetY to toY over 400 ms with deceleration, so
     * their edges stay aligned; headerExpanded becomes true only when the animation finishes.
     */
    private void slideUp(float targetY, float toY) {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(rlAlbumHeader, "translationY", targetY, toY);
        ObjectAnimator translateAnimator2 = ObjectAnimator.ofFloat(rvPhotoList, "translationY", targetY, toY);

        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator2.setInterpolator(new DecelerateInterpolator());

        translateAnimator.setDuration(400);
        translateAnimator2.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, translateAnimator2);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headerExpanded = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Same paired 400 ms animation as slideUp; when it finishes both animating and headerExpanded
     * are cleared.
     */
    private void slideDown(float targetY, float toY) {

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(rlAlbumHeader, "translationY", targetY, toY);
        ObjectAnimator translateAnimator2 = ObjectAnimator.ofFloat(rvPhotoList, "translationY", targetY, toY);
        translateAnimator.setDuration(400);
        translateAnimator2.setDuration(400);

        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, translateAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                headerExpanded = false;
            }
        });
        animatorSet.start();
    }

    /**
     * Lets a drag on the grid pull the header up with the finger and, on release, either finish
     * sliding it away or snap it back. offsetY is the finger's screen Y minus the header's bottom
     * edge, negative while the finger is above that edge.
     */
    private boolean handleHeaderDrag(MotionEvent event) {

        float offsetY = event.getRawY() - rlAlbumHeader.getBottom();

        // Once the header is already moved by its full collapse distance, drags are left entirely
        // to the grid.
        if (Math.abs(rlAlbumHeader.getTranslationY()) >= rlAlbumHeader.getHeight() - rlAlbumHeader.getTop()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The views follow the finger only while the header is at rest, the finger is
                // above its bottom edge and the grid is actually scrolling.
                if (!headerExpanded && offsetY < 0 && rvPhotoList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {

                    // Clamps the offset to the collapse distance: with height 600 and top 100, an
                    // offset of -550 gives 600 - 550 = 50 < 100, so the offset becomes -500.
                    if(rlAlbumHeader.getHeight() - Math.abs(offsetY) < rlAlbumHeader.getTop()) {
                        offsetY = -(rlAlbumHeader.getHeight() - rlAlbumHeader.getTop());
                    }

                    rlAlbumHeader.setTranslationY(offsetY);
                    rvPhotoList.setTranslationY(offsetY);

                    // Grows the grid once, to screen height minus twice the header top, so that
                    // moving it up leaves no gap at the bottom.
                    if(rvPhotoList.getMeasuredHeight() < DensityUtil.getScreenHeight() - rlAlbumHeader.getTop() * 2) {
                        rvPhotoList.setMeasureHeight(DensityUtil.getScreenHeight() - rlAlbumHeader.getTop() * 2);
                        rvPhotoList.requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a partially moved header either completes the slide or returns to
                // rest, unless a slide animation is already running.
                if (Math.abs(rlAlbumHeader.getTranslationY()) > 0) {
                    if (rlAlbumHeader.getHeight() - Math.abs(offsetY) > rlAlbumHeader.getTop() && offsetY < 0) {
                        if(!headerExpanded && !animating) {
                            // The threshold is a tenth of the header height, computed with integer
                            // division: with height 600, a translation of -80 gives 80 - 60 > 0
                            // and slides up, while -40 slides back down.
                            if (Math.abs(rlAlbumHeader.getTranslationY()) - rlAlbumHeader.getHeight() / 10 > 0) {

                                slideUp(offsetY, -rlAlbumHeader.getHeight() + rlAlbumHeader.getTop());

                            } else {

                                slideDown(offsetY, 0);

                            }
                        }
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Expects a non-empty array; the caller sizes it by span count.
     */
    private int getMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int pos : positions) {
            if (pos > maxPosition) {
                maxPosition = pos;
            }
        }
        return maxPosition;
    }

    private int getMinPosition(int[] positions) {
        int minPosition = positions[0];
        for (int pos : positions) {
            if (pos < minPosition) {
                minPosition = pos;
            }
        }
        return minPosition;
    }

    @OnClick({R.id.iv_full_screen_preview, R.id.iv_tool_bar_left_arrow, R.id.ll_tool_bar_album_change, R.id.tv_toolbar_ok, R.id.iv_full_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_full_screen_preview:
                // Toggles zoom: below the medium scale it zooms to medium, otherwise it returns to
                // the minimum scale.
                if (photoViewAttacher != null) {
                    if (photoViewAttacher.getScale() < photoViewAttacher.getMediumScale()) {
                        zoomTo(photoViewAttacher.getMediumScale(), true);
                    } else {
                        zoomToCurrent(photoViewAttacher.getMinimumScale(), true);
                    }
                }
                break;
            case R.id.iv_tool_bar_left_arrow:
                ((MainCoverActivity)getActivity()).selectPage(0);
                break;
            case R.id.ll_tool_bar_album_change:
                // Opens the popup from the bottom and shows the dimming mask, which the popup's
                // dismiss listener hides again.
                if (albumPopup != null) {
                    albumPopup.setAnimationStyle(R.style.imagepick_anim_popup_dir);
                    albumPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    refreshPhotos();
                }
                break;
            case R.id.tv_toolbar_ok:

                // The button stays disabled until the upload reports success or failure. Every
                // result path in uploadCover re-enables it and sets the alpha back to 1.0, and so
                // does the local save-failure branch below.
                tvToolbarOk.setEnabled(false);
                tvToolbarOk.setAlpha(0.2f);
                setLoadingState(true);
                // Capturing the preview layout's drawing cache saves exactly what is on screen,
                // including the current zoom and pan, instead of the original file.
                rlAlbumEditPreview.setDrawingCacheEnabled(true);
                rlAlbumEditPreview.buildDrawingCache();
                Bitmap bitmap = rlAlbumEditPreview.getDrawingCache();

                // The cache folder sits under the app's data directory; mkdir creates only this
                // last folder level.
                String cachePath = DiskUtil.getDiskDataDir(getContext()).getAbsolutePath() + File.separator + "background/";
                File cacheDir = new File(cachePath);
                if(!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                String newPath = cachePath + "background_" + System.currentTimeMillis() + ".jpg";
                // Limits the file to 1024 KB and recycles the snapshot bitmap, so the drawing
                // cache is turned off and destroyed right after.
                boolean isOK = compressAndSave(bitmap, newPath, 1024, true);
                rlAlbumEditPreview.setDrawingCacheEnabled(false);
                rlAlbumEditPreview.destroyDrawingCache();

                if (isOK) {
                    // The saved file is shown in the preview at once and recorded in the session
                    // before the upload starts.
                    ImageLoader.with(getActivity()).load("file://" + newPath).placeholder(R.color.imageloader_thumbnail_placeholder)
                            .error(R.color.imageloader_thumbnail_placeholder).skipCache().into(ivAlbumEditPreview);
                    SessionManager.getInstance().setCoverPath(newPath);
                    uploadCover(newPath);
                } else {
                    setLoadingState(false);
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed) + ": 0x0111");
                    tvToolbarOk.setEnabled(true);
                    tvToolbarOk.setAlpha(1.0f);
                }
                break;
            case R.id.iv_full_download:
                try {
                    if (!TextUtils.isEmpty(coverPath)) {
                        // Loads whatever coverPath points at, local file or remote URL, as a
                        // bitmap and saves it to the app's album once it is ready; start, failure
                        // and cleared callbacks do nothing.
                        ImageLoader.create().load(coverPath).intoBitmap(new SingleConfig.ImageCallback() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                BitmapUtil.saveImageToWeloveAlbum(getActivity(), bitmap, true);
                            }
                        });
                    } else {
                        ResourceUtil.showMsg(R.string.download_photo_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then lowers quality by 5 per pass while the size
     * in whole KB exceeds targetSize, stopping at quality 0. For example, with targetSize 1024 a
     * 1,100,000-byte result is 1074 KB, so it is re-encoded at 95. Returns true only when the
     * bytes were written and flushed to path.
     */
    private boolean compressAndSave(Bitmap bitmap, String path, int targetSize, boolean shouldRecycleBmp) {
        // compress and save the cover bitmap
        {
            boolean isOK = false;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            int bmpSize = bos.toByteArray().length;
            while(bmpSize / 1024 > targetSize){

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("over max memory size");
                }

                bos.reset();
                int step = 5;
                quality -= step;
                quality = Math.max(0, quality);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bmpSize = bos.toByteArray().length;

                if(0 == quality) {
                    break;
                }
            }
            // The compressed bytes are already held in memory, so the bitmap can be recycled
            // before the file is written; when shouldRecycleBmp is true the caller must not use it
            // afterwards.
            if (shouldRecycleBmp) {
                bitmap.recycle();
            }

            File pictureFile = new File(path);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile.getPath());
                BufferedOutputStream bos1 = new BufferedOutputStream(fos);
                bos1.write(bos.toByteArray());
                bos1.flush();
                isOK = true;
            } catch (FileNotFoundException e) {
                WeloveLog.e("", e);
            } catch (IOException e) {
                WeloveLog.e("", e);
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return isOK;
        }
    }

    /**
     * Both zoom helpers require photoViewAttacher to be non-null; their callers check it.
     */
    private void zoomTo(float scale, boolean animate) {
        photoViewAttacher.setScale(scale, animate);
    }

    private void zoomToCurrent(float scale, boolean animate) {
        photoViewAttacher.setScale(scale, animate);
    }

    /**
     * Drives the blocking loading dialog; every upload result path calls it with false.
     */
    public void setLoadingState(boolean state) {
        this.loading = state;
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }


    private void uploadCover(final String path) {

        // The uploader's connect timeout is set to 10 and its response timeout to 60.
        QiniuUploadConfig uploadConfig = new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(10).responseTimeout(60).build();

        final FileUploader uploader = new FileUploader(uploadConfig);
        uploader.setFilePath(path);

        // The upload succeeds or fails through the callback; only on success is a second request
        // sent that makes the uploaded photo the space cover.
        uploader.upload(-3L, path, null, 0, "space_cover", new ImageUploadCallback() {

            @Override
            public void uploadSucceed(final String userId, final long albumId, int origWidth, int origHeight, String uploadedKey,
                                      String bigKey, String smallKey, String localPath, String mimeType, Object arg) {
                // The success event is logged as soon as the file upload finishes, before the
                // cover request has run.
                Analytics.logEvent("app", "photo_upload", "cover_background", Analytics.STATUS_SUCCESS, Analytics.STATUS_SUCCESS);

                ApiSubscriber subscriber = new ApiSubscriber<SpaceCoverResult>() {

                    @Override
                    public void onNext(SpaceCoverResult spaceCoverResult) {
                        handleResult(spaceCoverResult);
                    }

                    // Stores the server's cover URL in the session and in preferences under the
                    // uploading user's id, then, if the view is still bound, reloads the preview
                    // and re-enables the OK button.
                    public void handleResult(SpaceCoverResult result) {
                        setLoadingState(false);
                        SessionManager.getInstance().setCoverUrl(result.getCoverUrl());
                        AppPreferences.getInstance().saveCoverUrl(userId, result.getCoverUrl());
                        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
                        if (tvToolbarOk != null) {
                            refreshCover();
                            tvToolbarOk.setEnabled(true);
                            tvToolbarOk.setAlpha(1.0f);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingState(false);
                        // Errors pass along the chain: first the activity-aware handler, then the
                        // fallback message carrying the change-cover-failed text.
                        ErrorChain errorChain = new ErrorChain();
                        ActivityErrorContext ctx = new ActivityErrorContext(getActivity());
                        ErrorMessage msg = new ErrorMessage(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed));
                        errorChain.setNextHandler(ctx);
                        ctx.setNextHandler(msg);
                        errorChain.handleError(e);
                        if (tvToolbarOk != null) {
                            tvToolbarOk.setEnabled(true);
                            tvToolbarOk.setAlpha(1.0f);
                        }
                    }
                };
                SpaceCoverReq req = new SpaceCoverReq(subscriber, getActivity());
                // The album id reported by the upload callback is sent as the cover's photo id.
                req.setPhotoId(albumId);
                RequestManager.getInstance().execute(req);
            }

            @Override
            public void uploadFailed(String errorMsg, Object arg) {
                Analytics.logEvent("app", "photo_upload", "cover_background", Analytics.STATUS_FAILURE, errorMsg);
                WeloveLog.debug("uploadFailed : " + errorMsg);
                setLoadingState(false);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed) + ": " + errorMsg);
                if (tvToolbarOk != null) {
                    tvToolbarOk.setEnabled(true);
                    tvToolbarOk.setAlpha(1.0f);
                }
            }

            @Override
            public void progress(String key, double percent, Object arg) {

            }
        }, false);
    }

    /**
     * Shows the locally saved cover file first when a path is known, then the server URL when one
     * is set; with neither, the default drawable is shown. Finally switches the host activity back
     * to page 0.
     */
    private void refreshCover() {
        // This local variable hides the coverPath field for the rest of the method.
        String coverPath = SessionManager.getInstance().getCoverPath();
        String coverUrl = SessionManager.getInstance().getCoverUrl();

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("refreshCover coverUrl is " + coverUrl + " , coverPath is : " + coverPath);
        }

        String fileUrl = "";

        if (!TextUtils.isEmpty(coverPath)) {
            fileUrl = "file://" + coverPath;
            ImageLoader.with(getActivity()).load(fileUrl).placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
        }

        if (coverUrl != null && !"".equals(coverUrl)) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("use custom cover");
            }
            ImageLoader.with(getActivity()).load(coverUrl).placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
        } else {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("use default cover");
            }
            if (!TextUtils.isEmpty(coverPath)) {
                ImageLoader.with(getActivity()).load(fileUrl).placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
            } else {
                ivAlbumEditPreview.setImageResource(R.drawable.bg_cover_default);
            }
        }

        ((MainCoverActivity)getActivity()).selectPage(0);
    }

    private void createLoadingDialog() {
        // The dialog cannot be cancelled by the user, so it stays until hideLoading runs.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity())
                .setMessage(ResourceUtil.getStr(R.string.album_update_photo)).setCancelable(false).build();
    }

}
