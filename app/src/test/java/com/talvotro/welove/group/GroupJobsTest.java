/*
 * Robolectric tests of the life section's groups against the server's groups module, on a fixed
 * 360x720 dp screen. call() goes straight to server.getGroups() with a parameter map, without
 * HTTP, to set up and check server state. post, feeds and other are built on it. mail() gives each
 * new account a distinct address through a static counter. shows() searches a view tree for exact
 * text and advances the main looper on each visit. The screens are built after loggedIn, and some
 * writing paths need a phone number in UserSession before they are used.
 */
package com.talvotro.welove.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.PhoneVerifyActivity;
import com.talvotro.welove.views.activity.postComment.PostCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The old life section's groups against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class GroupJobsTest extends BackendTest {

    /**
     * kv holds alternating keys and values. Each key is cast to String and each value goes through
     * String.valueOf, and an odd length fails on kv[i + 1]. For example, call(t, "feed/list",
     * "category_id", 1) sends {access_token=t, category_id="1"} to /v4/life/group/feed/list.
     */
    private static Map<String, Object> call(String token, String path, Object... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return server.getGroups().call("/v4/life/group/" + path, p);
    }

    private static long post(String token, String title) {
        // Publishes in category 1 with "About " plus the title as the content, and returns the new
        // feed's id.
        return ((Number) call(token, "item/publish", "title", title, "content", "About " + title, "category_id", 1).get("feed_id")).longValue();
    }

    private static List<?> feeds(String token) {
        // Lists category 1, the only category the tests post to.
        return (List<?>) call(token, "feed/list", "category_id", 1).get("feeds");
    }

    /**
     * The counter is static and only ever grows, so the addresses stay distinct across all the
     * tests run in this class's JVM.
     */
    private static int accounts;

    private static String mail(String name) {
        return name.toLowerCase() + (++accounts) + "@group.example";
    }

    /**
     * Registers a second account and returns its token without touching the local session.
     */
    private static String other(String name) {
        return (String) registerOnServer(mail(name), "pw", name).get("access_token");
    }

    private static boolean shows(View view, String text) {
        // Every visited view idles the main looper by 20 ms, so a search through a large tree also
        // lets the screen advance.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // Only an exact match of a TextView's whole text counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Children are searched depth-first, and the search stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the row of the list dialog on top, then confirms the dialog that follows. */
    private static void chooseAndConfirm(int row) throws Exception {
        // The menu is awaited first because the options menu opens it asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(row);
        // The click must replace the menu with a second dialog before that one's positive button
        // is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The screen is made visible so the RecyclerView lays out and binds its rows, which shows()
     * and findViewHolderForAdapterPosition depend on.
     */
    private static GroupArticleActivity article(long feedId) {
        Intent intent = new Intent().putExtra("INTENT_KEY_GROUP_FEED_ID", feedId);
        return Robolectric.buildActivity(GroupArticleActivity.class, intent).setup().visible().get();
    }

    /** A group's board lists its posts; a tap opens the post. Writing asks for a phone first. */
    @Test
    public void boardListsThePostsAndAsksForAPhoneToWrite() throws Exception {
        // The post is made by another account before the test's login, so the board lists a post
        // that is not the user's own.
        post(other("Cleo"), "Picnic in the park");
        loggedIn(mail("Amy"), "Amy");
        // CATEGORY_ID 1 matches the category that post() publishes to.
        GroupFeedActivity board = Robolectric.buildActivity(GroupFeedActivity.class,
                new Intent().putExtra("CATEGORY_ID", 1)).setup().visible().get();
        ListView list = board.findViewById(R.id.group_feed_list);
        waitUntil(() -> shows(list, "Picnic in the park"));
        // The row at position 0 is the post. Tapping it starts GroupArticleActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(GroupArticleActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        // The user has no phone number in the session, so writing starts PhoneVerifyActivity
        // instead of the publish screen.
        board.findViewById(R.id.ab_group_feed_nav_edit).performClick();
        assertEquals(PhoneVerifyActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    /** The post shows its comments; a like counts on the server; its author deletes it. */
    @Test
    public void postShowsCommentsIsLikedAndDeleted() throws Exception {
        // loggedIn returns the session's token, which the direct server calls then use as this
        // user.
        String amy = loggedIn(mail("Amy"), "Amy");
        long id = post(amy, "Our first trip");
        // Another account writes the comment, so the reply later targets someone else.
        call(other("Cleo"), "comment/add", "feed_id", id, "text", "Lovely!");
        GroupArticleActivity screen = article(id);
        View list = screen.findViewById(R.id.comment_recyclerView);
        waitUntil(() -> shows(list, "Our first trip") && shows(list, "Lovely!"));
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount()); // refresh header, post, comment, footer
        ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the comment row opens its list of actions.
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(actions).clickOnItem(1); // Report
        // The report opens a second list. Choosing its first row makes the server record one
        // report.
        waitUntil(() -> ShadowDialog.getLatestDialog() != actions);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitUntil(() -> server.getGroups().getReports().size() == 1);
        // A phone number is set before the reply, because writing needs one.
        UserSession.getInstance().setPhoneNumber("13800000001");
        ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Reply
        // Reply opens the comment screen with the commenter's name as INTENT_KEY_REPLY_USERNAME.
        assertEquals("Cleo", shadowOf(screen).getNextStartedActivity().getStringExtra("INTENT_KEY_REPLY_USERNAME"));
        // The collect control is checked through the server's like_count, which must reach 1.
        screen.findViewById(R.id.ab_group_feed_collect_layout).performClick();
        waitUntil(() -> ((Number) ((Map<?, ?>) call(amy, "feed/get", "feed_id", id).get("feed")).get("like_count")).intValue() == 1);
        // The options menu of the post's author ends in a confirmed delete, after which the screen
        // finishes and the server no longer returns the feed.
        shadowOf(screen).clickMenuItem(R.id.ab_show_group_options_menu);
        chooseAndConfirm(2); // Delete
        waitUntil(screen::isFinishing);
        assertNull(call(amy, "feed/get", "feed_id", id).get("feed"));
    }

    /** A phone-bound user publishes a post, comments on it and replies to a comment. */
    @Test
    public void publishCommentAndReply() throws Exception {
        String amy = loggedIn(mail("Amy"), "Amy");
        UserSession.getInstance().setPhoneNumber("13800000001");
        // group_category 1 puts the new post in the category that feeds() lists.
        GroupPublishActivity publish = Robolectric.buildActivity(GroupPublishActivity.class,
                new Intent().putExtra("group_category", 1)).setup().get();
        ((EditText) publish.findViewById(R.id.ab_group_publish_title)).setText("Weekend plans");
        ((EditText) publish.findViewById(R.id.ab_group_publish_content)).setText("Cook together");
        // The done menu item publishes. The screen finishing marks that the server answered.
        shadowOf(publish).clickMenuItem(R.id.ab_life_done_menu);
        waitUntil(publish::isFinishing);
        List<?> mine = feeds(amy);
        // The first feed of category 1 is taken as the post just published.
        long id = ((Number) ((Map<?, ?>) mine.get(0)).get("feed_id")).longValue();
        assertEquals("Weekend plans", ((Map<?, ?>) mine.get(0)).get("title"));

        // The comment screen is opened the way the post screen opens a reply: business 1, the
        // feed, the id of the other account's comment, and that commenter's name.
        Intent reply = new Intent().putExtra("INTENT_KEY_BUSINESS", 1).putExtra("INTENT_KEY_FEED_ID", id)
                .putExtra("INTENT_KEY_REPLY_COMMENT_ID", ((Number) ((Map<?, ?>) call(other("Cleo"), "comment/add",
                        "feed_id", id, "text", "Count me in").get("comment")).get("comment_id")).longValue())
                .putExtra("INTENT_KEY_REPLY_USERNAME", "Cleo");
        PostCommentActivity compose = Robolectric.buildActivity(PostCommentActivity.class, reply).setup().get();
        ((EditText) compose.findViewById(R.id.comment_text)).append("See you there");
        // The done item sends the reply, and the screen finishes once it is sent.
        shadowOf(compose).clickMenuItem(R.id.ab_post_comment_done_menu);
        waitUntil(compose::isFinishing);
        // The comments are listed with sort 1, where the test expects the earlier comment at index
        // 0 and the reply at index 1.
        List<?> comments = (List<?>) call(amy, "comment/list", "feed_id", id, "sort", 1, "limit", 30).get("comments");
        assertEquals("See you there", ((Map<?, ?>) comments.get(1)).get("text"));
        assertEquals("Cleo", ((Map<?, ?>) comments.get(1)).get("reply_user_name"));
    }

    /** A comment left half written when the screen went away is its draft, and is sent from the next one. */
    @Test
    public void aDraftCommentIsSentLater() throws Exception {
        String amy = loggedIn(mail("Amy"), "Amy");
        UserSession.getInstance().setPhoneNumber("13800000001");
        long id = post(amy, "Weekend plans");
        Intent open = new Intent().putExtra("INTENT_KEY_BUSINESS", 1).putExtra("INTENT_KEY_FEED_ID", id);
        // The controller is kept so the screen's lifecycle can be driven to its end by hand.
        ActivityController<PostCommentActivity> first = Robolectric.buildActivity(PostCommentActivity.class, open).setup();
        ((EditText) first.get().findViewById(R.id.comment_text)).append("Half written");
        // Pausing, stopping and destroying the screen is what keeps the half-written text as the
        // draft.
        first.pause().stop().destroy();
        // The same intent opens the next screen for the same feed, so it picks up that draft.
        PostCommentActivity again = Robolectric.buildActivity(PostCommentActivity.class, open).setup().get();
        // Nothing is typed here, and the done item sends what the draft filled in.
        shadowOf(again).clickMenuItem(R.id.ab_post_comment_done_menu);
        waitUntil(again::isFinishing);
        List<?> comments = (List<?>) call(amy, "comment/list", "feed_id", id, "sort", 1, "limit", 30).get("comments");
        // The draft is the feed's only comment, so it sits at index 0.
        assertEquals("Half written", ((Map<?, ?>) comments.get(0)).get("text"));
    }

    /** Only a moderator may forbid; a forbidden author's post goes and they can't post again. */
    @Test
    public void moderatorForbidsTheAuthor() throws Exception {
        String cleo = other("Cleo");
        long id = post(cleo, "Buy cheap watches");
        // The author is not a moderator, so the forbid request gets result 1503 and the post
        // stays.
        assertEquals(1503, call(cleo, "admin/feed/forbid", "feed_id", id, "day", 0).get("result"));
        loggedIn(mail("Amy"), "Amy");
        // The logged-in user is made a moderator on the server only after loggedIn, because it
        // uses the session's user id.
        server.getGroups().addAdmin(UserSession.getInstance().getUserId());
        GroupArticleActivity screen = article(id);
        waitUntil(() -> shows(screen.findViewById(R.id.comment_recyclerView), "Buy cheap watches"));
        shadowOf(screen).clickMenuItem(R.id.ab_show_group_options_menu);
        chooseAndConfirm(8); // Forbid the author for ever
        waitUntil(screen::isFinishing);
        // Forbidding the author also removes the post.
        assertNull(call(cleo, "feed/get", "feed_id", id).get("feed"));
        // A new post from the forbidden author gets result 1362.
        assertEquals(1362, call(cleo, "item/publish", "title", "Again and again", "content", "x", "category_id", 1).get("result"));
    }
}
