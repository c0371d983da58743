/*
 * Runs the main timeline jobs through the post screen, the upload service and the timeline screen,
 * and holds static helpers the other timeline tests import. call posts a form to the test server
 * and parses the JSON reply, feeds lists up to 50 feeds, and picture writes a small JPEG to the
 * cache. startedService drains the app's recorded service starts, and switchTo swaps the session
 * to the other partner. A typical test pairs two users, acts on a screen, runs any started service
 * by hand, and waits until the server shows the result.
 */
package com.talvotro.welove.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.views.imagePicker.SlidePickMultiPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline jobs through the timeline's screens and services against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest extends BackendTest {

    /** Posts a form to the stand-in as the token's user; returns the JSON answer. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String path, String token, String... pairs) throws Exception {
        // Pairs alternate name and value, and only values are URL-encoded. For example, call(path,
        // "t", "text", "a b") sends access_token=t&text=a+b. An odd count throws on the last name.
        StringBuilder form = new StringBuilder("access_token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        // The path's leading slash is dropped before it is appended to the base URL, so
        // "/v5/timeline/feed/list" is joined as "v5/timeline/feed/list".
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        // Enabling output makes HttpURLConnection send the form as a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a refused call fails the test instead of
        // returning a map.
        try (InputStream in = connection.getInputStream()) {
            // Parsing into Map.class gives nested maps and lists with every JSON number as a
            // Double, hence the Number casts in callers.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> feeds(String token) throws Exception {
        // Asks for up to 50 feeds and returns the list under "feeds".
        return (List<Map<String, Object>>) call("/v5/timeline/feed/list", token, "count", "50").get("feeds");
    }

    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 bitmap is compressed as a JPEG at quality 90, and the path of that
            // file is what picker results carry.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The next start of the service of the class that the app asked for, with its extras (null: none). */
    static Intent startedService(Class<?> type) {
        // Each getNextStartedService call consumes one recorded start, so starts skipped here are
        // gone for later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // (a bind is recorded too; it carries no extras)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) && i.getExtras() != null) {
                return i;
            }
        }
        return null;
    }

    /** Switches the device's session to the given user (the partner's phone). */
    static void switchTo(String token, long userId, String name) {
        // The love space id is read first and set again after the new profile is saved, so both
        // partners stay in the same space.
        long space = UserSession.getInstance().getLoveSpaceId();
        UserSession.getInstance().setAccessToken(token);
        UserSession.UserProfile me = new UserSession.UserProfile();
        me.setUserId(userId);
        me.setUserName(name);
        UserSession.getInstance().saveUserProfile(me);
        UserSession.getInstance().setLoveSpaceId(space);
    }

    /** Bob posts a text with two photos and a place, Ann's timeline lists it and she comments on it. */
    @Test
    public void postedFeedWithTwoPhotosIsSeenAndCommentedByThePartner() throws Exception {
        String annsToken = pairByCode("post.example");
        String bobsToken = UserSession.getInstance().getAccessToken();
        // Ann's user id is looked up on the backend for the later switchTo.
        long annId = server.getBackend().userIdOfEmail("ann@post.example");

        Activity post = Robolectric.setupActivity(TimelinePostFeedActivity.class);
        ((EditText) post.findViewById(R.id.et_post_feed_text)).setText("Our picnic");
        post.findViewById(R.id.tv_post_feed_add_photos).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(SlidePickMultiPhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(picture("a.jpg"), picture("b.jpg")));
        // The picker's result carries the two cache file paths under intent_img_list_select.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        post.findViewById(R.id.tv_post_feed_place).performClick();
        ShadowActivity.IntentForResult places = shadowOf(post).getNextStartedActivityForResult();
        // The place screen answers with result code 12, not RESULT_OK; the name and coordinates
        // travel as extras.
        shadowOf(post).receiveResult(places.intent, 12, new Intent().putExtra("location_name", "Lakeside")
                .putExtra("longitude", 120.1).putExtra("latitude", 30.2));
        post.findViewById(R.id.tv_post_feed_send).performClick();
        // Sending finishes the screen with RESULT_OK at once, and the upload itself runs in the
        // service started afterwards.
        assertTrue(post.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        // The host runs the upload service the screen started.
        Intent started = startedService(TimelineFeedUploadService.class);
        // Robolectric records the start but does not run it, so the service is created and
        // onStartCommand is called with the recorded intent.
        TimelineFeedUploadService service = Robolectric.buildService(TimelineFeedUploadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        waitUntil(() -> {
            try {
                return feeds(annsToken).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        Map<String, Object> feed = feeds(annsToken).get(0);
        assertEquals("Our picnic", feed.get("text"));
        assertEquals(2, ((List<?>) feed.get("photos")).size());
        // The server keeps the place as a map under "place" with the name in place_name.
        assertEquals("Lakeside", ((Map<?, ?>) feed.get("place")).get("place_name"));

        switchTo(annsToken, annId, "Ann");
        MainTimelineActivity timeline = Robolectric.setupActivity(MainTimelineActivity.class);
        // The timeline's fragment lives in fl_main_timeline_fragment, and its adapter is filled
        // asynchronously.
        TimelineFragment fragment = (TimelineFragment) timeline.getSupportFragmentManager().findFragmentById(R.id.fl_main_timeline_fragment);
        waitUntil(() -> fragment.getFeedAdapter() != null && fragment.getFeedAdapter().getItemCount() > 0
                && "Our picnic".equals(fragment.getFeedAdapter().getItem(0).getText()));
        RecyclerView list = timeline.findViewById(R.id.timeline_recycler_view);
        // A manual measure and a 720 by 2000 layout make the RecyclerView bind item views, so
        // findViewById reaches the first feed's buttons.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.findViewById(R.id.tv_feed_comment_btn).performClick();
        ((EditText) timeline.findViewById(R.id.et_chat)).setText("Lovely!");
        timeline.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> fragment.getFeedAdapter().getItem(0).getCommentCount() == 1);
        // Bob sees the count of 1 as a double, compared with a zero delta.
        assertEquals(1.0, ((Number) feeds(bobsToken).get(0).get("comment_count")).doubleValue(), 0);
    }

    /** An empty post is refused on the screen; nothing is sent. */
    @Test
    public void emptyPostIsRefused() throws Exception {
        pairByCode("empty.example");
        Activity post = Robolectric.setupActivity(TimelinePostFeedActivity.class);
        ((EditText) post.findViewById(R.id.et_post_feed_text)).setText("   ");
        post.findViewById(R.id.tv_post_feed_send).performClick();
        assertEquals(post.getString(R.string.str_wish_no_content), ShadowToast.getTextOfLatestToast());
        assertTrue(!post.isFinishing());
        // A null result means no start of the upload service with extras was recorded.
        assertNull(startedService(TimelineFeedUploadService.class));
    }

    /** A long press on my feed's text copies it, and its delete button removes it after a confirm. */
    @Test
    public void myFeedIsCopiedThenDeleted() throws Exception {
        String annsToken = pairByCode("delete.example");
        call("/v5/timeline/feed/post", UserSession.getInstance().getAccessToken(), "text", "Kite day");
        MainTimelineActivity timeline = Robolectric.setupActivity(MainTimelineActivity.class);
        TimelineFragment fragment = (TimelineFragment) timeline.getSupportFragmentManager().findFragmentById(R.id.fl_main_timeline_fragment);
        waitUntil(() -> fragment.getFeedAdapter() != null && fragment.getFeedAdapter().getItemCount() == 1);
        RecyclerView list = timeline.findViewById(R.id.timeline_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.findViewById(R.id.tv_feed_text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the long-press choice copies the feed's text to the clipboard.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("Kite day", timeline.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        list.findViewById(R.id.feed_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter empties only after the server has answered the delete.
        waitUntil(() -> fragment.getFeedAdapter().getItemCount() == 0);
        assertTrue(feeds(annsToken).isEmpty());
    }

    /** The screen turns while the copy choice on my feed is open: the timeline comes back, without the choice. */
    @Test
    public void copyChoiceClosesOnARecreation() throws Exception {
        pairByCode("copy-turn.example");
        call("/v5/timeline/feed/post", UserSession.getInstance().getAccessToken(), "text", "Kite day");
        // not made visible: no window lays the list out, so no older page is asked for while the screen turns
        ActivityController<MainTimelineActivity> controller = Robolectric.buildActivity(MainTimelineActivity.class).create().start().postCreate(null).resume();
        TimelineFragment fragment = (TimelineFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_timeline_fragment);
        waitUntil(() -> fragment.getFeedAdapter() != null && fragment.getFeedAdapter().getItemCount() == 1);
        RecyclerView list = controller.get().findViewById(R.id.timeline_recycler_view);
        ((WeloveXRecyclerView) list).setLoadingMoreEnabled(false);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.findViewById(R.id.tv_feed_text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press leaves a fragment tagged feedOptCopy in the manager.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("feedOptCopy"));

        // recreate destroys the activity and builds a new one from saved state, and no feedOptCopy
        // fragment is found on the new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("feedOptCopy"));
    }
}
