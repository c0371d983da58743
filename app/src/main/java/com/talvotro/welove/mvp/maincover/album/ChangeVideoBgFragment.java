/*
 * Lets the user pick one of four preset animated covers, preview it, and save it as the space
 * cover through a request; it also plays a video cover named by the session's cover URL and shows
 * a video returned by an editor screen. onCreateView binds the views, and bindListeners then wires
 * clicks and the texture listener and builds the list, so videoItems and adapter exist before
 * onResume calls refreshCover. The selection lives in the adapter's selectedIndex, which saveCover
 * reads to choose the photo id. A result with request code 2004 opens the editor with code 2005;
 * its result is played, and editedVideoShown keeps refreshCover from replacing it.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.talvotro.welove.videoediter.ui.view.VideoCommonPlayer;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.receive.SpaceCoverReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.send.SpaceCoverSend;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.rxnetwork.base.config.ApiConfig;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ChangeVideoBgFragment extends Fragment implements TextureView.SurfaceTextureListener {

    private static final String TAG = ChangeVideoBgFragment.class.getName();

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Set at the end of extractFrame on the worker thread, with the frame path, video path and
     * session user and space ids.
     */
    UploadConfigWrapper uploadConfig;
    @BindView(R.id.iv_tool_bar_left_arrow)
    ImageView ivToolBarLeftArrow;
    @BindView(R.id.tv_current_dir)
    TextView tvCurrentDir;
    @BindView(R.id.tv_toolbar_ok)
    TextView tvToolbarOk;
    @BindView(R.id.rl_toolbar_video)
    RelativeLayout rlToolbarVideo;
    @BindView(R.id.vv_cover_preview)
    VideoCommonPlayer vvCoverPreview;
    @BindView(R.id.rl_video_preview)
    RelativeLayout rlVideoPreview;
    @BindView(R.id.rv_video_list)
    RecyclerView rvVideoList;
    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.cv_rv)
    CardView cvRv;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    private ChangeVideoBgAdapter adapter;

    /**
     * Each entry is a pair: index 0 is the image URL shown in the list and preview, and index 1 is
     * the photo id string that saveCover parses to a long. List order gives the indices used by
     * selection.
     */
    private List<String[]> videoItems;

    /**
     * Makes only the first prepared playback after a reset start muted; an edited video coming
     * back sets it to true again.
     */
    private boolean firstPrepare = true;

    /**
     * True while a video returned by the editor is shown in the preview, so resuming keeps it.
     */
    private boolean editedVideoShown = false;

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.layout_fragment_change_video_bg, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        bindListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume unless an edited video is being previewed, so the preview follows
        // the cover URL saved in the session, including one just set by saveCover.
        refreshCover();
    }

    /**
     * 已保存的数据显示
     */
    private void refreshCover() {
        if (editedVideoShown) {
            return;
        }
        final String coverUrl = SessionManager.getInstance().getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            // Video covers are played from a local file whose name is the part of the URL after
            // "/space_cover_video/", resolved through DiskUtil.createCoverVideoFile.
            if (coverUrl.contains("space_cover_video")) {
                // Waits 1500 ms on the main looper; the null check inside handles the views having
                // been unbound during the wait.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vvCoverPreview == null) {
                            return;
                        }
                        String filepath = coverUrl.split("/space_cover_video/")[1];
                        File videoCoverFile = DiskUtil.createCoverVideoFile(filepath);
                        playVideo(videoCoverFile.toString());
                    }
                }, 1500L);
            } else {
                //不是动态封面,直接显示
                ivPreview.setVisibility(View.VISIBLE);
                vvCoverPreview.setVisibility(View.GONE);

                // Ratio of screen width to screen height minus 50 dp. For example, a 1080 × 1920
                // screen where 50 dp is 150 px gives 1080 / 1770 ≈ 0.61.
                double widthHeightRatio = (double) DensityUtil.getScreenWidth() / (double) (DensityUtil.getScreenHeight() - DensityUtil.dip2px(50)) * 1.0;
                // Posted so the parent has been measured before updatePreviewSize reads its
                // height.
                rlVideoPreview.post(() -> updatePreviewSize(widthHeightRatio));
                Glide.with(ivPreview.getContext()).load(coverUrl).into(ivPreview);

                // Marks the item whose URL appears in the cover URL. If several match, the last
                // one wins; if none match, the selection is left unchanged.
                for (int i = 0; i < videoItems.size(); i++) {
                    if (coverUrl.contains(videoItems.get(i)[0])) {
                        adapter.setSelectedIndex(i);
                    }
                }
            }
        }
    }

    /**
     * Makes the image fill the parent's height and keep the given width-to-height ratio. For
     * example, a 1770 px parent with a ratio of 0.61 gives about 1080 × 1770. It does nothing once
     * the views are unbound.
     */
    private void updatePreviewSize(final double widthHeightRatio) {
        if (rlVideoPreview == null || ivPreview == null) {
            return;
        }
        int parentHeight = rlVideoPreview.getMeasuredHeight();
        ViewGroup.LayoutParams params = ivPreview.getLayoutParams();
        params.width = (int) (parentHeight * widthHeightRatio);
        params.height = parentHeight;
        ivPreview.setLayoutParams(params);
    }

    /**
     * Dereferences the bound views, so it must run after ButterKnife.bind. It also builds the list
     * that refreshCover relies on.
     */
    private void bindListeners() {
        tvToolbarOk.setOnClickListener((view) -> saveCover(view));

        ivToolBarLeftArrow.setOnClickListener((v) -> onBackClicked(v));

        vvCoverPreview.setSurfaceTextureListener(this);

        initVideoList();
    }

    /**
     * Sends the selected item's photo id to the cover endpoint; with no selection (index -1) it
     * only shows a prompt. On success the returned URL is stored in the session and the activity
     * switches to page 0; the next refreshCover reads that URL.
     */
    private void saveCover(View view) {
        if (adapter.getSelectedIndex() >= 0) {
            showLoading();
            final SpaceCoverSend send = new SpaceCoverSend("/v5/space/cover");

            final int selectedIndex;
            selectedIndex = adapter.getSelectedIndex();
            // Long.valueOf throws NumberFormatException if the id string is not numeric.
            send.setPhotoId(Long.valueOf(videoItems.get(selectedIndex)[1]));
            ApiClient.getInstance(getActivity()).request(send, SpaceCoverReceive.class, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    //发送数据分析事件
                    Analytics.logEvent("app", "dynamic_bg", "gif", String.valueOf(selectedIndex));

                    hideLoading();
                    SpaceCoverReceive spaceCoverReceive = (SpaceCoverReceive) response;
                    SessionManager.getInstance().setCoverUrl(spaceCoverReceive.getCoverUrl());
                    ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
                    tvToolbarOk.setEnabled(true);
                    tvToolbarOk.setAlpha(1.0f);

                    ((MainCoverActivity) getActivity()).selectPage(0);
                }

                @Override
                public void onFailure(ApiError error) {
                    hideLoading();
                    // Errors pass through a chain: the generic handler, then the activity-context
                    // handler, then a handler carrying the cover-failed text. The links are set
                    // before handleError runs.
                    ErrorChain errorHandler = new ErrorChain();
                    ActivityErrorContext contextHandler = new ActivityErrorContext(getActivity());
                    ErrorMessage messageHandler = new ErrorMessage(
                            ResourceUtil.getStr(R.string.str_timeline_change_cover_failed));
                    errorHandler.setNextHandler(contextHandler);
                    contextHandler.setNextHandler(messageHandler);
                    errorHandler.handleError(new ApiException(error.getErrorCode(), error.getErrorMsg()));

                    // Both outcomes restore the OK button's enabled state and full opacity.
                    tvToolbarOk.setEnabled(true);
                    tvToolbarOk.setAlpha(1.0f);
                }
            });
        } else {
            ResourceUtil.showMsg(getString(R.string.str_please_choose_gif));
        }
    }

    private void onBackClicked(View v) {
        ((MainCoverActivity) getActivity()).selectPage(0);
    }

    private void extractFrameInBackground(final String videoPath) {
        // Decoding and writing the frame block, so they run on a new thread rather than the main
        // thread.
        new Thread(() -> extractFrame(videoPath)).start();
    }

    /**
     * Takes the first sync frame at or after time 0 and writes it as JPEG at quality 80 to the
     * path from getFrameFile. It then hands that path to the adapter on the UI thread and records
     * the upload details.
     */
    private void extractFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        final Bitmap oneFrame = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        // Releases the retriever as soon as the bitmap is in hand, before the file is written.
        releaseRetriever(retriever);
        final String frameFile = getFrameFile(videoPath);
        try {
            OutputStream out = new FileOutputStream(frameFile);
            oneFrame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getActivity returns null once the fragment is detached, and the adapter update is then
        // skipped.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setFramePath2(frameFile);
                }
            });
        }

        uploadConfig = new UploadConfigWrapper();
        uploadConfig.setFramePath(frameFile);
        uploadConfig.setVideoPath(videoPath);
        uploadConfig.setUserId(String.valueOf(SessionManager.getInstance().getUserId()));
        uploadConfig.setLoveSpaceId(String.valueOf(SessionManager.getInstance().getLoveSpaceId()));
    }

    /**
     * Release failures are printed and ignored, so callers carry on.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void createLoadingDialog() {
        LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(getActivity());
        // Not cancelable, so the user cannot dismiss it while the request runs; both request
        // callbacks call hideLoading.
        loadingDialog = builder.setMessage(ResourceUtil.getStr(R.string.album_update_photo)).setCancelable(false).build();
    }

    /**
     * Places the frame under "tl_videos/<user id>", using the video's file name with ".png"
     * through DiskUtil, and creates missing parent directories. Returns null when DiskUtil gives
     * no file.
     */
    private String getFrameFile(String videoPath) {
        File videoFile = new File(videoPath);
        String fileName = videoFile.getName();
        String relativePath = File.separator + "tl_videos" + File.separator + SessionManager.getInstance().getUserId();
        File file = DiskUtil.getVideoDataFileStoreDir(getContext(), relativePath, fileName, ".png");
        if (file != null) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Swaps the player for the static image and loads the item's URL, showing the placeholder
     * color while loading and on error.
     */
    private void showPreviewImage(int position) {
        ivPreview.setVisibility(View.VISIBLE);
        vvCoverPreview.setVisibility(View.GONE);

        DensityUtil.getScreenWidth();
        DensityUtil.getScreenHeight();
        DensityUtil.dip2px(50);

        ImageLoader.getInstance().load(videoItems.get(position)[0])
                .error(R.color.imageloader_thumbnail_placeholder)
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .into(ivPreview);
    }

    /**
     * Counterpart of showPreviewImage, used once an edited video comes back.
     */
    private void showVideoPreview() {
        ivPreview.setVisibility(View.GONE);
        vvCoverPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a horizontal list of four items. Their order gives the indices shared by selection,
     * refreshCover and saveCover.
     */
    private void initVideoList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvVideoList.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvVideoList.setLayoutManager(layoutManager);
        adapter = new ChangeVideoBgAdapter();
        adapter.setOnItemClickListener(position -> selectVideo(position));

        String[] videoItem1;
        String[] videoItem2;
        String[] videoItem3;
        String[] videoItem4;

        // The URL and photo id set depends on whether the API host contains "apitt".
        if (!ApiConfig.apiHost.contains("apitt")) {
            videoItem1 = new String[]{"https://media.example/test_lifeGIF/562949973654206/33a442e8", "2814750646730066"};
            videoItem2 = new String[]{"https://media.example/test_lifeGIF/562949973654206/eb53537c", "2814750646730508"};
            videoItem3 = new String[]{"https://media.example/test_lifeGIF/562949973654206/a3f553a2", "2814750646730549"};
            videoItem4 = new String[]{"https://media.example/test_lifeGIF/562949973654206/8e731341", "2814750646730008"};
        } else {
            videoItem1 = new String[]{"https://media.example/test_lifeGIF/562949953421451/77b9bc09", "2814749767146135"};
            videoItem2 = new String[]{"https://media.example/test_lifeGIF/562949953421451/3f3f5e47", "2814749767146136"};
            videoItem3 = new String[]{"https://media.example/test_lifeGIF/562949953421451/93014a50", "2814749767146175"};
            videoItem4 = new String[]{"https://media.example/test_lifeGIF/562949953421451/5ed25890", "2814749767146347"};
        }
        videoItems = new ArrayList<>();
        videoItems.add(videoItem1);
        videoItems.add(videoItem2);
        videoItems.add(videoItem3);
        videoItems.add(videoItem4);
        // The adapter keeps this same list reference, so the fragment and adapter agree on
        // indices.
        adapter.setItems(videoItems);

        rvVideoList.setAdapter(adapter);
    }

    /**
     * Clearing editedVideoShown lets later resumes follow the session cover again.
     */
    private void selectVideo(int position) {
        editedVideoShown = false;
        adapter.setSelectedIndex(position);

        //显示图片
        showPreviewImage(position);
    }

    /**
     * Carries the clicked adapter position from the adapter to the fragment.
     */
    public interface ItemClickListener {

        void onItemClick(int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2004 carries picked media and leads to the editor; code 2005 is the editor's result
        // started from startVideoEdit.
        if (requestCode == 2004) {
            if (resultCode == Activity.RESULT_OK) {
                handleVideoResult(data);
            }
        } else if (requestCode == 2005) { //手动修改后
            if (resultCode == Activity.RESULT_OK && data != null) {
                showVideoPreview();
                editedVideoShown = true;
                // Reset so the first playback of the edited video starts muted.
                firstPrepare = true;
                String videoPath = data.getStringExtra("intent_video_select");
                extractFrameInBackground(videoPath); //抽取帧图片

                // Marks the first list item as selected, so a save then sends that item's photo
                // id.
                adapter.setSelectedIndex(0);

                if (!TextUtils.isEmpty(videoPath)) {
                    playVideo(videoPath);
                }
            }
        }
    }

    /**
     * Reads the rotation metadata, configures the player and prepares asynchronously; playback
     * starts in onVideoPrepared. A missing or non-numeric rotation makes parseInt throw
     * NumberFormatException, which is caught as an IllegalArgumentException, and nothing plays.
     */
    private void playVideo(String videoPath) {
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            releaseRetriever(retr);
            vvCoverPreview.setVideoRotation(Integer.parseInt(rotation));
            vvCoverPreview.setVideoPath(videoPath);
            vvCoverPreview.setOnPrepareListener(((IMediaPlayer mp) -> onVideoPrepared(mp)));
            vvCoverPreview.setOnCompletionListener(((IMediaPlayer mp) -> onVideoCompleted(mp)));
            vvCoverPreview.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts playback once prepared, and mutes only while firstPrepare is set.
     */
    private void onVideoPrepared(final IMediaPlayer mp) {
        vvCoverPreview.requestLayout();
        mp.start();
        if (firstPrepare) {
            mp.setVolume(0.f, 0.f);
            firstPrepare = false;
        }
    }

    /**
     * Restarting on completion makes playback loop.
     */
    private static void onVideoCompleted(final IMediaPlayer mp) {
        mp.start();
    }

    /**
     * Goes on to the editor only when the destination file exists.
     */
    private void handleVideoResult(Intent data) {
        File videoCoverFile = getCoverVideoFile();
        if (videoCoverFile != null && videoCoverFile.exists()) {
            startVideoEdit(data, videoCoverFile.getPath());
        }
    }

    /**
     * A new client id names a fresh file. A creation failure is only printed, and the file is
     * returned anyway, so the caller's exists check filters it out.
     */
    private File getCoverVideoFile() {
        File file = DiskUtil.createCoverVideoFile(FeedClientIdGenerator.getInstance().getNewClientId());

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    private void startVideoEdit(final Intent data, final String filePath) {
        // Only the first picked path is used as the editor's source.
        List<String> videos = Matisse.obtainPathResult(data);
        String srcFile = videos.get(0);

        Intent intent = new Intent(getActivity(), VideoEditActivity.class);
        intent.putExtra("intent_video_src_path", srcFile);
        intent.putExtra("intent_video_dst_path", filePath);
        // Clip length bounds in milliseconds: at most 30000 and at least 15000.
        intent.putExtra("intent_video_max_time", 30000);
        intent.putExtra("intent_video_min_time", 15000);
        intent.putExtra("from_record", false);
        intent.putExtra("intent_select_mode", 7);
        // Request code 2005 brings the edited video back to onActivityResult.
        startActivityForResult(intent, 2005);
        getActivity().overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which the null checks in the delayed runnable
        // and in updatePreviewSize handle.
        unbinder.unbind();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Hands the surface to the player once the texture exists; bindListeners registered this
        // fragment as the listener.
        if (vvCoverPreview != null) {
            vvCoverPreview.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Shows each item's image and marks the item at selectedIndex; clicks are forwarded to the
     * fragment's listener. It is an inner class, so it can use the fragment's getContext.
     */
    public class ChangeVideoBgAdapter extends RecyclerView.Adapter {

        private List<String[]> items;

        /**
         * -1 means nothing is selected; saveCover treats any negative value as no choice.
         */
        private int selectedIndex = -1;

        private String framePath;

        private ItemClickListener itemClickListener;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setItems(List<String[]> items) {
            this.items = items;
        }

        public void setFramePath2(String framePath) {
            this.framePath = framePath;
            // Both setters rebind every row, so the selection marks are redrawn.
            this.notifyDataSetChanged();
        }

        private void setSelectedIndex(int index) {
            this.selectedIndex = index;
            this.notifyDataSetChanged();
        }

        private int getSelectedIndex() {
            return selectedIndex;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.change_bg_rv_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // The click listener captures the position passed to this bind call.
                itemViewHolder.itemView.setOnClickListener(v -> {
                    onItemClicked(position, v);
                });

                itemViewHolder.ivImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(items.get(position)[0]).centerCrop().into(itemViewHolder.ivImage);

                // Unselected rows hide the marks with INVISIBLE, so they still keep their space.
                if (position == selectedIndex) {
                    itemViewHolder.ivSelectedBg.setVisibility(View.VISIBLE);
                    itemViewHolder.ivSelectedIcon.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.ivSelectedBg.setVisibility(View.INVISIBLE);
                    itemViewHolder.ivSelectedIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void onItemClicked(int position, View v) {
            itemClickListener.onItemClick(position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 1 : items.size();
        }

        /**
         * ButterKnife.bind fills these fields through the matching _ViewBinding class.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_image)
            ImageView ivImage;
            @BindView(R.id.iv_selected_bg)
            ImageView ivSelectedBg;
            @BindView(R.id.iv_selected_icon)
            ImageView ivSelectedIcon;
            @BindView(R.id.cv_item)
            CardView cvItem;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
