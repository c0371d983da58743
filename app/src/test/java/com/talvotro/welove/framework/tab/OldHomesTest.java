/*
 * Robolectric tests of the older screens: the phone invitation, the unpaired single home
 * (TabFrameSingleActivity) and the paired home (TabFramePairActivity). Tests that need push start
 * the server's XMPP endpoint on any free port, pass the port through a system property, and bind a
 * built XmppService so the app's bindService calls reach it. pairedOnXmpp does that for a couple
 * that shares a space, and keeps Bob's token in a field for tests that act as him. Results are
 * read from shown dialogs, started intents, server state and DataManager's notification counts.
 */
package com.talvotro.welove.framework.tab;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.pair.PairChatFragment;
import com.talvotro.welove.user.DataManager;
import org.robolectric.android.controller.ActivityController;
import android.view.View;
import com.talvotro.welove.pair.feedqueue.HomeFeedUploadService;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.views.TabRadioButton;
import com.talvotro.welove.views.activity.ConfirmPhotoActivity;
import com.talvotro.welove.wish.WishActivity;

import java.io.File;
import java.io.FileOutputStream;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.register.InviteActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.xmpp.service.XmppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old phone invitation, the old unpaired home's XMPP notices and the old paired home. */
@RunWith(RobolectricTestRunner.class)
public class OldHomesTest extends BackendTest {

