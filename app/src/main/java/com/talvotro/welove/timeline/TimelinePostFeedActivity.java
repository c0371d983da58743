/*
 * Collects a post from three pickers started in onCreate and gathered in onActivityResult: photos,
 * one video and a place. photoPaths is the shared state behind the preview and the post. It holds
 * either picked photos, or just the video's cover frame while videoPath and framePath are set, and
 * picking one kind clears the other. showPhotos redraws the preview from photoPaths after each
 * change. post checks the input, builds a TimelineFeed with a fresh client id, starts the upload
 * service matching the content, and finishes with that feed as the result.
 */
package com.talvotro.welove.timeline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.VideoBean;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.videoediter.util.TimelineVideoFeedUploadService;
import com.talvotro.welove.views.imagePicker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The timeline's post screen: a text, up to 9 photos or one video, and a place. Posting hands the feed to
 * the upload service (which uploads the photos and posts it; a video goes to the video feed upload
 * service, whose progress the timeline shows) and answers at once with the new feed
 * (INTENT_EXTRA_KEY_TIMELINE_FEEDS), so the timeline shows it while it is being sent.
 */
public class TimelinePostFeedActivity extends ScreenLockBaseActivity {

    /**
     * Carries an ArrayList with the one new feed.
     */
    public static final String INTENT_EXTRA_KEY_TIMELINE_FEEDS = "INTENT_EXTRA_KEY_TIMELINE_FEEDS";

    /**
     * Request code for ImagePicker, whose result list arrives under intent_img_list_select.
     */
    private static final int REQUEST_PICK_PHOTOS = 23;
    /** The place picker (AMapForTimelineActivity): result 12 a place, 13 none. */
    private static final int REQUEST_PLACE = 704;
    /** The system's video picker. */
    private static final int REQUEST_PICK_VIDEO = 700;
    /**
     * Both the picker's remaining count and the cap applied to its result.
     */
    private static final int MAX_PHOTOS = 9;

