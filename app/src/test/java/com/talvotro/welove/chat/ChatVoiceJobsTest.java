/*
 * Robolectric tests of the chat's voice messages, run against the `server` and helpers inherited
 * from ChatServicesTest. The first test feeds a synthetic microphone and holds the record button
 * in real time, stepping the main looper as it goes. It then checks three places: the local store
 * through voices(), the server's feeds through onServer() and the activity's rows through
 * shownSent(). The second test has the server deliver the partner's voice feed, taps its row, and
 * sends proximity readings to move playback between loudspeaker and earpiece. The microphone
 * source set in the @Before method is in place before either test starts.
 */
package com.talvotro.welove.chat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;
import com.talvotro.welove.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's voice: a held mic button records and sends a voice message; a partner's plays when tapped. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceJobsTest extends ChatServicesTest {

    /** The microphone: a soft tone, read as fast as it is spoken (8000 samples a second). */
    @Before
    public void aMicrophone() {
        // A static source on ShadowAudioRecord means every AudioRecord the app creates during the
        // test reads from this callback.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Fills the requested span with a sine of amplitude 3000, well inside the
                    // 16-bit range; the phase restarts on each call because i starts at 0.
                    data[offset + i] = (short) (3000 * Math.sin(i * 0.3));
                }
                try {
                    // Sleeping size/8 ms paces reads at about 8000 samples a second: a 1600-sample
                    // read waits 200 ms, so recorded length follows wall time; max(1, …) still
                    // sleeps for reads under 8 samples.
                    Thread.sleep(Math.max(1, size / 8));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code on the recording thread can still
                    // observe it; the read still reports a full buffer.
                    Thread.currentThread().interrupt();
                }
                // Every requested sample is reported as read, so the recorder never sees a short
                // or failed read.
                return size;
            }
        });
    }

    /** Holds the record button for the given real time, the main looper running meanwhile. */
    private static void hold(View button, long millis) throws InterruptedException {
        // The same down time is passed to both events as their downTime, as in a real
        // press-and-release gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                button.getWidth() / 2f, button.getHeight() / 2f, 0));
        // Wall-clock time is used because the recorder's thread sleeps in real time above;
        // advancing only the looper clock would let no samples accumulate.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each 10 ms step runs the main-thread tasks that fall due, such as timers and UI
            // updates, while the button stays pressed. The real sleep gives the recording thread
            // time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP,
                button.getWidth() / 2f, button.getHeight() / 2f, 0));
        // After release, 600 ms of looper time lets the work that the release posts run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The voice messages (feed 18) on the phone; the services get their starts first. */
    private List<BaseItem> voices() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Without delivering the queued service starts, a sent voice might not have reached the
        // local store yet.
        deliverStarts();
        List<BaseItem> voices = new java.util.ArrayList<>();
        // Feed type 18 is the voice type, matching the sub_type 18 that the server and the tests
        // below use.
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
        // Counts over every feed in the couple's space, whichever partner sent it.
        for (Map<String, Object> feed : server.getChat().feedsOf(UserSession.getInstance().getLoveSpaceId())) {
            if (((Number) feed.get("sub_type")).intValue() == subType) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the voice rows the activity lists in send state 3, the state the test waits for as
     * sent; rows that are not BaseItem are skipped.
     */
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
        // pairByCode leaves Bob's session active, and the activity built next uses it.
        pairByCode("chat-voice.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Switches input to voice mode; the idle lets the record button appear before it is looked
        // up.
        bobs.findViewById(R.id.btn_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View button = bobs.findViewById(R.id.audio_record_button);
        // a press shorter than the least duration sends nothing
        hold(button, 300);
        // Another 700 ms of real time gives a late send a chance to show; finding no voice item
        // proves a 300 ms press is dropped.
        Thread.sleep(700);
        assertEquals(0, voices().size());
        // a voice effect is chosen by swiping the effects' pager off the original voice (page 1)
        ((ViewPager) bobs.findViewById(R.id.recording_viewpager)).setCurrentItem(2, false);
        // The idle lets the pager's page-change handling reach the activity's effect type.
        shadowOf(Looper.getMainLooper()).idle();
        int effect = bobs.getAudioEffectType().getIntValue();
        assertTrue(effect != 0);
        // a press of 1.5 s sends a voice message in packets
        hold(button, 1500);
        // All three must hold: one stored voice, a positive feed id from the server, and the row
        // shown as sent.
        waitUntil(() -> voices().size() == 1 && voices().get(0).feedBasic.getFeedId() > 0 && shownSent(bobs) == 1);
        assertEquals(1, onServer(18));
        // onServer(18) is 1 just above, so this loop checks that single voice feed's effect and
        // duration.
        for (Map<String, Object> feed : server.getChat().feedsOf(UserSession.getInstance().getLoveSpaceId())) {
            assertEquals(effect, ((Number) feed.get("eff_type")).intValue());
            assertTrue(((Number) feed.get("duration")).intValue() >= 1);
        }
    }

    /** The row's view showing the text, if the list shows one. */
    private static TextView showing(View view, String text) {
        // contentEquals compares the displayed CharSequence itself, so a styled text still matches
        // the plain label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first over the children in order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null until a row shows the text, which lets callers poll with waitUntil until the row is
        // bound.
        return null;
    }

    @Test
    public void aVoiceMessageFromThePartnerPlaysWhenTapped() throws Exception {
        // the device's player knows any file as a 2 s sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the device's proximity sensor, 5 cm range
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // With a 5 cm range, the readings sent below are 0 (under the range, near) and 5 (equal to
        // it, far).
        shadowOf(proximity).setMaximumRange(5f);
        // Registered with the sensor manager so the app finds a proximity sensor when it asks for
        // one.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        // Bob stays the session user; Ann's token is used to act as her on the server.
        String annsToken = pairByCode("chat-voice-play.example");
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Ann uploads her recording, then sends it (feed 18)
        Map<String, String> upload = new HashMap<>();
        upload.put("access_token", annsToken);
        upload.put("client_id", "ann-voice-1");
        // Part 0 with end 1 makes this a single-part upload, complete at once.
        upload.put("media_type", "18");
        upload.put("part", "0");
        upload.put("end", "1");
        // The bytes' content does not affect playback length here: the media info provider above
        // reports 2000 ms for any source.
        upload.put("data", Base64.getEncoder().encodeToString(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0}));
        Map<String, Object> uploaded = server.getChat().uploadMedia(upload);
        Map<String, String> voice = new HashMap<>();
        voice.put("access_token", annsToken);
        voice.put("client_id", "ann-voice-1");
        voice.put("sub_type", "18");
        // The send carries the same client id and the upload's media id and url, tying the feed to
        // the uploaded file.
        voice.put("media_id", String.valueOf(uploaded.get("media_id")));
        voice.put("url", String.valueOf(uploaded.get("url")));
        voice.put("duration", "2");
        voice.put("eff_type", "0");
        server.getChat().send(voice);
        // The label is formatted with 2, the feed's duration, so finding this text finds Ann's
        // voice row.
        String label = bobs.getString(R.string.chat_audio_label, 2);
        waitUntil(() -> {
            // Each poll calls voices() to idle the looper and deliver service starts, so the
            // incoming feed is stored and listed.
            voices();
            return showing(bobs.findViewById(R.id.chat_list), label) != null;
        });
        // a tap fetches the voice and plays it
        showing(bobs.findViewById(R.id.chat_list), label).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Playback is looked up by the feed's client id.
            return AudioPlayer.getInstance().isPlaying("ann-voice-1");
        });
        AudioManager audio = (AudioManager) bobs.getSystemService(Context.AUDIO_SERVICE);
        // Before any sensor reading, playback starts on the loudspeaker.
        assertTrue(audio.isSpeakerphoneOn());
        // held to the ear, the phone plays it on the earpiece and dims the screen
        ShadowSensorManager sensors = shadowOf((SensorManager) bobs.getSystemService(Context.SENSOR_SERVICE));
        // A reading of 0 is below the sensor's range, so it counts as near.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[]{0f}).setTimestamp(1).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE, AudioPlayer.getInstance().getDevice());
        assertTrue(AudioPlayer.getInstance().isPlaying("ann-voice-1"));
        assertTrue(!audio.isSpeakerphoneOn());
        // The phone is held to the ear, so the screen is dimmed to a brightness of 0.1.
        assertEquals(0.1f, bobs.getWindow().getAttributes().screenBrightness, 0.001f);
        // taken away, on the speaker again
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[]{5f}).setTimestamp(2).build());
        // A reading of 5 equals the maximum range, so it counts as far.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isSpeakerphoneOn());
        // a second tap stops it
        showing(bobs.findViewById(R.id.chat_list), label).performClick();
        // No idle comes before this check, so the stop must take effect inside the click itself.
        assertTrue(!AudioPlayer.getInstance().isPlaying());
    }
}
