/*
 * Shows a scrollable chat history centered on the timestamp passed in the "feed_timestamp" extra,
 * and pages in earlier or later messages as the list reaches its top or bottom. Each load is a
 * SerialSchedulerTask: doAsync reads ChatRecords from ChatFeedLoader, and onCompletedOnMainThread
 * converts them to ChatItems, adds them to the ChatFeedStore shared with the adapter and refreshes
 * the list. The initial load puts records from before and after the timestamp into the store and
 * scrolls near the matching item. Head loads prepend records older than the store's first item,
 * and foot loads append records newer than its last. The loadingHead and loadingFoot flags allow
 * one head load and one foot load in flight at a time.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.databinding.ChatContentBinding;
import com.talvotro.welove.pair.loader.ChatFeedLoader;
import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.pair.model.ChatItemConverter;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.pair.provider.ChatTextProvider;
import com.talvotro.welove.pair.provider.ChatVoiceProvider;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.settings.background.BackgroundImageLocator;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.views.ListViewAutoLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatContentActivity extends ScreenLockActivity {
    private ChatContentBinding binding;
    private ChatContentAdapter adapter;
    private ChatFeedStore chatStore;
    private ChatFeedLoader chatDao;
    private ChatTextProvider textProvider;
    private ChatVoiceProvider voiceProvider;

    /**
     * Read from the launching intent; when the intent or extra is missing it stays null, no
     * initial load starts and an error message is shown instead.
     */
    private Date feedTimestamp;
    /**
     * Index of the last stored item whose time equals feedTimestamp, or 0 when none matches; set
     * once the initial load completes.
     */
    private int targetPosition;

    /**
     * Set by the list listeners before a load starts and cleared in that load's completion, so
     * triggers that arrive while a load is running are dropped; the initial load does not touch
     * them.
     */
    private boolean loadingHead;
    private boolean loadingFoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.chat_context_layout);

        Intent intent = getIntent();
        if (intent != null) {
            feedTimestamp = (Date) intent.getSerializableExtra("feed_timestamp");
        }

        // Created before setupListView because that method may start the initial load, which calls
        // chatDao.
        chatDao = new ChatFeedLoader();

        setupToolbar();
        setupListView();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_menu_title_chat);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the event is still passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupListView() {
        applyBackground();

        // A blank 5dp header row; as a ListView header it comes before every adapter row in list
        // positions.
        View placeholder = new View(this);
        placeholder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5.0F)));

        binding.listView.setCanAutoLoadHead(true);
        binding.listView.setCanAutoLoadFoot(true);

        binding.listView.addHeaderView(placeholder);

        // The store is created before the adapter and providers because the adapter is built on it
        // and every load writes into it.
        chatStore = new ChatFeedStore(getApplicationContext());

        adapter = new ChatContentAdapter(this, getSupportFragmentManager(), chatStore);

        textProvider = new ChatTextProvider(this, getSupportFragmentManager(), adapter);
        voiceProvider = new ChatVoiceProvider(this, getSupportFragmentManager(), adapter);

        adapter.addProvider(textProvider);
        adapter.addProvider(voiceProvider);

        binding.listView.setAdapter(adapter);

        binding.listView.setOnHeadLoadListener(new ListViewAutoLoad.OnHeadLoadListener() {
            @Override
            public void onHeadLoad() {
                // A head trigger while an older-message load is still running is ignored until
                // showRecords clears the flag.
                if (!loadingHead) {
                    loadingHead = true;
                    loadOlderMessages();
                }
            }
        });

        binding.listView.setOnFootLoadListener(new ListViewAutoLoad.OnFootLoadListener() {
            @Override
            public void onFootLoad() {
                if (!loadingFoot) {
                    loadingFoot = true;
                    loadNewerMessages();
                }
            }
        });

        // Started only after the adapter and listeners exist, since its result goes into chatStore
        // and is shown through the adapter.
        if (feedTimestamp != null) {
            loadAroundTimestamp(feedTimestamp);
        } else {
            ResourceUtil.showMsg(R.string.request_error);
        }
    }

    private void loadAroundTimestamp(final Date timestamp) {

        SerialSchedulerTask schedulerTask = new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return loadRecords();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                showRecords((List<ChatRecord>) result);
            }

            protected List<ChatRecord> loadRecords() {
                List<ChatRecord> result = null;

                // The loadBefore list is reversed in place and put first, and the loadAfter list
                // follows it; when both calls return null the result stays null and showRecords
                // shows nothing.
                List<ChatRecord> tempResult = chatDao.loadBefore(timestamp);
                List<ChatRecord> olderRecords = chatDao.loadAfter(timestamp, true);
                if (tempResult != null) {
                    if (result == null) {
                        result = new ArrayList<ChatRecord>();
                    }

                    Collections.reverse(tempResult);
                    result.addAll(tempResult);
                }

                if (olderRecords != null) {
                    if (result == null) {
                        result = new ArrayList<ChatRecord>();
                    }
                    result.addAll(olderRecords);
                }

                return result;
            }

            protected void showRecords(List<ChatRecord> records) {
                if (records != null && records.size() > 0) {
                    List<ChatItem> items = new ArrayList<ChatItem>(records.size());
                    for (ChatRecord record : records) {
                        items.add(ChatItemConverter.convert(record));
                    }

                    if (items != null) {
                        chatStore.addTail(items);
                        adapter.notifyDataSetChanged();
                        // The target is found in the adapter's data after the items are added, so
                        // a match at store index 3 gives setSelection(2).
                        targetPosition = findTargetPosition(adapter.getDataSource().getItems());
                        //setSelection is corresponding position -1
                        binding.listView.setSelection(targetPosition - 1);
                    }
                }
            }
        };

        // All three loads submit their tasks under this same scheduler key.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", schedulerTask);
    }

    private void loadOlderMessages() {
        SerialSchedulerTask schedulerTask = new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return loadOlderRecords();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                showRecords((List<ChatRecord>) result);
            }

            protected List<ChatRecord> loadOlderRecords() {
                // Runs inside doAsync and uses the first item's time as the boundary for
                // loadBefore; an empty store or a null first item returns null, so nothing is
                // added but the head load still finishes.
                List<ChatItem> items = chatStore.getItems();
                Date olderThanDate = null;

                if (items != null && items.size() > 0) {
                    ChatItem chatItem = items.get(0);
                    if (chatItem != null) {
                        olderThanDate = chatItem.getTime();
                    }
                }

                return olderThanDate != null ? chatDao.loadBefore(olderThanDate) : null;
            }

            protected void showRecords(List<ChatRecord> records) {
                if (records != null && records.size() > 0) {
                    List<ChatItem> items = new ArrayList<ChatItem>(records.size());
                    for (ChatRecord record : records) {
                        items.add(ChatItemConverter.convert(record));
                    }

                    // Prepending keeps the oldest item at index 0 and the newest at the end, which
                    // both boundary lookups depend on.
                    chatStore.addHead(items);
                    adapter.notifyDataSetChanged();
                }

                // The head load ends with or without records, so later head triggers load again.
                if (loadingHead) {
                    binding.listView.finishHeadLoad();
                    loadingHead = false;
                }
            }
        };

        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", schedulerTask);
    }

    private void loadNewerMessages() {
        SerialSchedulerTask schedulerTask = new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return loadNewerRecords();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                showRecords((List<ChatRecord>) result);
            }

            protected List<ChatRecord> loadNewerRecords() {
                // Mirrors the head case, but takes its boundary from the last item; an empty store
                // returns null and only ends the foot load.
                List<ChatItem> items = chatStore.getItems();
                Date newerThanDate = null;

                if (items != null && items.size() > 0) {
                    ChatItem chatItem = items.get(items.size() - 1);
                    if (chatItem != null) {
                        newerThanDate = chatItem.getTime();
                    }
                }

                // Passes false as the second argument, where the initial load passes true.
                return newerThanDate != null ? chatDao.loadAfter(newerThanDate, false) : null;
            }

            protected void showRecords(List<ChatRecord> records) {
                if (records != null && records.size() > 0) {
                    List<ChatItem> items = new ArrayList<ChatItem>(records.size());
                    for (ChatRecord record : records) {
                        items.add(ChatItemConverter.convert(record));
                    }

                    // Appended at the tail, after the newest item already held.
                    chatStore.addTail(items);
                    adapter.notifyDataSetChanged();
                }

                // As with the head, the foot load ends with or without records.
                if (loadingFoot) {
                    binding.listView.onFootLoadFinished();

                    loadingFoot = false;
                }
            }
        };

        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", schedulerTask);
    }

    private void applyBackground() {
        // The id 41027 selects the built-in default drawable; any other id is turned into a file
        // through BackgroundImageLocator, and a file that cannot be decoded also falls back to
        // that default.
        int backgroundId = AppSettings.getInstance().getChatBackgroundId();
        if(41027 == backgroundId) {
            binding.backgroundView.setBackgroundResource(R.drawable.theme_bg_default);
        } else {
            // id 40001 maps to background slot 0
            File file = BackgroundImageLocator.getBackgroundFile(this, 40001 == backgroundId ? 0 : backgroundId);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                binding.backgroundView.setBackgroundDrawable(drawable);
            } else {
                binding.backgroundView.setBackgroundResource(R.drawable.theme_bg_default);
            }
        }
    }

    /**
     * Scans every item without breaking out of the loop, so the last match wins; a null or empty
     * list or no match gives 0, and the caller then selects position -1.
     */
    private int findTargetPosition(List<ChatItem> chatItems) {
        int position = 0;
        if (chatItems != null && chatItems.size() != 0) {
            for (int i = 0; i < chatItems.size(); i++) {
                ChatItem item = chatItems.get(i);
                if (item.getTime().equals(feedTimestamp)) {
                    position = i;
                }
            }
        }

        return position;
    }

}
