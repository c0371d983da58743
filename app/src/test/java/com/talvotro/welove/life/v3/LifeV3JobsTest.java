/*
 * Exercises the v3 and v4 life screens against the server kept by BackendTest: the talent rank, a
 * talent page and the apply rules, the guide overlay, special topics, the user center lists, and
 * the post detail screen with comments, replies, like, tell, delete, report and links. Data is
 * seeded either through the app's own requests, as in publish, or by calling the server's life
 * store directly, as in likedBy and addComment. Screens are then built from intents and polled
 * until the expected text shows. shows walks the view tree for a visible TextView with exactly
 * that text; framed first advances the main looper so that newly laid-out list rows are present. A
 * Before step empties the static feed store so posts kept by earlier tests do not leak in.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.life.v3.api.model.send.LifeFeedPublishSend;
import com.talvotro.welove.life.v3.profile.LifeUserCenterListActivity;
import com.talvotro.welove.life.v4.SpecialTopicActivity;
import com.talvotro.welove.model.receive.photo.UploadPhotoResReceive;
import com.talvotro.welove.model.send.photo.UploadResPhotoSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The life v3/v4 jobs (my lists, talents, guide, special topic) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LifeV3JobsTest extends BackendTest {

    /** Posts kept by another test class's screens have ids of another server; they are forgotten. */
    @org.junit.Before
    public void forgetOtherServersPosts() throws Exception {
        // FEEDS is a private static map in LifeFeedStore, so it outlives every activity and test;
        // reflection opens it so that it can be cleared.
        java.lang.reflect.Field feeds = com.talvotro.welove.life.v3.manager.LifeFeedStore.class.getDeclaredField("FEEDS");
        feeds.setAccessible(true);
        ((Map<?, ?>) feeds.get(null)).clear();
    }

    /** The logged-in user uploads a cover and publishes a post in the category (the app's own requests). */
    static long publish(String title, int category) throws Exception {
        // Every call writes the same cover file, overwriting the previous one.
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A one-slot array lets the anonymous listener hand its answer back to this method. Only
        // onRequestSucceed stores anything, so on any other outcome the slot stays null and
        // waitUntil keeps polling.
        final BaseReceive[] answer = new BaseReceive[1];
        RequestListener listener = new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestType, Object extra) {
                answer[0] = receive;
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        };
        // The cover is uploaded first because the publish request needs the photo id that the
        // upload returns.
        UploadResPhotoSend upload = new UploadResPhotoSend();
        upload.setPhotoPath(jpg.getPath());
        ApiRequest request = new ApiRequest();
        request.setListener(listener);
        request.execute(RuntimeEnvironment.getApplication(), upload);
        waitUntil(() -> answer[0] != null);
        LifeFeedPublishSend send = new LifeFeedPublishSend();
        send.setCategory(category);
        send.setTitle(title);
        send.setText("Made together.");
        send.setPhotoId(((UploadPhotoResReceive) answer[0]).getPhotoId());
        // The slot is cleared so that the next wait sees the publish answer rather than the
        // upload's; the same request and listener are reused.
        answer[0] = null;
        request.execute(RuntimeEnvironment.getApplication(), send);
        waitUntil(() -> answer[0] != null);
        // Returns the last id in the server's feed list, which the tests take to be the post just
        // published.
        return server.getLifeV3().feedIds().get(server.getLifeV3().feedIds().size() - 1);
    }

    private static void likedBy(String token, long feedId) {
        // The like goes straight to the server's life store with the liker's token, not through
        // the app's requests.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("feed_id", String.valueOf(feedId));
        p.put("op_type", "0");
        server.getLifeV3().like(p);
    }

    /** After a frame (the list lays out its new rows), whether the text shows. */
    private static boolean framed(View root, String text) {
        // Advancing the main looper's clock by 20 ms runs the posted layout work, so rows added by
        // a scroll or a data change exist before the search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return shows(root, text);
    }

    /**
     * A depth-first search where a match needs the exact full text and isShown, so views that are
     * hidden, or sit under a hidden parent, do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A liked author is on the rank; a row opens their page with their posts; apply leads to the rules. */
    @Test
    public void rankListsLikedAuthorsAndOpensTheirPage() throws Exception {
        loggedIn("cleo@v3.example", "Cleo");
        // The post is published by the first user; a second user then logs in and likes it, which
        // gives the author the score of 1 checked below.
        long feed = publish("Dumplings for two", 7);
        String amy = loggedIn("amy@v3.example", "Amy");
        likedBy(amy, feed);

        LifeTalentRankActivity rank = Robolectric.setupActivity(LifeTalentRankActivity.class);
        ListView list = rank.findViewById(R.id.ab_life_talent_rank_list);
        // The rank loads asynchronously. Exactly one row is expected because only one author has
        // been liked.
        waitUntil(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(rank.findViewById(R.id.ab_life_talent_apply_talent).isShown());
        // The row is built straight from the adapter, so its text and its click can be checked
        // without waiting for the list's layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cleo", ((TextView) row.findViewById(R.id.ab_life_talent_item_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.ab_life_talent_item_score)).getText().toString());
        row.performClick();

        // Clicking the row started the author's page, and that intent is used to build the page.
        Intent next = shadowOf(rank).getNextStartedActivity();
        LifeTalentUserActivity page = Robolectric.buildActivity(LifeTalentUserActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Dumplings for two"));
        assertTrue(shows(root, "Cleo"));

        // Apply opens the apply screen, whose describe button must start the rule screen.
        rank.findViewById(R.id.ab_life_talent_apply_talent).performClick();
        LifeTalentApplyActivity apply = Robolectric.buildActivity(LifeTalentApplyActivity.class,
                shadowOf(rank).getNextStartedActivity()).setup().get();
        apply.findViewById(R.id.ab_life_talent_describe_btn).performClick();
        assertEquals(LifeTalentRuleActivity.class.getName(),
                shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user without points has no talent page: it closes with a notice. */
    @Test
    public void userWithoutPointsIsNoTalent() throws Exception {
        loggedIn("dora@v3.example", "Dora");
        // The page is opened for the logged-in user's own id. This user has published nothing and
        // has no likes, so the page finishes with the notice.
        long me = com.talvotro.welove.session.UserSession.getInstance().getUserId();
        LifeTalentUserActivity page = Robolectric.buildActivity(LifeTalentUserActivity.class,
                new Intent().putExtra("USER_ID", me)).setup().get();
        waitUntil(page::isFinishing);
        assertEquals("This user is not a talent", ShadowToast.getTextOfLatestToast());
    }

    /** The guide overlay closes on a tap. */
    @Test
    public void guideClosesOnTap() {
        LifeGuideActivity guide = Robolectric.setupActivity(LifeGuideActivity.class);
        guide.findViewById(R.id.ab_life_guide_v4_bg).performClick();
        assertTrue(guide.isFinishing());
    }

    /** A special topic lists the posts of its categories only. */
    @Test
    public void specialTopicListsItsCategoriesPosts() throws Exception {
        loggedIn("eve@v3.example", "Eve");
        publish("Lemon tart", 8);
        publish("A picnic by the lake", 2);
        // Subject 1 is expected to show the category 8 post and not the category 2 one. The
        // positive wait comes first, so the negative check runs only after the list has loaded.
        SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class,
                new Intent().putExtra("SUBJECT_ID", 1)).setup().get();
        View root = topic.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Lemon tart"));
        assertFalse(shows(root, "A picnic by the lake"));
    }

    /** My published posts, group and life, each in its tab with both counts; a liked post in the liked list. */
    @Test
    public void userCenterListsMyPublishedAndLikedPosts() throws Exception {
        String fay = loggedIn("fay@v3.example", "Fay");
        long feed = publish("Pancakes on Sunday", 7);
        Map<String, String> p = new HashMap<>();
        p.put("access_token", fay);
        p.put("title", "Our first picnic");
        p.put("content", "By the lake.");
        p.put("category_id", "1");
        // The group post is added through the server's groups endpoint directly, so the user owns
        // one group post and one life post.
        server.getGroups().call("/v4/life/group/item/publish", p);

        LifeUserCenterListActivity mine = Robolectric.buildActivity(LifeUserCenterListActivity.class,
                new Intent().putExtra("section_type", 102)).setup().get();
        View root = mine.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Our first picnic"));
        mine.findViewById(R.id.life_btn).performClick();
        waitUntil(() -> shows(root, "Pancakes on Sunday"));
        assertEquals("1", ((TextView) mine.findViewById(R.id.group_count)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.life_count)).getText().toString());

        // A second user likes the post and then opens the screen with section_type 103. The liked
        // post appears in the life tab, and the group count is 0 because no group post was liked.
        likedBy(loggedIn("gus@v3.example", "Gus"), feed);
        LifeUserCenterListActivity liked = Robolectric.buildActivity(LifeUserCenterListActivity.class,
                new Intent().putExtra("section_type", 103)).setup().get();
        liked.findViewById(R.id.life_btn).performClick();
        waitUntil(() -> shows(liked.getWindow().getDecorView(), "Pancakes on Sunday"));
        assertEquals("0", ((TextView) liked.findViewById(R.id.group_count)).getText().toString());
    }

    /**
     * Builds the detail screen for the feed id and waits until its WebView exists, since the tests
     * drive the page through that WebView.
     */
    private static LifeDetailActivityV3 detail(long feedId) throws Exception {
        LifeDetailActivityV3 screen = Robolectric.buildActivity(LifeDetailActivityV3.class,
                new Intent().putExtra("LIFE_FEED_ID", feedId)).setup().get();
        waitUntil(() -> screen.getWebView() != null);
        return screen;
    }

    /**
     * Clicks the item at the given position in the latest dialog's list, whether that dialog is
     * the action menu or its follow-up.
     */
    private static void choose(int item) {
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(item);
    }

    /** My post shows its text and comments; a reply lands in the list; like and tell reach the server; I delete it. */
    @Test
    public void postShowsCommentsTakesRepliesLikesTellsAndDeletes() throws Exception {
        // The comment is made with the token that pairByCode returns, while publish runs as the
        // session user.
        String ann = pairByCode("v3post.example");
        long feed = publish("Lemon tart", 8);
        Map<String, String> p = new HashMap<>();
        p.put("access_token", ann);
        p.put("feed_id", String.valueOf(feed));
        p.put("text", "Looks good");
        server.getLifeV3().addComment(p);
        // The stored entry carries the session user's id as the author. For this post the menu's
        // first item is later Delete, whereas for another user's post it is Report.
        com.talvotro.welove.life.v3.api.model.LifeFeedV3 listed = new com.talvotro.welove.life.v3.api.model.LifeFeedV3();
        listed.setFeedId(feed);
        listed.setUserId(com.talvotro.welove.session.UserSession.getInstance().getUserId());
        com.talvotro.welove.life.v3.manager.LifeFeedStore.putFeed(listed); // as the list that opens it

        LifeDetailActivityV3 screen = detail(feed);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> framed(root, "Lemon tart"));
        ListView list = screen.findViewById(R.id.ab_life_detail_v2_list);
        waitUntil(() -> list.getCount() == 3); // the list's head, the post and Ann's comment
        // Scrolling to position 2 brings the comment row into the laid-out rows, so framed can
        // find its text.
        list.setSelection(2);
        waitUntil(() -> framed(root, "Looks good"));
        android.webkit.WebView web = screen.getWebView();
        // The page-finished callback is called directly on the WebView's client. The screen then
        // loads a URL that contains the post's text, which is checked in its URL-encoded form.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/life/page.html");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Made%20together."));

        // The last child row is clicked to reply, and the intent it starts opens the comment
        // composer.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent reply = shadowOf(screen).getNextStartedActivity();
        com.talvotro.welove.views.activity.postComment.PostCommentActivity compose = Robolectric.buildActivity(
                com.talvotro.welove.views.activity.postComment.PostCommentActivity.class, reply).setup().get();
        ((android.widget.EditText) compose.findViewById(R.id.comment_text)).append("Thank you");
        shadowOf(compose).clickMenuItem(R.id.ab_post_comment_done_menu);
        waitUntil(compose::isFinishing);
        // Passes the composer's own result code and intent back to the detail screen, as happens
        // when an activity started for a result finishes.
        shadowOf(screen).receiveResult(reply, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        list.setSelection(2);
        waitUntil(() -> framed(root, "Reply to Ann: Thank you"));

        screen.findViewById(R.id.ab_group_feed_collect_layout).performClick();
        screen.findViewById(R.id.ab_group_feed_tell_layout).performClick();
        // p still holds feed_id, and it now carries the session user's token so that the server
        // returns the feed as this user sees it.
        p.put("access_token", com.talvotro.welove.session.UserSession.getInstance().getAccessToken());
        // The wait polls the server until the tap on tell has set be_told to 1 and the tap on
        // collect has raised like_count to 1.
        waitUntil(() -> ((Map<?, ?>) server.getLifeV3().get(p).get("feed")).get("be_told").equals(1)
                && ((Map<?, ?>) server.getLifeV3().get(p).get("feed")).get("like_count").equals(1));
        // The app hears the tell and offers the chat; the user reads on (else its notice would take the delete's tap).
        String readOn = screen.getString(R.string.ab_life_feed_item_told_continue_reading);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString().equals(readOn));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        screen.findViewById(R.id.ab_life_detail_v2_menu).performClick();
        // Idling the main looper lets the menu dialog show before an item is chosen; the later
        // idle does the same for the confirm dialog.
        shadowOf(Looper.getMainLooper()).idle();
        choose(0); // Delete
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        // After the delete is confirmed and the screen has finished, the server must no longer
        // list the feed.
        assertFalse(server.getLifeV3().feedIds().contains(feed));
    }

    /** Someone else's post is reported with a reason; a link in its page opens the link page. */
    @Test
    public void othersPostIsReportedAndItsLinkOpens() throws Exception {
        loggedIn("gil@v3.example", "Gil");
        long feed = publish("Picnic spots", 2);
        loggedIn("hal@v3.example", "Hal");
        LifeDetailActivityV3 screen = detail(feed);
        screen.findViewById(R.id.ab_life_detail_v2_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(0); // Report
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Report brings up a reason list; item 1 picks a reason, after which the server
        // must hold one report for this feed.
        choose(1);
        waitUntil(() -> server.getLifeV3().reports().size() == 1);
        assertEquals(feed, server.getLifeV3().reports().get(0).feedId);

        // The object registered as the jsBridge JavaScript interface is looked up, and its toURL
        // method is called by reflection, the way the page's script would call it.
        Object bridge = shadowOf(screen.getWebView()).getJavascriptInterface("jsBridge");
        java.lang.reflect.Method toUrl = bridge.getClass().getDeclaredMethod("toURL", String.class);
        toUrl.setAccessible(true);
        toUrl.invoke(bridge, "http://example.com/lake");
        // The link must start the link page, with the URL passed in the JUMP_URL extra.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(LifeDetailPageActivityV3.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/lake", page.getStringExtra("JUMP_URL"));
    }
}
