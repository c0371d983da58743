/*
 * Drives the wish screens in Robolectric against the shared test server, checking the server's own
 * state over plain HTTP. paired() signs in a new user, registers a partner, puts a love space for
 * both into the session and adds the partner's profile with gender 1. call() posts form-encoded
 * requests with any user's token, so tests can add wishes or replies for either partner and list
 * what the server holds. Screens load on other threads, so most checks wait with waitUntil. The
 * WishListActivity tests call release() on the shared WishDataManager before opening the screen.
 */
package com.talvotro.welove.wish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.wish.data.WishDataManager;
import com.talvotro.welove.wish.fragment.WishBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish jobs through the wish screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WishJobsTest extends BackendTest {

    /**
     * The partner's token and id from the last paired() call; tests read them only after calling
     * paired().
     */
    private String partnerToken;
    private long partnerId;

    /** Logs in as a new user paired with a new partner (a man) and returns the user's token. */
    private String paired(String name) {
        // E-mail and name are built from the given name; each test passes a different one, giving
        // it its own accounts.
        String token = loggedIn(name + "@wish.example", name);
        Map<String, Object> partner = registerOnServer(name + ".partner@wish.example", "pw", "Partner");
        // The partner's token is kept so tests can act on the server as the partner.
        partnerToken = (String) partner.get("access_token");
        partnerId = ((Number) partner.get("user_id")).longValue();
        // The space is created on the server for both ids and its id set on the session, so the
        // app's wish requests run inside that space.
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(UserSession.getInstance().getUserId(), partnerId));
        UserSession.UserProfile lover = new UserSession.UserProfile();
        lover.setUserId(partnerId);
        // Gender 1 is the value behind the His tab title checked in listsOurWishesInTabs.
        lover.setGender(1);
        UserSession.getInstance().addProfile(lover);
        return token;
    }

    /** Posts a form to the stand-in as the token's user; returns the JSON answer. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String path, String token, String... pairs) throws Exception {
        // The token goes first as given; pairs must come as name then value, with only each value
        // URL-encoded in UTF-8. For example call("/v1/wish/add", t, "text", "A puppy") sends
        // access_token=t&text=A+puppy.
        StringBuilder form = new StringBuilder("access_token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        // substring(1) drops the path's leading slash before it is joined to the base URL, so
        // /v1/wish/list becomes the base URL plus v1/wish/list.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        // Enabling output makes the request a POST once the body is written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Gson reads the JSON into a plain Map, so numbers arrive as Double, which is why
            // tests compare with 1.0 or 50005.0 and read ids through Number.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }

    private static long addWish(String token, String text) throws Exception {
        return ((Number) call("/v1/wish/add", token, "text", text).get("wish_id")).longValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> wishesOnServer(String token) throws Exception {
        return (List<Map<String, Object>>) call("/v1/wish/list", token).get("wishes");
    }

    /** The list shows both partners' wishes; the tabs split them into mine and the partner's. */
    @Test
    public void listsOurWishesInTabs() throws Exception {
        String me = paired("ann");
        addWish(partnerToken, "Trip to Kyoto");
        addWish(me, "A puppy");
        WishActivity list = Robolectric.setupActivity(WishActivity.class);
        // The list loads over the network, so the test waits for two rows; the user's own wish
        // comes first though it was added second.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("A puppy", list.getAdapter().getItem(0).getText());
        assertEquals("Trip to Kyoto", list.getAdapter().getItem(1).getText());

        list.findViewById(R.id.wish_tab_mine).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("A puppy", list.getAdapter().getItem(0).getText());
        list.findViewById(R.id.wish_tab_yours).performClick();
        // The wait checks the text as well as the count, since the count is already 1 from the
        // mine tab.
        waitUntil(() -> list.getAdapter().getCount() == 1 && "Trip to Kyoto".equals(list.getAdapter().getItem(0).getText()));
        assertEquals("His", ((TextView) list.findViewById(R.id.wish_tab_yours)).getText().toString());
    }

    /** Error: without a love space the server refuses the list and the screen says so. */
    @Test
    public void listFailsOutsideALoveSpace() throws Exception {
        // The user is logged in but has no love space in the session, so the list request is
        // refused.
        loggedIn("single@wish.example", "Single");
        WishActivity list = Robolectric.setupActivity(WishActivity.class);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.get_wishlist_failed);
        // The toast text is compared with the app's own string resource.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.default_bg).getVisibility());
    }

    /** "+" then "write a wish" opens the post screen; its text comes back and is sent to the server. */
    @Test
    public void postsATextWish() throws Exception {
        String me = paired("bea");
        WishActivity list = Robolectric.setupActivity(WishActivity.class);
        // The default background shows once the empty list has loaded, which is when the test
        // presses the + button.
        waitUntil(() -> list.findViewById(R.id.default_bg).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.fragment_bar_btn_right).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser's item 0 opens the post screen for a text wish.
        shadowOf(choose.getListView()).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PostWishActivity.class.getName(), open.getComponent().getClassName());

        PostWishActivity post = Robolectric.buildActivity(PostWishActivity.class, open).setup().get();
        // Sending with no text shows the empty tip and keeps the screen open.
        post.findViewById(R.id.post_wish_send).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wish_empty_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.post_wish_text)).setText("See the sea");
        post.findViewById(R.id.post_wish_send).performClick();
        assertTrue(post.isFinishing());
        Intent result = shadowOf(post).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        // The post screen's result is handed to the list, which shows the wish at the top before
        // the server has answered.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("See the sea", list.getOurWishes().get(0).getText());
        // The test waits until that row's send status is 0 and it has an id above 0, then checks
        // the server holds the text.
        waitUntil(() -> list.getOurWishes().get(0).getSendStatus() == 0 && list.getOurWishes().get(0).getWishId() > 0);
        assertEquals("See the sea", wishesOnServer(me).get(0).get("text"));
    }

    /** A wish opened from a push is fetched by id; the owner's detail lists the partner's replies. */
    @Test
    public void opensAWish() throws Exception {
        String me = paired("cat");
        long theirs = addWish(partnerToken, "Learn to dance");
        // Opened as from a push, with only push_object_id and isPushToPage, so the wish's text has
        // to come from the server.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("push_object_id", theirs).putExtra("isPushToPage", true);
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, push).setup().get();
        // The content view may not exist until the fetched wish is shown, so the test waits for
        // it.
        waitUntil(() -> detail.findViewById(R.id.content) != null);
        assertEquals("Learn to dance", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // On the partner's wish the delete button is hidden from this user.
        assertEquals(View.GONE, detail.findViewById(R.id.delete_btn).getVisibility());

        long mine = addWish(me, "A garden");
        // The partner replies on the server to the user's wish with sub type 50003.
        call("/v5/wish/reply/add", partnerToken, "wish_id", String.valueOf(mine), "sub_type", "50003");
        WishDetailActivity own = Robolectric.buildActivity(WishDetailActivity.class, ownWish(mine, "A garden")).setup().get();
        waitUntil(() -> own.findViewById(R.id.wish_comment_context) != null);
        // The owner's detail shows that reply as the app's wish_reply_try string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wish_reply_try),
                ((TextView) own.findViewById(R.id.wish_comment_context)).getText().toString());
    }

    /**
     * Extras for opening the current user's own wish without a fetch: its id, the owner's id and
     * its text.
     */
    private static Intent ownWish(long wishId, String text) {
        return new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("wish_id", wishId).putExtra("user_id", UserSession.getInstance().getUserId())
                .putExtra("text", text);
    }

    /** The owner marks a wish as come true, then deletes it after confirming. */
    @Test
    public void realizesAndDeletesMyWish() throws Exception {
        String me = paired("dan");
        long mine = addWish(me, "Paint the kitchen");
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, ownWish(mine, "Paint the kitchen")).setup().get();
        // Marking the wish as come true sets result code 4 with realize 1 in the result intent,
        // and the server's realize becomes 1.
        detail.findViewById(R.id.complete_btn).performClick();
        waitUntil(() -> shadowOf(detail).getResultCode() == 4);
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("realize", 0));
        assertEquals(1.0, wishesOnServer(me).get(0).get("realize"));

        detail.findViewById(R.id.delete_btn).performClick();
        // Idling lets the confirm dialog show before its positive button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting finishes the screen with result code 3 and leaves the server's list empty.
        waitUntil(detail::isFinishing);
        assertEquals(3, shadowOf(detail).getResultCode());
        assertTrue(wishesOnServer(me).isEmpty());
    }

    /** Error: the heart on the partner's wish is refused by the server, which says why. */
    @Test
    public void cannotRealizeThePartnersWish() throws Exception {
        paired("eve");
        long theirs = addWish(partnerToken, "A new bike");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("wish_id", theirs).putExtra("user_id", partnerId).putExtra("text", "A new bike");
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, open).setup().get();
        // The server refuses to realize the partner's wish, the screen shows its message Not your
        // wish, and the server's realize stays 0.
        detail.findViewById(R.id.complete_btn).performClick();
        waitUntil(() -> "Not your wish".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, wishesOnServer(partnerToken).get(0).get("realize"));
    }

    /** Replying to the partner's wish stores the reply and reports its type back. */
    @Test
    public void repliesToThePartnersWish() throws Exception {
        paired("fay");
        long theirs = addWish(partnerToken, "Concert tickets");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("wish_id", theirs).putExtra("user_id", partnerId).putExtra("text", "Concert tickets");
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, open).setup().get();
        // The reply choices show on the partner's wish.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_radio_group).getVisibility());
        detail.findViewById(R.id.rb_wish_buy).performClick();
        // The test waits for result code 2, then checks the reply type in the result intent and on
        // the server.
        waitUntil(() -> shadowOf(detail).getResultCode() == 2);
        // The user is a woman (gender 0), so "I'll get it for you" is her reply type 50005.
        assertEquals(50005, shadowOf(detail).getResultIntent().getIntExtra("replySubType", 0));
        assertEquals(50005.0, wishesOnServer(partnerToken).get(0).get("reply_sub_type"));
    }

    /**
     * Finds the WishBaseFragment whose type argument equals tab and whose view exists, and counts
     * its list rows; -1 means no such fragment has a view yet, so waits on it keep going.
     */
    private static int rows(WishListActivity list, int tab) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof WishBaseFragment && f.getArguments().getInt("type") == tab && f.getView() != null) {
                return ((ListView) f.getView().findViewById(R.id.wish_listview)).getAdapter().getCount();
            }
        }
        return -1;
    }

    /** New list: the new wish list's tabs show ours, mine and the partner's wishes. */
    @Test
    public void newListShowsWishesInTabs() throws Exception {
        String me = paired("gus");
        addWish(partnerToken, "Trip to Kyoto");
        addWish(me, "A puppy");
        // release() is called on the shared WishDataManager before the screen opens, so the screen
        // loads its wishes afresh.
        WishDataManager.getInstance().release();
        WishListActivity list = Robolectric.setupActivity(WishListActivity.class);
        // Tab 0 holds both wishes, and tabs 1 and 2 one each.
        waitUntil(() -> rows(list, 0) == 2);
        assertEquals(1, rows(list, 1));
        assertEquals(1, rows(list, 2));
    }

    /** New list: a photo wish uploads its photo, then adds the wish with the photo's id. */
    @Test
    public void newListPostsAPhotoWish() throws Exception {
        String me = paired("hal");
        WishDataManager.getInstance().release();
        WishListActivity list = Robolectric.setupActivity(WishListActivity.class);
        // The first load must succeed before the photo wish is posted.
        waitUntil(() -> WishDataManager.getInstance().getRequestState() == WishListActivity.API_REQUEST_RESULT_SUCCEED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wish.jpg");
        // The photo file holds four arbitrary bytes; only its path is passed to the post screen.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Intent open = new Intent(list, PostWishActivity.class).putExtra("intent_param_image_path", photo.getPath());
        // The list starts the post screen itself, so the later receiveResult matches a request it
        // made with REQUEST_CODE_ADD_WISH.
        list.startActivityForResult(open, WishListActivity.REQUEST_CODE_ADD_WISH);
        PostWishActivity post = Robolectric.buildActivity(PostWishActivity.class, open).setup().get();
        ((EditText) post.findViewById(R.id.post_wish_text)).setText("This beach");
        post.findViewById(R.id.post_wish_send).performClick();
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(post).getResultIntent());

        // The new wish sits first in the manager's list; its send status 0 is waited for before
        // the server is checked.
        waitUntil(() -> WishDataManager.getInstance().getWishes().get(0).getSendStatus() == 0);
        Map<String, Object> onServer = wishesOnServer(me).get(0);
        assertEquals("This beach", onServer.get("text"));
        // The photo URL the manager holds must equal the one the server stored under
        // photo.photo_url, so the upload has to finish before the wish is added.
        assertEquals(WishDataManager.getInstance().getWishes().get(0).getPhotoUrl(),
                ((Map<?, ?>) onServer.get("photo")).get("photo_url"));
        // After the post, tab 1 holds one row.
        assertEquals(1, rows(list, 1));
    }
}
