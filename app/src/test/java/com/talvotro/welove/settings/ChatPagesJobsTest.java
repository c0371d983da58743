/*
 * Checks settings pages and local notifications under Robolectric. The help and join-us WebViews
 * load server page URLs whose content is then fetched over the network. The cache screen lists
 * folder sizes, and the partner number screen saves and returns a number. Tests that need a
 * partner pair first through pairByCode. The reminder test moves ChatActivity through resume,
 * pause and stop to show when notices from LocalNotificationReceiver are held back, counting them
 * through the NotificationManager shadow.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.pair.ChatCallNumberActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help and join-us pages, the cache sizes, the partner's phone number and the
 * local reminders, muted for chat messages while the chat shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPagesJobsTest extends BackendTest {

    /**
     * Reads the whole response body over HTTP as UTF-8, so the test fails if the loaded URL is not
     * actually served.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Both the help and join-us screens are read through the same view id, help_webview.
     */
    private static String loadedUrl(Activity activity) {
        WebView web = activity.findViewById(R.id.help_webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theHelpAndJoinUsPagesLoadTheServersUrls() throws Exception {
        loggedIn("pages-pia@example.com", "Pia");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        waitUntil(() -> loadedUrl(help) != null);
        // The help page is setting page 3 and the join-us page is setting page 6, both under the
        // server's pages/setting/ path.
        assertEquals(server.getBaseUrl() + "pages/setting/3", loadedUrl(help));
        assertTrue(page(loadedUrl(help)).contains("Help"));

        JoinUsActivity join = Robolectric.buildActivity(JoinUsActivity.class).setup().get();
        waitUntil(() -> loadedUrl(join) != null);
        assertEquals(server.getBaseUrl() + "pages/setting/6", loadedUrl(join));
        assertTrue(page(loadedUrl(join)).contains("Join us"));
    }

    @Test
    public void theCacheScreenShowsTheSizeOfAFolder() throws Exception {
        File farm = FileUtil.getFolder("farm");
        // mkdirs is needed because the folder may not exist yet before the file is written into
        // it.
        farm.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(farm, "field.png"))) {
            // 3 * 1024 * 1024 zero bytes is 3145728 bytes, which the screen must show as 3.0Mb
            // after the folder label.
            out.write(new byte[3 * 1024 * 1024]);
        }
        CleanCacheActivity activity = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        LinearLayout column = activity.findViewById(R.id.ll_text1);
        // The size row appears asynchronously. One row is expected in the first column and none in
        // the second.
        waitUntil(() -> column.getChildCount() == 1);
        TextView name = column.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("农场   3.0Mb", name.getText().toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_text2)).getChildCount());
    }

    @Test
    public void thePartnersNumberIsStoredAndHandedBack() throws Exception {
        pairByCode("callnumber.example.com");
        long me = UserSession.getInstance().getUserId();
        ChatCallNumberActivity activity = Robolectric.buildActivity(ChatCallNumberActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.chat_setting_input_number)).setText(" 13900002222 ");
        activity.findViewById(R.id.chat_setting_save_button).performClick();
        assertTrue(activity.isFinishing());
        // The result code is the screen's own LOVER_NUMBER_RESULT_CODE rather than RESULT_OK, and
        // the number comes back under the extra key number.
        assertEquals(ChatCallNumberActivity.LOVER_NUMBER_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("13900002222", shadowOf(activity).getResultIntent().getStringExtra("number"));
        assertEquals("13900002222", UserSession.getInstance().getLover().getPhoneNumber());
        // The backend copy arrives asynchronously, so it is awaited after the local checks. It is
        // keyed by the user id read before the screen ran.
        waitUntil(() -> "13900002222".equals(server.getLoverPhones().loverNumberOf(me)));
    }

    private static int posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the notifications currently posted, so a notice that replaces an earlier one does
        // not raise the count.
        return shadowOf(manager).size();
    }

    private static void deliver(int type, String title) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = LocalNotificationReceiver.intent(context, type, title, "today");
        new LocalNotificationReceiver().onReceive(context, intent);
        // Idling the main looper runs work the receiver posted, before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReminderIsPostedAndChatNoticesWaitWhileTheChatShows() throws Exception {
        pairByCode("reminder.example.com");
        deliver(LocalNotificationReceiver.TYPE_REMINDER, "Anniversary");
        assertEquals(1, posted());

        // setup takes ChatActivity through resume, so the chat is showing when the chat notice
        // arrives.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        deliver(LocalNotificationReceiver.TYPE_CHAT, "Ann");
        deliver(LocalNotificationReceiver.TYPE_REMINDER, "Anniversary");
        assertEquals(1, posted()); // the reminder replaced itself, no chat notice

        // After pause the chat no longer counts as showing, so the next chat notice is posted and
        // the count reaches two.
        chat.pause();
        deliver(LocalNotificationReceiver.TYPE_CHAT, "Ann");
        assertEquals(2, posted());
        chat.stop().destroy();
    }
}
