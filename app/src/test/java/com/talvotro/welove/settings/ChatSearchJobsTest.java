/*
 * Tests chat search and the history browser around a hit under Robolectric. Each test pairs first,
 * then writes 60 text messages straight into the local chat store through ChatDataSource, one
 * minute apart from START, so searches and paging run on known data. Screens are built from the
 * intents the search screens start, or from a hand-made intent with a time extra. Paging is driven
 * by clicking the list's header and footer rows and then idling the main looper. shown reads the
 * message texts through the adapter wrapped by the list's HeaderViewListAdapter.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.pair.ChatContentActivity;
import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.TimeZoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching the chat and browsing the history around a hit, both ways. */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchJobsTest extends BackendTest {

    /** The first stored message's time (2035, after anything other tests leave in the chat's store). */
    private static final long START = 2051258400000L;

    /** Stores 60 texts a minute apart, "message 0" to "message 59"; number 30 holds "needle". */
    private static void storeHistory() {
        // Timestamps use a fixed pattern, Locale.US and the server time zone, so each stored text
        // maps back to START plus i minutes whatever the machine's zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZoneUtil.getServerTimeZone());
        List<BaseItem> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String text = i == 30 ? "message 30 with a needle" : "message " + i;
            // Each item gets a distinct client id c0 to c59 and feed id 1000 to 1059, with the
            // current user's id as sender. i * 60_000L is a long product, so message 59 lies
            // 3540000 ms after START.
            items.add(new BaseItem(new Text(text), new FeedBasic.Builder().clientId("c" + i).feedId(1000 + i)
                    .userId(UserSession.getInstance().getUserId()).subType(Text.FEED_TYPE).sendState(3)
                    .timestamp(format.format(new Date(START + i * 60_000L))).build()));
        }
        new ChatDataSource().saveItems(items);
    }

    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        // Unwrapping the HeaderViewListAdapter leaves out the header and footer rows, so index 0
        // is the first message.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to ChatItem, and an item of any other type would throw
            // ClassCastException.
            texts.add(((ChatItem) adapter.getItem(i)).getRecord().getText());
        }
        return texts;
    }

    private static void runLoad(View loadRow) {
        loadRow.performClick();
        // Idling the looper for one second lets the load posted by the click run, including work
        // delayed by up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void aSearchHitOpensTheHistoryAroundItThatPagesBothWays() throws Exception {
        pairByCode("chat-search.example");
        storeHistory();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.chat_search_btn).performClick();
        View searchView = chat.findViewById(R.id.search_view);
        // The query field is found by position, as the second child of the parent of
        // action_up_btn, so a change to that layout breaks this lookup.
        EditText query = (EditText) ((android.view.ViewGroup) searchView.findViewById(R.id.action_up_btn).getParent()).getChildAt(1);
        query.setText("needle");
        // The result list is likewise found by position, as the second child of the search view's
        // first child.
        ListView results = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) searchView).getChildAt(0)).getChildAt(1);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        // The single hit is message 30, identified by its client id c30.
        assertEquals("c30", ((BaseItem) results.getAdapter().getItem(0)).feedBasic.getClientId());

        results.performItemClick(null, 0, 0);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(BrowseChatHistoryActivity4Search.class.getName(), opened.getComponent().getClassName());

        // the 20 messages from the hit on, positioned at the hit
        BrowseChatHistoryActivity4Search browse = Robolectric.buildActivity(BrowseChatHistoryActivity4Search.class, opened)
                .setup().get();
        ListView history = browse.findViewById(R.id.history_feed_list);
        List<String> texts = shown(history);
        assertEquals(20, texts.size());
        assertEquals("message 30 with a needle", texts.get(0));
        // Counting 20 messages from the hit at message 30 reaches message 49.
        assertEquals("message 49", texts.get(19));

        // pulling down brings the 20 older ones above, pulling up the 10 newer ones below
        HeaderViewListAdapter rows = (HeaderViewListAdapter) history.getAdapter();
        // Adapter position 0 is the header row, and clicking it loads older messages.
        runLoad(rows.getView(0, null, history));
        texts = shown(history);
        assertEquals(40, texts.size());
        // After the header load there are 40 rows. Messages 10 to 29 come before the hit, which
        // moves to index 20.
        assertEquals("message 10", texts.get(0));
        assertEquals("message 29", texts.get(19));
        // The last adapter position is the footer. It adds the remaining 10 newer messages, 50 to
        // 59, at indexes 40 to 49.
        runLoad(rows.getView(rows.getCount() - 1, null, history));
        texts = shown(history);
        assertEquals(50, texts.size());
        assertEquals("message 50", texts.get(40));
        assertEquals("message 59", texts.get(49));
        // After both loads the hit still sits at index 20.
        assertTrue(texts.get(20).contains("needle"));
    }

    @Test
    public void aHitNearTheNewestEndShowsTwentyMessagesAroundIt() throws Exception {
        pairByCode("chat-search-end.example");
        storeHistory();
        // message 55: 5 from it on, 15 older ones fill up to 20
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowseChatHistoryActivity4Search.class)
                .putExtra("feed_time", new Date(START + 55 * 60_000L));
        BrowseChatHistoryActivity4Search browse = Robolectric.buildActivity(BrowseChatHistoryActivity4Search.class, open)
                .setup().get();
        List<String> texts = shown((ListView) browse.findViewById(R.id.history_feed_list));
        assertEquals(20, texts.size());
        // Indexes 0 and 19 pin the window to messages 40 and 59.
        assertEquals("message 40", texts.get(0));
        assertEquals("message 59", texts.get(19));
    }

    @Test
    public void theSearchScreenFindsATextAndOpensTheHistoryAtIt() throws Exception {
        pairByCode("chat-search-screen.example");
        storeHistory();
        SearchChatHistoryActivity search = Robolectric.buildActivity(SearchChatHistoryActivity.class).setup().get();
        // Idling runs the initial history load before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // behind the search: the newest 20 messages, newest at the bottom
        ListView history = search.findViewById(R.id.history_feed_list);
        assertEquals(20, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_feed_list_container).getVisibility());

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("needle");
        ListView results = search.findViewById(R.id.search_list_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("message 30 with a needle",
                ((android.widget.TextView) row.findViewById(R.id.context)).getText().toString());
        // Clicking the built row opens the history with feed_time set to the hit's time as a Date,
        // START plus 30 minutes.
        results.performItemClick(row, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(BrowseChatHistoryActivity4Search.class.getName(), opened.getComponent().getClassName());
        assertEquals(new Date(START + 30 * 60_000L), opened.getSerializableExtra("feed_time"));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("nothing like it");
        // A query that matches nothing shows the no-result tip.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result_tip).getVisibility());
    }

    /** In the history around a message, an end with nothing more stops loading, and paging goes on at the other end. */
    @Test
    public void historyEndsWithNothingMoreStopLoading() throws Exception {
        pairByCode("chat-content.example");
        // this phone's chat store holds only this history (earlier tests' spaces may share the id)
        java.lang.reflect.Field store = ChatDataSource.class.getDeclaredField("helper");
        store.setAccessible(true);
        store.set(null, null);
        storeHistory();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatContentActivity.class)
                .putExtra("feed_timestamp", new Date(START + 50 * 60_000L));
        ChatContentActivity screen = Robolectric.buildActivity(ChatContentActivity.class, open).setup().get();
        ListView history = screen.findViewById(R.id.list_view);
        // Opened at message 50, the screen starts with 30 rows.
        waitUntil(() -> shown(history).size() == 30);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) history.getAdapter();
        View head = rows.getView(0, null, history);
        View foot = rows.getView(rows.getCount() - 1, null, history);

        // The footer load finds nothing newer, so the wait is only for its progress view to hide,
        // with no rows added.
        runLoad(foot);
        waitUntil(() -> foot.findViewById(R.id.listview_auto_load_foot_progress).getVisibility() != View.VISIBLE);
        // Each header load adds older messages: the first brings the list from 30 to 50 rows, the
        // next to 60, which is every stored message.
        runLoad(head);
        waitUntil(() -> shown(history).size() == 50);
        runLoad(head);
        waitUntil(() -> shown(history).size() == 60);
        // A further header load has nothing left to add, so the wait is for its progress view to
        // hide. The list still runs from message 0 to message 59.
        runLoad(head);
        waitUntil(() -> head.findViewById(R.id.header_progressbar_layout).getVisibility() != View.VISIBLE);
        assertEquals("message 0", shown(history).get(0));
        assertEquals("message 59", shown(history).get(59));
    }
}
