package com.talvotro.welove.alarm;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep records: a page of the couple's nights comes from the server and is shown day by day. */
@RunWith(RobolectricTestRunner.class)
public class SleepRecordsTest extends BackendTest {

    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;

    private TimeZone defaultZone;

    @Before
    public void phoneInChina() {
        // The screen cuts its days in Asia/Shanghai; the phone is there too.
        defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void aPageOfNightsIsShownDayByDay() throws Exception {
        pairByCode("sleep-records.example");
        long bob = server.getBackend().userIdOfEmail("bob@sleep-records.example");
        long ann = server.getBackend().userIdOfEmail("ann@sleep-records.example");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        // Last night Bob slept 7 h 30 min and Ann 6 h; three nights ago only Ann, 8 h.
        server.getAlarms().addNight(bob, midnight - DAY - HOUR, midnight - DAY + 6 * HOUR + HOUR / 2);
        server.getAlarms().addNight(ann, midnight - DAY, midnight - DAY + 6 * HOUR);
        server.getAlarms().addNight(ann, midnight - 3 * DAY - HOUR, midnight - 3 * DAY + 7 * HOUR);

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TextView myTime = records.findViewById(R.id.record_my_sleep_time);
        TextView peerTime = records.findViewById(R.id.record_peer_sleep_time);
        waitUntil(() -> myTime.getText().length() > 0);

        // the first page: today and the 30 days before it, yesterday chosen
        RecyclerView days = records.findViewById(R.id.alarm_record_recycler_view);
        assertEquals(31, days.getAdapter().getItemCount());
        assertEquals("Yesterday", ((TextView) records.findViewById(R.id.alarm_record_date_1)).getText().toString());
        assertTrue(myTime.getText().toString(), myTime.getText().toString().startsWith("7 hr 30 min"));
        assertTrue(peerTime.getText().toString(), peerTime.getText().toString().startsWith("6 hr 0 min"));

        // the details: one night each, opened by the arrow
        records.findViewById(R.id.alarm_record_detail_image_frame).performClick();
        assertEquals(View.VISIBLE, records.findViewById(R.id.alarm_record_detail_layout).getVisibility());
        assertTrue(((LinearLayout) records.findViewById(R.id.my_alarm_record_detail_layout)).getChildCount() > 0);

        // three nights ago: the user has no record, the partner 8 hours
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 200);
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("No sleep record", ((TextView) records.findViewById(R.id.record_my_sleep_time_none)).getText().toString());
        assertTrue(peerTime.getText().toString(), peerTime.getText().toString().startsWith("8 hr"));
    }

    /** Sharing before any day has loaded leaves the screen up instead of crashing. */
    @Test
    public void sharingBeforeTheNightsArriveDoesNotCrash() throws Exception {
        pairByCode("sleep-share.example");
        RecordActivity records;
        // the server is kept busy, so the first page has not come back when the user shares
        synchronized (server.getBackend()) {
            records = Robolectric.buildActivity(RecordActivity.class).setup().get();
            records.findViewById(R.id.alarm_record_share_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(records.isFinishing());
    }
}