    @Test
    public void phoneInvitationIsStoredAndLeadsToTheSingleHome() throws Exception {
        // loggedIn gives Ann a session before the invitation screen opens.
        loggedIn("phone@old.example", "Ann");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        ((EditText) invite.findViewById(R.id.regMyNum)).setText("138 0000 0001");
        ((EditText) invite.findViewById(R.id.regOtherNum)).setText("13800000002");
        // The spaced number read back below as 13800000001 shows the spaces are stripped before it
        // is stored.
        invite.findViewById(R.id.reg_next_btn).performClick();

        // The SMS prompt names the partner's number; declining it opens the single home.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button declines the SMS prompt; the wait covers the asynchronous start of
        // the next screen.
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(TabFrameSingleActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        // Opened again, the screen reads both numbers back from the server's invitation list.
        InviteActivity again = Robolectric.setupActivity(InviteActivity.class);
        EditText other = again.findViewById(R.id.regOtherNum);
        // The waiting is needed because the invitation list arrives from the server
        // asynchronously.
        waitUntil(() -> "13800000002".equals(other.getText().toString()));
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.regMyNum)).getText().toString());
    }

    /** A newer version is out: the single home offers it. */
    @Test
    public void singleHomeOffersANewerVersion() throws Exception {
        loggedIn("version@old.example", "Val");
        // The title check below shows the home treats version code 9999 as newer than its own.
        server.getHome().publishVersion(9999, "9.9", "http://127.0.0.1/welove.apk");
        TabFrameSingleActivity home = Robolectric.setupActivity(TabFrameSingleActivity.class);
        String title = home.getString(R.string.version_update_title, "9.9");
        // The dialog's title carries the version name 9.9, formatted the same way as the app does.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
    }

    @Test
    public void pairedNoticeOverXmppOpensThePairedHome() throws Exception {
        // The static server may already run XMPP from an earlier test, so it is started only when
        // not running.
        if (!server.getXmpp().isStarted()) {
            // Port 0 lets the system pick a free port, read back through getPort.
            server.startXmpp(0);
        }
        // Set before the service is built, so the app connects to this port.
        System.setProperty("welove.xmpp.port", String.valueOf(server.getXmpp().getPort()));
        loggedIn("ann@xmpp.example", "Ann");
        long ann = UserSession.getInstance().getUserId();
        // Bob is only registered on the server and never logged in on the device.
        long bob = ((Number) registerOnServer("bob@xmpp.example", "pw", "Bob").get("user_id")).longValue();

        // The host binds the screen to the running service, which logs in to the push server.
        XmppService service = Robolectric.buildService(XmppService.class).create().get();
        // Robolectric does not bind services by itself; this mapping hands any bindService for
        // XmppService this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XmppService.class), service.onBind(new Intent()));
        TabFrameSingleActivity home = Robolectric.setupActivity(TabFrameSingleActivity.class);
        // Waiting for Ann to be online makes sure the push below can reach her.
        waitUntil(() -> server.getXmpp().isOnline(ann));

        // Bob accepts elsewhere; the server tells Ann (type 16, status 1) and her home
        // saves the space and goes through the launch routing to the paired home.
        server.getBackend().createSpace(bob, ann);
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", 16);
        fields.put("status", 1);
        // push returns the message id; its acknowledgement shows Ann's client received the notice.
        String msgId = server.getXmpp().push(ann, "chat", fields, "Bob accepted");
        waitUntil(() -> server.getXmpp().getAcknowledged().contains(msgId));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The home does not open the paired home directly but restarts the launch routing.
        assertEquals(LaunchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by pairedOnXmpp; tests that act as Bob read it only after calling that method.
     */
    private String bobToken;

    /** Ann and Bob are a couple; Ann is logged in to the space, and the host runs her push service. */
    private long[] pairedOnXmpp(String annEmail, String bobEmail) throws Exception {
        if (!server.getXmpp().isStarted()) {
            server.startXmpp(0);
        }
        System.setProperty("welove.xmpp.port", String.valueOf(server.getXmpp().getPort()));
        loggedIn(annEmail, "Ann");
        long ann = UserSession.getInstance().getUserId();
        Map<String, Object> bobReply = registerOnServer(bobEmail, "pw", "Bob");
        bobToken = (String) bobReply.get("access_token");
        long bob = ((Number) bobReply.get("user_id")).longValue();
        // Storing the space id in Ann's session gives the local side the pairing the server now
        // holds.
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(ann, bob));
        XmppService service = Robolectric.buildService(XmppService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XmppService.class), service.onBind(new Intent()));
        return new long[]{ann, bob};
    }

    @Test
    public void pairedHomeSendsAPickedPhotoIntoTheChat() throws Exception {
        long[] users = pairedOnXmpp("ann@pair.example", "bob@pair.example");
        // The upload service is built and bound the same way, so the home's binding reaches it.
        HomeFeedUploadService uploads = Robolectric.buildService(HomeFeedUploadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeFeedUploadService.class), uploads.onBind(new Intent()));
        TabFramePairActivity home = Robolectric.setupActivity(TabFramePairActivity.class);
        // With no launch extras, the paired home opens on the chat tab.
        assertTrue(home.getCurrentFragment() instanceof PairChatFragment);

        // The photo button asks for a picture (101); the home has it confirmed (105), then queued.
        home.findViewById(R.id.pair_chat_photo).performClick();
        // The first started activity is the picker request.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG is written so the returned URI points at a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is delivered by hand, as the system would do after the user picks.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmPhotoActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmPhotoActivity confirmScreen = Robolectric.buildActivity(ConfirmPhotoActivity.class, confirm).setup().get();
        confirmScreen.findViewById(R.id.ab_nav_ok_btn).performClick();
        // The confirm screen's own result intent is handed back to the home.
        shadowOf(home).receiveResult(confirm, Activity.RESULT_OK, shadowOf(confirmScreen).getResultIntent());

        // The host runs the upload service with the queued feed; the photo reaches the couple's chat.
        Intent queued;
        // Other service starts, such as the push service's, are skipped until the start carrying
        // queued feed tasks appears.
        do {
            queued = shadowOf(home).getNextStartedService();
        } while (!queued.hasExtra(HomeFeedUploadService.EXTRA_FEED_TASKS));
        // Robolectric does not run started services itself, so the queued start is delivered by
        // hand with startId 1.
        uploads.onStartCommand(queued, 0, 1);
        long space = UserSession.getInstance().getLoveSpaceId();
        waitUntil(() -> server.getChat().feedsOf(space).size() == 1);
        // The single feed in the space is Ann's, the sender on this device.
        assertEquals(users[0], ((Number) server.getChat().feedsOf(space).get(0).get("user_id")).longValue());
        ListView list = home.findViewById(R.id.pair_chat_list);
        // The row shows the photo's local label with its sent state.
        waitUntil(() -> list.getAdapter().getCount() == 1
                && "My photo (sent)".equals(((TextView) list.getAdapter().getView(0, null, list)).getText().toString()));
    }

    @Test
    public void pairedHomeStillOffersThePartnersNumberAfterATurn() throws Exception {
        pairedOnXmpp("ann@dial.example", "bob@dial.example");
        ActivityController<TabFramePairActivity> controller = Robolectric.buildActivity(TabFramePairActivity.class).setup();
        // Calls the result handler directly, as if the number chooser had returned Bob's number.
        controller.get().onActivityResult(PairChatFragment.REQUEST_CHOOSE_NUMBER,
                com.talvotro.welove.pair.ChatCallNumberActivity.LOVER_NUMBER_RESULT_CODE,
                new Intent().putExtra("number", "13900002222"));
        // The idle lets the handler show its dialog before the activity is recreated.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity, so the check below covers the dialog
        // surviving with its number.
        controller.recreate();
        androidx.fragment.app.DialogFragment dial = (androidx.fragment.app.DialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("chooseWetherDailNumber");
        // The restored dialog's message is the chosen number itself.
        assertEquals("13900002222", shadowOf((AlertDialog) dial.getDialog()).getMessage().toString());
    }

    @Test
    public void pairedHomeOpensTheTimelineForItsNoticeAndBadgesTheChatTab() throws Exception {
        long[] users = pairedOnXmpp("ann@badge.example", "bob@badge.example");
        // Notification type 19 opens the timeline tab instead of the default chat tab.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TabFramePairActivity.class)
                .putExtra("launchNotificationType", 19);
        TabFramePairActivity home = Robolectric.buildActivity(TabFramePairActivity.class, launch).setup().get();
        assertTrue(home.getCurrentFragment() instanceof TimelineFragment);
        // Ann must be online for Bob's message to reach her by push.
        waitUntil(() -> server.getXmpp().isOnline(users[0]));

        // Bob sends a message; Ann's chat tab, not in front, shows the count.
        Map<String, String> message = new HashMap<>();
        message.put("access_token", bobToken);
        message.put("text", "hi");
        server.getChat().send(message);
        TabRadioButton chatTab = home.findViewById(R.id.tab_chat_radio_button_id);
        // The chat tab is not in front, so the message shows as a badge, and its text "1" is the
        // message count.
        waitUntil(() -> chatTab.isBadgeVisible());
        assertEquals("1", chatTab.getBadgeText());
    }

    @Test
    public void pairedHomeAppsTabMarksWhatIsNewAndOpensIt() throws Exception {
        pairedOnXmpp("ann@apps.example", "bob@apps.example");
        ActivityController<TabFramePairActivity> controller = Robolectric.buildActivity(TabFramePairActivity.class).setup();
        TabFramePairActivity home = controller.get();
        // The apps tab is opened first, so its rows' new-markers are in the layout.
        home.findViewById(R.id.tab_application_radio_button_id).performClick();
        TabRadioButton appsTab = home.findViewById(R.id.tab_application_radio_button_id);

        // The love tree is new once a day: opened today and nothing else pending, no marker at all.
        DataManager.getInstance().setLoveTreeLastTime(System.currentTimeMillis());
        // Each pause and resume makes the home check its markers again after a change.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.love_tree_new).getVisibility());
        assertTrue(!appsTab.isBadgeVisible());

        // A pending anniversary notice marks its row and the tab; opening the row clears it.
        DataManager.getInstance().setNotified("NOTIFY_ANNI", 2);
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.anniversary_new).getVisibility());
        assertTrue(appsTab.isBadgeVisible());
        home.findViewById(R.id.app_anniversary).performClick();
        assertEquals(AnniversaryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the row resets the anniversary count to 0.
        assertEquals(0, DataManager.getInstance().getNotificationCount("NOTIFY_ANNI"));
    }

    @Test
    public void pairedHomeOpensTheWishesForAWishNotice() throws Exception {
        pairedOnXmpp("ann@wish.example", "bob@wish.example");
        // The pending wish count is set before launch, so the home sees it during setup.
        DataManager.getInstance().setNotified("NOTIFY_WISH", 1);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TabFramePairActivity.class)
                .putExtra("launchNotificationType", 13);
        TabFramePairActivity home = Robolectric.buildActivity(TabFramePairActivity.class, launch).setup().get();
        // Type 13 starts the wish screen, resets its count and leaves the home on the chat tab.
        assertEquals(WishActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DataManager.getInstance().getNotificationCount("NOTIFY_WISH"));
        assertTrue(home.getCurrentFragment() instanceof PairChatFragment);
    }
}
