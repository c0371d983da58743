/*
 * Checks that the partner's activity on the server shows up in the user's love trace, newest
 * first, and that the list pages and refreshes. It registers the partner on the server, logs the
 * user in and links the two with a shared space. It then creates server records by POSTing raw
 * forms as the partner: 23 logins and one photo update. LoveTraceFragment is hosted in a bare
 * RxAppCompatActivity, and the test waits on the adapter's item count. The RecyclerView is laid
 * out so traceTexts can read the rows, then the test checks paging on scroll and the unread count
 * after a refresh.
 */
package com.talvotro.welove.mvp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.notification.lovetrace.LoveTraceFragment;
import com.talvotro.welove.session.UserSession;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The partner's love trace: LoveTraceFragment in a host activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoveTraceJobsTest extends BackendTest {

    /**
     * Setting doOutput makes HttpURLConnection send a POST carrying the form body, and the whole
     * reply body comes back as one string. The path must start with "/", which is dropped before
     * it is appended to getBaseUrl(). An error status makes getInputStream throw, which fails the
     * test.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // With "\A" as the delimiter, next() returns the entire stream as a single token, and
            // it throws if the body is empty.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The texts of the trace rows the list shows now. */
    private static List<String> traceTexts(RecyclerView list) {
        // Reads only child views that are attached now, so it sees only rows that layout has
        // created, not every adapter item.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_love_trace_context);
            // Header and footer rows have no tv_love_trace_context view, so they are skipped here.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void showsWhatThePartnerDidNewestFirstAndPagesOlderRecords() throws Exception {
        Map<String, Object> adam = registerOnServer("trace-adam@example.com", "pw", "Adam");
        // Casting to Number before longValue() works whether the parsed id is an Integer or a
        // Long.
        long adamId = ((Number) adam.get("user_id")).longValue();
        loggedIn("trace-bea@example.com", "Bea");
        long beaId = UserSession.getInstance().getUserId();
        // Links the two users so the user's trace lists the partner's records.
        server.getBackend().createSpace(adamId, beaId);

        // The partner does things the server sees: 23 logins, then a new profile photo.
        String token = null;
        // The 23 logins and the photo update make 24 records, more than the first page of 20. Each
        // reply's access_token is cut out by the regex, and the last one is used for the update.
        for (int i = 0; i < 23; i++) {
            String reply = post("/v1/passport/login", "email=trace-adam@example.com&password=pw");
            token = reply.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        }
        post("/v1/user/info/update", "access_token=" + token + "&head_url=http://127.0.0.1/none.png");

        RxAppCompatActivity host = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
        LoveTraceFragment fragment = new LoveTraceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment visible to the user, as a pager would, before the test waits for the
        // list.
        fragment.setUserVisibleHint(true);

        RecyclerView list = host.findViewById(R.id.rv_main_love_trace);
        // refresh header + the peer header + 20 records + footer
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.welove_loading_view).getVisibility());
        // Exact measure and layout sizes make the RecyclerView create child views; without a
        // layout, getChildCount() stays 0 and traceTexts returns nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = traceTexts(list);
        // The photo update was the partner's last action, so it is the first row, followed by the
        // latest login.
        assertEquals("Updated the profile photo", texts.get(0));
        assertEquals("Came online on Welove", texts.get(1));

        // Reaching the end asks for the records older than the last one shown.
        list.scrollBy(0, 100000);
        // Here 27 = 23 + 4, the 4 records left of the 24 after the first page of 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 27);

        // A new record: a refresh takes the server's unread count (the records not seen before).
        post("/v1/passport/login", "email=trace-adam@example.com&password=pw");
        // A refresh reloads only the first page, so the count returns to 23 below. The server's
        // unread count is stored under "love_trace_unread_" plus the user id, and -1 marks a key
        // that is absent.
        fragment.refreshTrace();
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getInt("love_trace_unread_" + beaId, -1) == 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
    }
}
