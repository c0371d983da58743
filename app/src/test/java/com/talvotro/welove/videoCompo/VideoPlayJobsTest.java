/*
 * Tests downloading and playing a chat video. First the video's bytes are uploaded to the test
 * backend through the chat uploader to obtain a URL. Then the playing activity is opened with that
 * URL, a client id and an expected size. The saved copy is expected under the external files
 * directory, in videos/<user id>/<client id>.mp4. A second test covers a size that does not match,
 * and a missing URL, which both lead to the same failure toast.
 */
package com.talvotro.welove.videoCompo;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download and play a chat video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobsTest extends BackendTest {

    /**
     * The length of these bytes is the size passed to the player. Passing any other size makes the
     * download count as a failure.
     */
    private static final byte[] VIDEO = "a short chat video, as bytes".getBytes();

    /** The video on the backend (as a chat upload puts it); gives its URL. */
    private static String uploadedVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        Files.write(file.toPath(), VIDEO);
        AtomicReference<String> url = new AtomicReference<>();
        new FileUploader(new QiniuUploadConfig.QiniuUploadConfigBuilder().build()).upload(-2, "v", file.getPath(), null, 0, 0, "video",
                new ImageUploadCallback() {
                    public void uploadSucceed(String c, long id, int w, int h, String f, String n, String u, String k, String b, Object e) {
                        url.set(u);
                    }

                    public void uploadFailed(String errMsg, Object extra) {
                        url.set("failed");
                    }

                    public void progress(String key, double percentage, Object extra) {
                    }
                }, true);
        waitUntil(() -> url.get() != null);
        return url.get();
    }

    /**
     * The client id "chat-video-1" given here decides the saved file's name that the first test
     * checks.
     */
    private static VideoPlayActivity play(String url, int size) {
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra(VideoPlayActivity.BUNDLE_KEY_CLIENT_ID, "chat-video-1").putExtra(VideoPlayActivity.BUNDLE_KEY_VIDEO_URL, url)
                .putExtra(VideoPlayActivity.BUNDLE_KEY_SIZE, size)).setup().get();
        SurfaceView surface = screen.findViewById(R.id.video_play_surface_view);
        // The fake surface holder does not fire its callbacks by itself. Calling surfaceCreated on
        // each one lets the activity go on as if its surface existed.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return screen;
    }

    @Test
    public void d21DownloadAndPlayAChatVideo() throws Exception {
        loggedIn("video@play.example", "Video");
        String url = uploadedVideo();
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "videos/" + UserSession.getInstance().getUserId() + "/chat-video-1.mp4");
        // The shadow player only plays data sources that have registered media info. This
        // registers the saved path with a duration of 4000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoPlayActivity screen = play(url, VIDEO.length);
        // The file appears once the download finishes, and its bytes must match the uploaded ones
        // exactly.
        waitUntil(saved::exists);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        // Passing requires the play controller to be anything but visible after the download.
        assertTrue(screen.findViewById(R.id.video_play_controller).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void d21ShortDownloadOrNoAddressIsAFailure() throws Exception {
        loggedIn("short@play.example", "Short");
        // The expected size is 10 bytes more than the backend serves, so the finished download is
        // short and must be reported as a failure.
        play(uploadedVideo(), VIDEO.length + 10);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not download the video", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A null URL is checked without any wait, so this toast must already be showing when setup
        // returns.
        play(null, 10);
        assertEquals("Could not download the video", ShadowToast.getTextOfLatestToast());
    }
}
