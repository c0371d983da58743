/*
 * Sends chat messages from a paired user's ChatActivity and checks that the server takes them, and
 * pushes the partner's messages from the server to check that they reach the open chat.
 * ChatServicesTest keeps the chat's services running. recent pumps the main looper, hands pending
 * start commands to those services and then reads the history stored on the phone. sent and the
 * waits poll until the server's feed ids and the screen's send states show up.
 */
package com.talvotro.welove.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.base.BaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat: what a partner sends goes out through the queues and the server takes it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatServicesTest {

    /** The newest messages of the chat's history on the phone (after the services got their starts). */
    private List<BaseItem> recent(int count) {
        // Idles first so that work the screens posted, including service starts, is recorded
        // before deliverStarts passes it on.
        shadowOf(Looper.getMainLooper()).idle();
        deliverStarts();
        // queryRecent reads the locally stored history, not the rows on screen.
        return new ChatDataSource().queryRecent(count);
    }

    /** Whether each of the newest count messages was taken by the server (it has a feed id). */
    private boolean sent(int count, int feedType) {
        List<BaseItem> items = recent(count);
        // Fewer stored messages than asked for means they are not all there yet.
        if (items.size() < count) {
            return false;
        }
        for (BaseItem item : items) {
            // A feed id above 0 marks a message the server has taken; a message of another type,
            // or with no feed id, fails the whole check.
            if (item.baseModel.feedType != feedType || item.feedBasic.getFeedId() <= 0) {
                return false;
            }
        }
        return true;
    }

    /** How many of the screen's rows of the feed type show as sent (state 3). */
    private static int shownSent(ChatActivity chat, int feedType) {
        int count = 0;
        // Reads the activity's own rows, so this checks what the screen shows rather than what is
        // stored.
        for (Object row : chat.getChatItems()) {
            BaseItem item = (BaseItem) row;
            if (item.baseModel.feedType == feedType && item.feedBasic.getSendState() == 3) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aTextGoesOutThroughTheSendQueue() throws Exception {
        pairByCode("chat-text.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((EditText) bobs.findViewById(R.id.et_chat)).setText("Hello Ann");
        bobs.findViewById(R.id.btn_send).performClick();
        // Type 7 is what this test expects for a text; the wait needs both the stored message with
        // its feed id and its row in state 3.
        waitUntil(() -> sent(1, 7) && shownSent(bobs, 7) == 1);
        // the input is emptied for the next message
        assertEquals("", ((EditText) bobs.findViewById(R.id.et_chat)).getText().toString());
    }

    @Test
    public void picturesPickedInTheAlbumAreUploadedThenSent() throws Exception {
        pairByCode("chat-photo.example");
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Two 64x48 JPEGs are written so that the album's result points at real files to
                // upload.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(picture.getPath());
        }
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // the album (request 106) hands back the two pictures
        bobs.onActivityResult(106, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        // Type 8 is what this test expects for the pictures; both must be stored with feed ids and
        // both rows shown in state 3.
        waitUntil(() -> sent(2, 8) && shownSent(bobs, 8) == 2);
    }

    @Test
    public void thePartnersMessageComesOverThePushChannelIntoTheOpenChat() throws Exception {
        String annsToken = pairByCode("chat-push.example");
        // The partner's user id, used below to recognise the partner's row among the chat items.
        long annsId = server.getBackend().userIdOfEmail("ann@chat-push.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Map<String, String> message = new HashMap<>();
        message.put("access_token", annsToken);
        message.put("client_id", "ann-1");
        message.put("sub_type", "7");
        message.put("text", "Hi Bob");
        // The server's chat channel takes the message as coming from the partner, identified by
        // the token.
        server.getChat().send(message);
        waitUntil(() -> {
            // recent is called for its side effects: idling the looper and delivering service
            // starts so the pushed message can reach the screen.
            recent(1);
            for (Object row : bobs.getChatItems()) {
                if (row instanceof BaseItem && ((BaseItem) row).feedBasic.getUserId() == annsId) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Whether a row of the list shows a picture (a sticker's first frame). */
    private static boolean showsPicture(View view) {
        // A hidden view never counts, and a hidden group hides all of its children with it.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ImageView) {
            // Only a BitmapDrawable counts, so an image view holding no drawable or a drawable of
            // another kind does not.
            return ((ImageView) view).getDrawable() instanceof BitmapDrawable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aStickerFromThePartnerShowsItsPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String annsToken = pairByCode("chat-sticker.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Map<String, String> sticker = new HashMap<>();
        sticker.put("access_token", annsToken);
        sticker.put("client_id", "ann-sticker-1");
        sticker.put("sub_type", "27");
        sticker.put("item_id", "10103");
        server.getChat().send(sticker);
        // the row fetches the packet's config and frames it does not have, then shows the first frame
        waitUntil(() -> {
            recent(1);
            // Moving the clock 20 ms on each poll lets delayed main-looper tasks run, not just
            // those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return showsPicture(bobs.findViewById(R.id.chat_list));
        });
    }
}
