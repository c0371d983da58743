package com.talvotro.welove.chat;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's voice (C5, C6): a held mic button records and sends a voice message; a partner's plays when tapped. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceJobsTest extends ChatServicesTest {

    /** The microphone: a soft tone, read as fast as it is spoken (8000 samples a second). */
    @Before
    public void aMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (3000 * Math.sin(i * 0.3));
                }
                try {
                    Thread.sleep(Math.max(1, size / 8));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Holds the record button for the given real time, the main looper running meanwhile. */
    private static void hold(View button, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                button.getWidth() / 2f, button.getHeight() / 2f, 0));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP,
                button.getWidth() / 2f, button.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The voice messages (feed 18) on the phone; the services get their starts first. */
    private List<BaseItem> voices() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        deliverStarts();
        List<BaseItem> voices = new java.util.ArrayList<>();
        for (BaseItem item : new ChatDataSource().queryRecent(20)) {
            if (item.baseModel.feedType == 18) {
                voices.add(item);
            }
        }
        return voices;
    }

    /** How many feeds of the sub type the server holds in the couple's space. */
    private int onServer(int subType) {
        int count = 0;
        for (Map<String, Object> feed : server.getChat().feedsOf(UserSession.getInstance().getLoveSpaceId())) {
            if (((Number) feed.get("sub_type")).intValue() == subType) {
                count++;
            }
        }
        return count;
    }

    private static int shownSent(ChatActivity chat) {
        int count = 0;
        for (Object row : chat.getChatItems()) {
            if (row instanceof BaseItem && ((BaseItem) row).baseModel.feedType == 18
                    && ((BaseItem) row).feedBasic.getSendState() == 3) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aHeldMicButtonRecordsAndSendsAVoiceMessage() throws Exception {
        pairByCode("chat-voice.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        bobs.findViewById(R.id.btn_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View button = bobs.findViewById(R.id.audio_record_button);
        // a press shorter than the least duration sends nothing
        hold(button, 300);
        Thread.sleep(700);
        assertEquals(0, voices().size());
        // a press of 1.5 s sends a voice message in packets
        hold(button, 1500);
        waitUntil(() -> voices().size() == 1 && voices().get(0).feedBasic.getFeedId() > 0 && shownSent(bobs) == 1);
        assertEquals(1, onServer(18));
    }
}
