/*
 * Exercises screens and broadcast receivers that the app is started into from outside, each
 * against the test server shared through BackendTest. The push tests send broadcasts through the
 * application and drain the main looper. They then read a stored preference, the server's record
 * of this user's push tokens or the activity the receiver started. The screen tests build one
 * activity at a time with Robolectric, click its views, and check visibility, the next started
 * intent and the result code, often building the next screen from that intent. pairedSession pairs
 * the logged-in user directly on the server for the tests that need a partner, and the last test
 * checks that the manifest resolves the side screens and the update service.
 */
package com.talvotro.welove;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Environment;
import android.os.Looper;

import com.talvotro.welove.dynamic.LoverDynamicActivity;
import com.talvotro.welove.guide.ABGuideActivity;
import com.talvotro.welove.ad.WeloveAdActivity;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.cover.ABCoverGuideActivity;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.guide.ChatRecordGuideActivity;
import com.talvotro.welove.invite.InviteActivity;
import com.talvotro.welove.invite.InviteGuideActivity;
import com.talvotro.welove.model.receive.CheckVersionReceive;
import com.talvotro.welove.qqlovespace.CoverNotifyActivity;
import com.talvotro.welove.settings.BreakRelationActivity;
import com.talvotro.welove.server.SideEndpoints;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.version.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side screens that nothing in the app starts, and the push receivers, as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class SideJobsTest extends BackendTest {

    /**
     * Broadcasts, shared preferences and intents started by receivers all go through this one
     * Robolectric application.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in a new user paired with a new partner on the server; returns the partner's user id. */
    private static long pairedSession(String name, String partnerName) {
        loggedIn(name.toLowerCase() + "@example.com", name);
        Map<String, Object> partner = registerOnServer(partnerName.toLowerCase() + "@example.com", "pw", partnerName);
        long partnerId = ((Number) partner.get("user_id")).longValue();
        // The space is created straight on the server from the two user ids, skipping the
        // invite-code screens that pairByCode drives.
        long spaceId = server.getBackend().createSpace(UserSession.getInstance().getUserId(), partnerId);
        // The space id and the partner's profile are stored in the session by hand, as a pairing
        // would leave them, so the screens under test find a partner without any request.
        UserSession.getInstance().setLoveSpaceId(spaceId);
        UserSession.UserProfile lover = new UserSession.UserProfile();
        lover.setUserId(partnerId);
        lover.setUserName(partnerName);
        // The cover notice test expects the str_female_ta wording in its title for a partner with
        // this gender value.
        lover.setGender(1);
        UserSession.getInstance().addProfile(lover);
        return partnerId;
    }

    /**
     * sendBroadcast only queues the delivery; idling the main looper runs the receivers before the
     * caller checks what they did.
     */
    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tencentPushKeepsTheClickedUrl() {
        // The action together with the feedback_type and action_type extras is what this receiver
        // handles as a click; the url field inside the JSON in custom_content is the value it
        // stores.
        Intent clicked = new Intent("com.tencent.android.xg.vip.action.FEEDBACK");
        clicked.putExtra("feedback_type", 9);
        clicked.putExtra("action_type", 0);
        clicked.putExtra("custom_content", "{\"url\":\"https://127.0.0.1/love\"}");
        broadcast(clicked);
        // The clicked url is kept in the receiver's own preferences file under push_url, to be
        // read later.
        assertEquals("https://127.0.0.1/love",
                app().getSharedPreferences("tpns_push_sp", Context.MODE_PRIVATE).getString("push_url", null));
    }

    @Test
    public void getuiClientIdReachesTheServer() throws Exception {
        loggedIn("getui@example.com", "Gus");
        long me = UserSession.getInstance().getUserId();
        Intent intent = new Intent("com.igexin.sdk.action.welove");
        // An action extra of 10002 together with a clientid extra is the broadcast this receiver
        // turns into an upload of the client id.
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", "getui-client-1");
        broadcast(intent);
        // The upload runs on another thread, so the test polls the server's map of this user's
        // tokens, where this receiver's id sits under key 1.
        waitUntil(() -> "getui-client-1".equals(server.getSideEndpoints().pushTokensOf(me).get(1)));
    }

    @Test
    public void huaweiTokenIsUploadedAndAClickOpensTheApp() throws Exception {
        loggedIn("huawei@example.com", "Hua");
        long me = UserSession.getInstance().getUserId();
        Intent token = new Intent("com.huawei.android.push.intent.REGISTRATION");
        token.putExtra("device_token", "hms-token-1");
        broadcast(token);
        // This receiver's token lands under key 4 of the same per-user map, so the two receivers'
        // tokens do not overwrite each other.
        waitUntil(() -> "hms-token-1".equals(server.getSideEndpoints().pushTokensOf(me).get(4)));

        Intent click = new Intent("com.huawei.android.push.intent.CLICK");
        // The params value is URL-encoded; decoded it reads type=13,extension=chat, which the
        // receiver turns into the push_type and push_extension extras checked below.
        click.putExtra("pushMsg", "[{\"params\":\"type%3D13%2Cextension%3Dchat\"}]");
        broadcast(click);
        // The receiver starts the launch screen from the application context, so the intent is
        // read from the application's shadow rather than from an activity's.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getIntExtra("push_type", 0));
        assertEquals("chat", started.getStringExtra("push_extension"));
    }

    @Test
    public void updateServiceDownloadsTheApkWithANotification() throws Exception {
        // The public folders sit in the external storage, as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // onBind hands back the service's DownloadBinder, and startDownload on that binder is how
        // a version gets downloaded.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        UpdateService.DownloadBinder binder = (UpdateService.DownloadBinder) service.onBind(new Intent(app(), UpdateService.class));
        CheckVersionReceive version = new CheckVersionReceive();
        version.setVersionName("9.9");
        version.setDownloadUrl(server.getBaseUrl() + SideEndpoints.APK_PATH.substring(1));
        // The expected size is the served file's real length, so it matches the bytes the service
        // actually receives.
        version.setSize(server.getSideEndpoints().getApk().length);
        binder.startDownload(version);

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test counts notification 999 as finished once FLAG_AUTO_CANCEL is set on it; until
        // then it keeps idling the looper and polling.
        waitUntil(() -> {
            Notification n = shadowOf(notifications).getNotification(999);
            return n != null && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0;
        });
        Notification done = shadowOf(notifications).getNotification(999);
        assertEquals(app().getString(R.string.str_version_downloaded_title), String.valueOf(done.extras.get(Notification.EXTRA_TITLE)));
        // The file name joins the package name and the version name set above, so version 9.9
        // gives com.talvotro.welove_9.9.apk in the public Downloads folder.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com.talvotro.welove_9.9.apk");
        assertArrayEquals(server.getSideEndpoints().getApk(), Files.readAllBytes(apk.toPath()));
        // Tapping the notification hands the installer the package through the app's file provider, readable.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("com.talvotro.welove.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void inviteScreenOpensTheHowToInviteGuide() {
        loggedIn("guide@example.com", "Gia");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        invite.findViewById(R.id.rl_img).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertEquals(InviteGuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide is built from the intent the invite screen started, so it gets the same extras
        // the app would give it.
        InviteGuideActivity guide = Robolectric.buildActivity(InviteGuideActivity.class, next).setup().get();
        assertEquals(guide.getString(R.string.invite_guide_title),
                ((android.widget.TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        // The guide's back view finishes it rather than opening another screen.
        guide.findViewById(R.id.rl_back).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void firstRunGuidesCloseOnATapAndAreNotShownAgain() {
        loggedIn("firstrun@example.com", "Fay");
        long me = UserSession.getInstance().getUserId();
        ABGuideActivity home = Robolectric.setupActivity(ABGuideActivity.class);
        // On the first-run guide the action bar is expected to be hidden.
        assertFalse(home.getSupportActionBar().isShowing());
        home.findViewById(R.id.guide_page).performClick();
        // One tap anywhere on the page both finishes the guide with RESULT_OK and marks it seen
        // for this user.
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

        ChatRecordGuideActivity chat = Robolectric.setupActivity(ChatRecordGuideActivity.class);
        chat.findViewById(R.id.guide_page).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());

        android.content.SharedPreferences settings = app().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // The seen flags are kept per user as the guide's key followed by the user id;
        // getBoolean's default of true means a flag that was never written fails the assert.
        assertFalse(settings.getBoolean("ab_guide_" + me, true));
        assertFalse(settings.getBoolean("chat_record_guide_" + me, true));
    }

    @Test
    public void oldCoverGuideLeadsToTheAnniversariesThenTheTimeline() {
        loggedIn("coverguide@example.com", "Cal");
        ABCoverGuideActivity guide = Robolectric.setupActivity(ABCoverGuideActivity.class);
        // While the anniversary guide is still due, only its card is visible and the timeline card
        // is INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_cover_anniversary).getVisibility());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.rl_cover_time_line).getVisibility());
        guide.findViewById(R.id.rl_cover_anniversary).performClick();
        assertEquals(AnniversaryActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Once the anniversary guide is done, the timeline's card is the one shown; it ends the guide.
        AppPreferences.getInstance().setShowAnniversaryGuide(false);
        // A new guide screen is built so that the changed preference is read when the screen is
        // created.
        ABCoverGuideActivity next = Robolectric.setupActivity(ABCoverGuideActivity.class);
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_cover_time_line).getVisibility());
        next.findViewById(R.id.rl_cover_time_line).performClick();
        assertEquals(MainTimelineActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // Unlike the anniversary card, the timeline card also finishes the guide screen.
        assertTrue(next.isFinishing());
    }

    @Test
    public void adPageReportsATapAndClosesWithoutOne() {
        // The ad screen takes its image from the adPath extra; the same intent serves both runs
        // below.
        Intent intent = new Intent(app(), WeloveAdActivity.class).putExtra("adPath", "file:///ad.png");
        WeloveAdActivity ad = Robolectric.buildActivity(WeloveAdActivity.class, intent).setup().get();
        ad.findViewById(R.id.ad_show_image).performClick();
        assertTrue(ad.isFinishing());
        // A tap on the image returns MainGameFragment.adResultCode, which lets the caller tell a
        // tap apart from a plain close.
        assertEquals(MainGameFragment.adResultCode, shadowOf(ad).getResultCode());

        WeloveAdActivity closed = Robolectric.buildActivity(WeloveAdActivity.class, intent).setup().get();
        // The close area finishes with RESULT_CANCELED instead.
        closed.findViewById(R.id.ad_show_close_layout).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void coverNoticesFoldOutAndReturnTheirResults() {
        pairedSession("Nora", "Ned");
        CoverNotifyActivity notices = Robolectric.setupActivity(CoverNotifyActivity.class);
        android.widget.TextView title = notices.findViewById(R.id.title_text);
        // The title is the notice's format string filled with the partner word chosen by the
        // partner's gender, so the assert follows both string resources.
        assertEquals(String.format(notices.getString(R.string.qq_invite_peer_cover_title), notices.getString(R.string.str_female_ta)),
                title.getText().toString());
        android.view.View detail = notices.findViewById(R.id.refresh_detail_layout);
        // The detail panel starts GONE, and a tap on its header folds it out.
        assertEquals(android.view.View.GONE, detail.getVisibility());
        notices.findViewById(R.id.refresh_layout).performClick();
        assertEquals(android.view.View.VISIBLE, detail.getVisibility());
        notices.findViewById(R.id.refresh_button).performClick();
        assertTrue(notices.isFinishing());
        assertEquals(CoverNotifyActivity.RESULT_CODE_REFRESH, shadowOf(notices).getResultCode());

        // A second screen is needed to check the close button, because the first one has already
        // finished.
        CoverNotifyActivity again = Robolectric.setupActivity(CoverNotifyActivity.class);
        again.findViewById(R.id.close_button).performClick();
        assertEquals(CoverNotifyActivity.RESULT_CODE_CLOSE, shadowOf(again).getResultCode());
    }

    @Test
    public void breakupFromTheCoverNoticesUnpairsBothOnTheServer() throws Exception {
        long partnerId = pairedSession("Olga", "Otto");
        long spaceId = UserSession.getInstance().getLoveSpaceId();
        CoverNotifyActivity notices = Robolectric.setupActivity(CoverNotifyActivity.class);
        // The breakup button sits inside the has_new panel, which is opened first.
        notices.findViewById(R.id.has_new_layout).performClick();
        notices.findViewById(R.id.has_new_breakup_button).performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(BreakRelationActivity.class.getName(), next.getComponent().getClassName());

        BreakRelationActivity breakup = Robolectric.buildActivity(BreakRelationActivity.class, next).setup().get();
        // The notice names the partner, taken from the profile that pairedSession added.
        assertTrue(((android.widget.TextView) breakup.findViewById(R.id.tv_break_notice)).getText().toString().contains("Otto"));
        breakup.findViewById(R.id.btn_break_confirm).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Unpairing answers on another thread, and a love space id of 0 in the session marks it
        // done.
        waitUntil(() -> UserSession.getInstance().getLoveSpaceId() == 0);
        assertEquals(LaunchActivity.class.getName(), shadowOf(breakup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(breakup.isFinishing());
        // The id saved before the flow was positive, which shows the session really held a pairing
        // before the breakup.
        assertTrue(spaceId > 0);
        // The partner is single again too: pairing with someone new works.
        Map<String, Object> other = registerOnServer("third@example.com", "pw", "Third");
        // createSpace giving a positive id for the old partner and a new user shows that the
        // server released the partner too.
        assertTrue(server.getBackend().createSpace(partnerId, ((Number) other.get("user_id")).longValue()) > 0);
    }

    /** The texts of the moments listed on the pager's page for the user, once loaded. */
    private static String momentsShown(LoverDynamicActivity activity, int page) {
        // The first child of a ViewPager2 is its inner RecyclerView, which holds one view holder
        // per page.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView)
                ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.vp_dynamic)).getChildAt(0);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(page);
        // A page that is not laid out yet has no holder; it reads as an empty string, so a waiting
        // caller just keeps polling.
        if (holder == null) {
            return "";
        }
        androidx.recyclerview.widget.RecyclerView list = holder.itemView.findViewById(R.id.rv_dynamic_list);
        StringBuilder texts = new StringBuilder();
        // Only rows that are currently attached are read, each text followed by a '|', so two
        // moments a and b give "a|b|".
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_moment_content)).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void loverDynamicShowsThePartnersMomentsThenMine() throws Exception {
        long partnerId = pairedSession("Pia", "Paul");
        long me = UserSession.getInstance().getUserId();
        // The moments are added straight on the server: two for the partner and one for the user.
        server.getSideEndpoints().addMoment(partnerId, "Paul planted the love tree");
        server.getSideEndpoints().addMoment(partnerId, "Paul made a wish");
        server.getSideEndpoints().addMoment(me, "Pia checked in");

        LoverDynamicActivity moments = Robolectric.setupActivity(LoverDynamicActivity.class);
        assertEquals("\u4ed6\u7684\u52a8\u6001", ((android.widget.TextView) moments.findViewById(R.id.tv_lover)).getText().toString());
        // The partner's page lists the newest moment first, so the wish added second is shown on
        // top.
        waitUntil(() -> momentsShown(moments, 0).equals("Paul made a wish|Paul planted the love tree|"));

        // Tapping the user's own tab moves the pager to page 1 and makes view_my visible while
        // view_lover is hidden.
        moments.findViewById(R.id.rl_my).performClick();
        waitUntil(() -> momentsShown(moments, 1).equals("Pia checked in|"));
        assertEquals(android.view.View.VISIBLE, moments.findViewById(R.id.view_my).getVisibility());
        assertEquals(android.view.View.GONE, moments.findViewById(R.id.view_lover).getVisibility());

        moments.findViewById(R.id.iv_back).performClick();
        // The back view closes the moments screen.
        assertTrue(moments.isFinishing());
    }

    @Test
    public void manifestDeclaresTheSideScreensAndTheUpdateService() {
        android.content.pm.PackageManager pm = app().getPackageManager();
        for (Class<?> screen : new Class<?>[] {CoverNotifyActivity.class, BreakRelationActivity.class,
                ABGuideActivity.class, ChatRecordGuideActivity.class, LoverDynamicActivity.class, InviteGuideActivity.class}) {
            // The class name is the assert's message, so a failure names the screen that has no
            // manifest entry.
            assertTrue(screen.getName(), pm.resolveActivity(new Intent(app(), screen), 0) != null);
        }
        assertTrue(pm.resolveService(new Intent(app(), UpdateService.class), 0) != null);
        // A class name with no manifest entry must not resolve, which shows that the checks above
        // do not pass for every intent.
        assertTrue(pm.resolveActivity(new Intent().setClassName(app(), "com.talvotro.welove.NotDeclaredActivity"), 0) == null);
    }
}
