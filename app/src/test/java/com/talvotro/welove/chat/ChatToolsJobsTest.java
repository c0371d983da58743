/*
 * Exercises the chat's side tools alongside the running chat services of ChatServicesTest:
 * exporting selected messages, choosing a background, usage switches, the network help screen, the
 * audio guide, an alarm push and setting a couple alarm. Most tests pair with pairByCode, open
 * ChatActivity or another screen, act on its views, and check the result on screen, in settings
 * singletons or on the test server. Started activities are not run by themselves, so a test takes
 * each started intent and builds that activity. The helpers walk the view tree: find returns the
 * first view of a type, and collectText gathers every text.
 */
package com.talvotro.welove.chat;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.pair.ChatGuideActivity;
import com.talvotro.welove.pair.ExportChatRecordDialog;
import com.talvotro.welove.pair.NetworkFailedActivity;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.settings.ChatSettings;
import com.talvotro.welove.settings.SetUsageActivity;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.SimpleAppsGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's tools: export, background, usage options, network help, alarms, guide. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsJobsTest extends ChatServicesTest {

    /** Bob types and sends the texts; gives his open chat once it shows them all. */
    private ChatActivity chatWithTexts(int count) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EditText input = chat.findViewById(R.id.et_chat);
        for (int i = 0; i < count; i++) {
            input.setText("line " + i);
            chat.findViewById(R.id.btn_send).performClick();
        }
        // Sending goes through the services, so each poll delivers their starts until the screen
        // lists at least count items.
        waitUntil(() -> {
            deliverStarts();
            return chat.getChatItems().size() >= count;
        });
        // Runs what the last replies posted, so the rows are up to date before the caller uses the
        // chat.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Taps the "more" panel's export item (id 5). */
    private static void tapExport(ChatActivity chat) {
        // The more panel's grid is the first child of the SimpleAppsGridView.
        SimpleAppsGridView apps = find(chat.getWindow().getDecorView(), SimpleAppsGridView.class);
        GridView grid = (GridView) apps.getChildAt(0);
        // Builds and clicks the adapter's view for index 5 directly, so the panel does not have to
        // be open on screen.
        grid.getAdapter().getView(5, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapExportOk(ChatActivity chat) {
        chat.findViewById(R.id.ab_chat_export_ok_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view itself, then its children in order; null if nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the newest message dialog (not the export dialog) on screen, or null. */
    private static String shownDialogText(ChatActivity chat) {
        String shown = null;
        // A later match overwrites shown, so the last showing dialog fragment in the manager's
        // list is the one returned.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && !(f instanceof ExportChatRecordDialog)
                    && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                StringBuilder all = new StringBuilder();
                collectText(((DialogFragment) f).getDialog().getWindow().getDecorView(), all);
                shown = all.toString();
            }
        }
        return shown;
    }

    private static void collectText(View view, StringBuilder all) {
        // Buttons and EditTexts are TextViews too, so their texts are collected, each followed by
        // a newline.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    @Test
    public void c13OneToFiftySelectedMessagesAreExportedInOrder() throws Exception {
        pairByCode("chat-export.example");
        ChatActivity chat = chatWithTexts(3);
        tapExport(chat);
        // the rows show their boxes; ticking the two older texts selects them
        BaseItem oldest = (BaseItem) chat.getChatItems().get(2);
        BaseItem middle = (BaseItem) chat.getChatItems().get(1);
        RecyclerViewBoxes.tick(chat, oldest);
        RecyclerViewBoxes.tick(chat, middle);
        tapExportOk(chat);
        // The export dialog exists only when the selection was accepted.
        ExportChatRecordDialog dialog = (ExportChatRecordDialog) chat.getSupportFragmentManager()
                .findFragmentByTag("exportChatRecord");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks in the external files dir, or in the internal one when there is no external dir.
        File dir = chat.getExternalFilesDir(null) != null ? chat.getExternalFilesDir(null) : chat.getFilesDir();
        File[] files = dir.listFiles((d, name) -> name.startsWith("chat_export_"));
        // One "chat_export_" file with one line per ticked message, oldest first, each ending with
        // "<sender name>: <text>".
        assertEquals(1, files.length);
        String[] lines = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].endsWith("Bob: line 0"));
        assertTrue(lines[1], lines[1].endsWith("Bob: line 1"));
        // the export ends select mode: the toolbar is the chat's again
        assertNotNull(chat.findViewById(R.id.chat_search_btn));
    }

    @Test
    public void c13NoneOrMoreThanFiftySelectedAreRefused() throws Exception {
        pairByCode("chat-export-refused.example");
        // 51 texts, one more than the fifty an export allows.
        ChatActivity chat = chatWithTexts(51);
        tapExport(chat);
        // Nothing is ticked here, so the attempt must be refused with the no-data message and no
        // export dialog.
        tapExportOk(chat);
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("exportChatRecord"));
        assertTrue(shownDialogText(chat).contains(chat.getString(R.string.generate_chat_record_no_data)));

        // Marks all 51 through their models, setting the state the export reads without clicking
        // each box.
        for (Object row : chat.getChatItems()) {
            ((BaseItem) row).feedBasic.setChatSelected(true);
        }
        tapExportOk(chat);
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("exportChatRecord"));
        String said = shownDialogText(chat);
        assertNotNull(said);
        // The refusal text must contain the selected count, 51.
        assertTrue(said, said.contains("51"));
    }

    @Test
    public void c14ABackgroundChosenFromTheMenuIsSavedAndShown() throws Exception {
        pairByCode("chat-bg.example");
        // The list of backgrounds lives as long as the process; one kept from another test's server is forgotten.
        java.lang.reflect.Field manager = com.talvotro.welove.settings.background.ChatBackgroundManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = controller.get();
        chat.findViewById(R.id.chat_menu_item_background).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChangeBgActivity.class.getName(), opened.getComponent().getClassName());

        // Pausing the chat while the chooser is on top means resume below makes it redraw with the
        // new choice.
        controller.pause();
        ChangeBgActivity chooser = Robolectric.buildActivity(ChangeBgActivity.class, opened).setup().get();
        GridView grid = chooser.findViewById(R.id.chat_bg_grid);
        // More than two items must load before the third can be picked.
        waitUntil(() -> grid.getAdapter().getCount() > 2);
        int third = (int) grid.getAdapter().getItemId(2);
        // populateItems creates the grid's child views so that the item click has views to work
        // with.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, third);
        // Awaits the chosen id in AppSettings rather than assuming it is stored at once.
        waitUntil(() -> AppSettings.getInstance().getChatBackgroundId() == third);
        chooser.finish();

        // On resume the chat shows the stored background as a bitmap.
        controller.resume();
        ImageView background = chat.findViewById(R.id.chat_background);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void c15UsageOptionsAreStoredWhenFlipped() throws Exception {
        pairByCode("chat-usage.example");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.chat_menu_item_settings).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(SetUsageActivity.class.getName(), opened.getComponent().getClassName());
        SetUsageActivity usage = Robolectric.buildActivity(SetUsageActivity.class, opened).setup().get();
        // Current values are read first so the checks hold whatever the defaults are; each click
        // must flip its own setting.
        boolean enterSends = ChatSettings.getInstance().isSendOnEnter();
        boolean vibrate = ChatSettings.getInstance().isVibrateEnabled();
        ((Switch) usage.findViewById(R.id.set_usage_enter_send)).performClick();
        ((Switch) usage.findViewById(R.id.set_usage_vibrate)).performClick();
        assertEquals(!enterSends, ChatSettings.getInstance().isSendOnEnter());
        assertEquals(!vibrate, ChatSettings.getInstance().isVibrateEnabled());
    }

    @Test
    public void c16TheNoConnectionBarOpensTheNetworkHelp() throws Exception {
        pairByCode("chat-network.example");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.network_disconnect).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(NetworkFailedActivity.class.getName(), opened.getComponent().getClassName());
        NetworkFailedActivity help = Robolectric.buildActivity(NetworkFailedActivity.class, opened).setup().get();
        StringBuilder shown = new StringBuilder();
        collectText(help.getWindow().getDecorView(), shown);
        assertTrue(shown.toString().contains(help.getString(R.string.chat_network_failed_tips)));
    }

    @Test
    public void c26TheAudioGuideClosesOnlyByItsButtonAndIsNotShownAgain() {
        // The flag is forced on so the guide is shown whatever an earlier run left behind.
        CacheManager.getInstance().setShowAudioGuide(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGuideActivity.class)
                .putExtra(ChatGuideActivity.INTENT_KEY_AUDIO, true);
        ChatGuideActivity guide = Robolectric.buildActivity(ChatGuideActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.audio_guide).getVisibility());
        // Back must not close the guide; only close_button does, and that also clears the flag so
        // it is not shown again.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.close_button).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(CacheManager.getInstance().isShowAudioGuide());
    }

    @Test
    public void c17AnAlarmPushInTheOpenChatOpensTheWakeUpScreen() throws Exception {
        pairByCode("chat-alarm.example");
        long bobsId = com.talvotro.welove.session.UserSession.getInstance().getUserId();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("packet_type", 20995);
        packet.put("type", 24003);
        // The packet is pushed only to this user's channel while the chat is open.
        server.getChat().push(bobsId, packet);
        waitUntil(() -> {
            deliverStarts();
            Intent next;
            // Other started activities ahead of the alarm screen are taken off the queue; the
            // alarm intent is only peeked, so the call after the wait still gets it.
            while ((next = shadowOf(chat).peekNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && AlarmNotifyActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(chat).getNextStartedActivity();
            }
            return false;
        });
        Intent opened = shadowOf(chat).getNextStartedActivity();
        AlarmNotifyActivity ringing = Robolectric.buildActivity(AlarmNotifyActivity.class, opened).setup().get();
        ringing.findViewById(R.id.alarm_notify_wakeup).performClick();
        // The wake-up button reports to the server; the wait ends once the server lists a wake-up
        // for this user, and the screen has closed by then.
        waitUntil(() -> !server.getAlarms().wakeupsOf(bobsId).isEmpty());
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void c18ACoupleAlarmSetOnScreenIsStoredForThePartner() throws Exception {
        String annsToken = pairByCode("chat-alarm-set.example");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        alarm.findViewById(R.id.alarm_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 6:45 through the picker; ticking alarm_day_1 must arrive as repeat_days 2, and the
        // switch as enabled 1.
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) alarm.findViewById(R.id.alarm_day_1)).performClick();
        ((Switch) alarm.findViewById(R.id.alarm_enabled)).setChecked(true);
        Map<String, String> asAnn = new HashMap<>();
        asAnn.put("access_token", annsToken);
        waitUntil(() -> {
            // Polls the alarm record as read with the partner's token until my_clock holds every
            // expected value.
            Object clock = server.getAlarms().get(asAnn).get("my_clock");
            if (!(clock instanceof Map)) {
                return false;
            }
            Map<?, ?> c = (Map<?, ?>) clock;
            return Integer.valueOf(6).equals(c.get("hour")) && Integer.valueOf(45).equals(c.get("minute"))
                    && Integer.valueOf(2).equals(c.get("repeat_days")) && Integer.valueOf(1).equals(c.get("enabled"));
        });
        // The time label shows zero-padded hours and minutes.
        assertEquals("06:45", ((TextView) alarm.findViewById(R.id.alarm_time)).getText().toString());
    }

    /** Ticks a message's box in the chat's list, as the user does in select mode. */
    private static final class RecyclerViewBoxes {
        static void tick(ChatActivity chat, BaseItem item) {
            // Only text messages can be ticked this way, because the model is cast to Text.
            String text = ((com.talvotro.welove.chat.model.Text) item.baseModel).text;
            androidx.recyclerview.widget.RecyclerView list = find(chat.getWindow().getDecorView(),
                    androidx.recyclerview.widget.RecyclerView.class);
            // An exact 1080x1920 measure and layout make the RecyclerView create its child rows,
            // which exist only after layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            CheckBox box = null;
            for (int i = 0; i < list.getChildCount() && box == null; i++) {
                StringBuilder shown = new StringBuilder();
                collectText(list.getChildAt(i), shown);
                if (shown.toString().contains(text + "\n")) {
                    box = find(list.getChildAt(i), CheckBox.class);
                }
            }
            // If no row matched, box is still null and the test fails here.
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
    }
}