    /**
     * Also holds the video's cover as its single entry, which is how a video counts as content in
     * post.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();
    private EditText textView;
    private LinearLayout photosView;
    private TextView placeView;
    /**
     * Null means no place; the feed then carries none.
     */
    private TimelinePlace place;
    /** The picked video and its first frame (the cover), or null. */
    private String videoPath;
    private String framePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_post_feed);
        textView = findViewById(R.id.et_post_feed_text);
        photosView = findViewById(R.id.ll_post_feed_photos);
        findViewById(R.id.tv_post_feed_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_post_feed_add_photos).setOnClickListener(v -> {
            // Does nothing when full; with 6 picked the picker allows 3 more.
            if (photoPaths.size() < MAX_PHOTOS) {
                new ImagePicker.Builder(this).setSelectMode(3).setShowCamera(false)
                        .setMaxCount(MAX_PHOTOS - photoPaths.size()).start(REQUEST_PICK_PHOTOS);
            }
        });
        // Any app handling ACTION_GET_CONTENT for video types may answer; its Uri is turned into a
        // file path below.
        findViewById(R.id.tv_post_feed_add_video).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO));
        findViewById(R.id.tv_post_feed_send).setOnClickListener(v -> post());
        placeView = findViewById(R.id.tv_post_feed_place);
        placeView.setOnClickListener(v -> startActivityForResult(new Intent(this, AMapForTimelineActivity.class), REQUEST_PLACE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as backing out, keep the current place; 13, or 12 without data,
        // clears it.
        if (requestCode == REQUEST_PLACE && (resultCode == 12 || resultCode == 13)) {
            place = null;
            if (resultCode == 12 && data != null) {
                place = new TimelinePlace();
                place.setPlaceName(data.getStringExtra("location_name"));
                // Missing coordinates default to 0.
                place.setLongitude(data.getDoubleExtra("longitude", 0));
                place.setLatitude(data.getDoubleExtra("latitude", 0));
            }
            // Null shows the default place hint again.
            placeView.setText(place == null ? getString(R.string.timeline_post_place) : place.getPlaceName());
        }
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            // The path may be null or empty, which pickVideo ignores.
            pickVideo(UriUtil.getAbsoluteFilePath(this, data.getData()));
        }
        if (requestCode == REQUEST_PICK_PHOTOS && resultCode == Activity.RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            List<String> paths = (List<String>) data.getSerializableExtra("intent_img_list_select");
            if (paths != null) {
                // Photos picked after a video discard the video, its cover and the list, so the
                // cover is not posted as a photo beside them.
                if (videoPath != null) {
                    videoPath = null;
                    framePath = null;
                    photoPaths.clear();
                }
                for (String path : paths) {
                    // Extra paths beyond 9 and empty ones are dropped silently.
                    if (photoPaths.size() < MAX_PHOTOS && !TextUtils.isEmpty(path)) {
                        photoPaths.add(path);
                    }
                }
            }
            // Redraws even when the picker returned no list.
            showPhotos();
        }
    }

    /** A video replaces the photos: its first frame, saved beside it as JPEG, is its cover. */
    private void pickVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Named after the video's file in the cache dir, e.g. clip.mp4 becomes clip.mp4.jpg, so
        // picking the same file again overwrites it.
        File cover = new File(getCacheDir(), new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            retriever.setDataSource(path);
            // First sync frame at or after time 0. A null result throws NullPointerException on
            // compress, which the RuntimeException branch catches.
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            // JPEG at quality 80.
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException | RuntimeException e) {
            // On failure the previous photos or video stay as they were.
            Toast.makeText(this, R.string.video_edit_failed, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try {
                // Released in every case; a failure to release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The fields change only after the cover has been written.
        videoPath = path;
        framePath = cover.getPath();
        photoPaths.clear();
        photoPaths.add(framePath);
        showPhotos();
    }

    private void showPhotos() {
        photosView.removeAllViews();
        // A sixth of the screen width, e.g. 180 px on a 1080 px screen.
        int size = getResources().getDisplayMetrics().widthPixels / 6;
        for (String path : photoPaths) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = 4;
            photosView.addView(image, params);
            // Loads the local file, so the preview needs no network.
            Glide.with(image).load(new File(path)).centerCrop().into(image);
        }
    }

    private void post() {
        String text = textView.getText().toString();
        // Whitespace-only text with no photos or video is rejected.
        if (text.trim().isEmpty() && photoPaths.isEmpty()) {
            Toast.makeText(this, R.string.str_wish_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts UTF-16 chars of the untrimmed text; 801 is rejected.
        if (text.length() > 800) {
            Toast.makeText(this, R.string.str_wish_content_out_litmit, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new id for this post, stored in the extension as cid and also given to the video
        // upload config.
        String clientId = FeedClientIdGenerator.getInstance().getNewClientId();
        Extension extension = new Extension();
        extension.setCid(clientId);
        TimelineFeed feed = new TimelineFeed();
        feed.setUserId(SessionManager.getInstance().getUserId());
        // Type 19 is used for every post, whether it has photos or a video.
        feed.setFeedType(19);
        feed.setText(text);
        feed.setExtension(extension.toString());
        // The current time in the server's time zone.
        feed.setTime(DateUtil.formatTime(new Date(), 5, TimeZoneUtil.getServerTimeZone()));
        // Post status 2: being sent.
        feed.setPostStatus(2);
        if (!photoPaths.isEmpty()) {
            List<TimelinePhoto> photos = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                TimelinePhoto photo = new TimelinePhoto();
                photo.setLocalPath(photoPaths.get(i));
                // The local path also fills both URL fields, so code that loads by URL gets the
                // local file before the upload.
                photo.setLargeUrl(photoPaths.get(i));
                photo.setMainUrl(photoPaths.get(i));
                // Position follows pick order.
                photo.setPosition(i);
                photos.add(photo);
            }
            feed.setPhotos(photos);
        }
        feed.setPlace(place);
        // A video feed also carries its cover as its only photo, since photoPaths holds it.
        if (videoPath != null) {
            // the video goes up with its cover frame; the timeline hears its progress
            VideoBean video = new VideoBean();
            video.setFrameUrl(framePath);
            video.setVideoUrl(videoPath);
            feed.setVideo(video);
            UploadConfigWrapper config = new UploadConfigWrapper();
            config.setVideoPath(videoPath);
            config.setFramePath(framePath);
            config.setClientId(clientId);
            // The video service takes both ids as strings.
            config.setUserId(String.valueOf(SessionManager.getInstance().getUserId()));
            config.setLoveSpaceId(String.valueOf(SessionManager.getInstance().getLoveSpaceId()));
            startService(new Intent(this, TimelineVideoFeedUploadService.class)
                    .putExtra("upload_config", config).putExtra("timeline_feed", feed));
        } else {
            // Text and photo feeds go to the feed upload service.
            TimelineFeedUploadService.post(this, feed);
        }

        ArrayList<TimelineFeed> feeds = new ArrayList<>();
        feeds.add(feed);
        Intent result = new Intent();
        result.putExtra(INTENT_EXTRA_KEY_TIMELINE_FEEDS, feeds);
        // Returned at once, so the timeline can show the feed while it uploads.
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
