/*
 * Runs the video feed upload service under Robolectric for a paired user. It builds an upload
 * config (video file, frame picture, user and space ids) and a video feed, starts the service with
 * both, and records progress and the outcome through the service's listener. The outcome is folded
 * into one long: the feed id on success, the negated error type on failure, 0 while pending. The
 * backend's feed list must then show the text and a video URL whose download has the file's
 * length.
 */
package com.talvotro.welove.timeline;

import android.content.Intent;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.VideoBean;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.videoediter.util.TimelineVideoFeedUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.talvotro.welove.timeline.TimelineJobsTest.feeds;
import static com.talvotro.welove.timeline.TimelineJobsTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video feed upload service uploads the cover frame and the video with progress, then posts the feed the partner lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedUploadJobsTest extends BackendTest {

    @Test
    public void uploadsAVideoFeedWithProgress() throws Exception {
        String annsToken = pairByCode("video.example");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp4");
        // 128 KiB of zeros serve as the video; its length, 131072 bytes, is compared with the
        // download at the end.
        Files.write(video.toPath(), new byte[128 * 1024]);
        UploadConfigWrapper config = new UploadConfigWrapper();
        config.setVideoPath(video.getPath());
        config.setFramePath(picture("take.png"));
        config.setUserId(String.valueOf(UserSession.getInstance().getUserId()));
        config.setLoveSpaceId(String.valueOf(UserSession.getInstance().getLoveSpaceId()));
        TimelineFeed feed = new TimelineFeed();
        feed.setText("Our walk");
        feed.setFeedType(19);
        // The client id cid-video-1 travels in the extension, stored on the feed in its string
        // form.
        Extension cid = new Extension();
        cid.setCid("cid-video-1");
        feed.setExtension(cid.toString());
        feed.setVideo(new VideoBean());

        TimelineVideoFeedUploadService service = Robolectric.buildService(TimelineVideoFeedUploadService.class).create().get();
        List<Double> progress = new ArrayList<>();
        // A single-element array lets the anonymous listener write the outcome: 0 pending,
        // positive a feed id, negative a failure.
        long[] posted = {0};
        service.setUploadListener(new TimelineVideoFeedUploadService.UploadListener() {
            @Override
            public void onProgress(double percent) {
                progress.add(percent);
            }

            @Override
            public void onUploadSucceeded(String clientId, long feedId, Date postTime) {
                posted[0] = feedId;
            }

            @Override
            public void onUploadFailed(String clientId, int errorType) {
                posted[0] = -errorType;
            }
        });
        // The config and the feed go under the extras upload_config and timeline_feed.
        service.onStartCommand(new Intent().putExtra("upload_config", config).putExtra("timeline_feed", feed), 0, 1);
        // a start without a feed while it uploads (e.g. a restart) leaves this upload's feed alone
        service.onStartCommand(new Intent(), 0, 2);
        waitUntil(() -> posted[0] != 0);
        // The message shows the value, e.g. -2 for error type 2.
        assertTrue("posted: " + posted[0], posted[0] > 0);
        // At least one progress report must arrive, and the last must be at most 100.
        assertTrue(!progress.isEmpty() && progress.get(progress.size() - 1) <= 100);

        Map<String, Object> listed = feeds(annsToken).get(0);
        assertEquals("Our walk", listed.get("text"));
        String url = (String) ((Map<?, ?>) listed.get("video")).get("video_url");
        // Downloads the listed video URL and compares its byte count with the file's 131072 bytes.
        assertEquals(video.length(), new java.net.URL(url).openStream().readAllBytes().length);
    }
}
