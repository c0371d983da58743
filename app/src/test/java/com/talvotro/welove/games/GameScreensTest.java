/*
 * Robolectric tests of game screens that work on their own, with no server and no login. Each test
 * builds a screen or view, drives it with clicks, menu items or web-chrome callbacks, and checks
 * what it leaves behind. The checks cover shared preferences, the clipboard, toasts, started
 * activities and the values handed back to callbacks.
 */
package com.talvotro.welove.games;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.games.house.audio.ApiDemoActivity;
import com.talvotro.welove.games.tree.TreeMainScreenGuideActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.views.house.ChatInputBar4House;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games' screens that need no server. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /** A tap on the tree's guide records it as seen and closes it. */
    @Test
    public void treeGuideIsShownUntilTapped() {
        // The guide screen is built with no intent, and one click on its root layout is the whole
        // interaction.
        TreeMainScreenGuideActivity guide = Robolectric.setupActivity(TreeMainScreenGuideActivity.class);
        guide.findViewById(R.id.tree_main_screen_guide_layout).performClick();
        assertTrue(guide.isFinishing());
        // The default is false, so this check passes only if the screen wrote the
        // "tree_guide_shown" key to the "data_manager" preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("data_manager", Context.MODE_PRIVATE)
                .getBoolean("tree_guide_shown", false));
    }

    /** With no recognition service, a finished utterance ends in the error the screen shows. */
    @Test
    public void speechDemoShowsTheErrorWithoutService() {
        ApiDemoActivity demo = Robolectric.setupActivity(ApiDemoActivity.class);
        // The first tap starts listening and the second ends the utterance. Idling after each lets
        // the recognizer's callbacks reach the screen.
        demo.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper();
        demo.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper();
        // Without a recognition service the screen writes its error prefix and the numeric error
        // code into the text field. The exact string, code included, is compared.
        assertEquals("出错: 131073", ((EditText) demo.findViewById(R.id.recognition_text)).getText().toString());
    }

    /** The event page copies its address and uploads a picked picture; the banner page opens its link. */
    @Test
    public void eventPageCopiesItsAddressAndBannerOpensItsLink() {
        Entrance entrance = new Entrance();
        // This address is what the copy action is expected to put on the clipboard.
        entrance.setEntrance_url("http://127.0.0.1/event");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebview.class).putExtra("ENTRANCE", entrance);
        ActivityWebview event = Robolectric.buildActivity(ActivityWebview.class, intent).setup().get();
        // The menu action is called directly with a RoboMenuItem carrying the copy item's id, so
        // no menu is inflated or shown.
        event.onOptionsItemSelected(new RoboMenuItem(R.id.ab_common_webview_copy_url));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The address must be the first item of the primary clip, as plain text.
        assertEquals("http://127.0.0.1/event", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied", ShadowToast.getTextOfLatestToast());

        // The page's upload button: the picker's picture goes back to the page; a cancel answers none.
        WebView web = event.findViewById(R.id.ab_common_webview);
        List<Uri[]> picked = new ArrayList<>();
        // The same picker round runs twice, first with RESULT_OK and then with RESULT_CANCELED, so
        // picked gets one entry per round, in that order.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // The chrome client returns true to take the request, and the null parameters show it
            // does not need the page's chooser parameters.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
            // The chooser is read through getNextStartedActivityForResult, so receiveResult can
            // answer that same intent.
            Intent chooser = shadowOf(event).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Both rounds return the same data URI. Only the result code should decide whether it
            // reaches the page.
            shadowOf(event).receiveResult(chooser, result, new Intent().setData(Uri.parse("content://media/photo/1")));
        }
        // The OK round hands back a one-element array holding the picked URI.
        assertEquals("content://media/photo/1", picked.get(0)[0].toString());
        // The cancelled round answers null even though its result intent had data.
        assertNull(picked.get(1));

        Intent banner = new Intent(RuntimeEnvironment.getApplication(), GameBannerWebviewActivity.class)
                .putExtra("BANNER_URL", "http://127.0.0.1/banner");
        GameBannerWebviewActivity page = Robolectric.buildActivity(GameBannerWebviewActivity.class, banner).setup().get();
        // The banner screen loads the URL from its BANNER_URL extra unchanged.
        assertEquals("http://127.0.0.1/banner", shadowOf((WebView) page.findViewById(R.id.ab_common_webview)).getLastLoadedUrl());
    }

    /** The house chat's bar sends 1 to 200 characters and clears; a longer text stays and says how much is over. */
    @Test
    public void houseChatBarSendsUpTo200Characters() {
        // The bar is built on its own with the application context, with no activity around it.
        ChatInputBar4House bar = new ChatInputBar4House(RuntimeEnvironment.getApplication());
        List<String> sent = new ArrayList<>();
        // The listener gets each text that is sent, and sent keeps them in order.
        bar.setListener(sent::add);
        bar.getChatEditText().setText("Hello");
        bar.findViewById(R.id.chat_send_btn).performClick();
        assertEquals("[Hello]", sent.toString());
        // After a successful send the field is cleared.
        assertEquals("", bar.getChatEditText().getText().toString());

        // This makes 230 'x' characters. Against the 200-character limit that is 230 - 200 = 30
        // over, which is the number in the expected toast.
        String tooLong = new String(new char[230]).replace('\0', 'x');
        bar.getChatEditText().setText(tooLong);
        bar.findViewById(R.id.chat_send_btn).performClick();
        // The long text is not passed to the listener, so only the earlier "Hello" is there.
        assertEquals(1, sent.size());
        // A refused text stays in the field so it can be shortened.
        assertEquals(tooLong, bar.getChatEditText().getText().toString());
        assertEquals("Too long: 30 characters over the limit", ShadowToast.getTextOfLatestToast());
    }
}
