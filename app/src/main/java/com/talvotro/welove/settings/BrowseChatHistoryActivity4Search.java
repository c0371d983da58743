/*
 * Shows stored chat history positioned at the time passed in the intent extra "feed_time", and
 * lets the list grow with older items at the top and newer ones at the bottom. onCreate builds the
 * toolbar, the ChatFeedLoader and the list, whose ChatContentAdapter reads a ChatFeedStore and
 * draws items through a text provider and a voice provider. loadAroundTime then fills the first
 * window and sets headDate and footDate. These are the two cursors the head and foot load
 * listeners pass to the loader, and each listener moves its cursor to the store's new end after
 * appending. setupList must run before loadAroundTime, since it creates the store and adapter that
 * method writes to.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.pair.ChatFeedStore;
import com.talvotro.welove.pair.loader.ChatFeedLoader;
import com.talvotro.welove.pair.provider.ChatTextProvider;
import com.talvotro.welove.pair.provider.ChatVoiceProvider;
import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.pair.model.ChatItemConverter;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.settings.background.BackgroundImageLocator;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.ListViewAutoLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 浏览聊天记录
 */
public class BrowseChatHistoryActivity4Search extends ScreenLockActivity {

    /**
     * 聊天记录列表
     */
    private ListViewAutoLoad listView;

    /**
     * 消息列表的数据源
     */
    private ChatFeedStore chatFeedStore;

    /**
     * 消息列表适配器
     */
    private ChatContentAdapter chatFeedAdapter;

    /**
     * The text and voice providers are both added to chatFeedAdapter in setupList, and each is
     * built with that same adapter.
     */
    private ChatTextProvider textFeedProvider;

    private ChatVoiceProvider mediaFeedProvider;

    /**
     * 聊天记录加载类
     */
    private ChatFeedLoader chatFeedLoader;

    /**
     * 当前位置时间
     */
    private Date feedTime;

    /**
     * 顶部记录时间
     */
    private Date headDate;

    /**
     * 底部记录时间
     */
    private Date footDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browse_chat_history_4_search);

        setupToolbar();

        // Created before setupList because the head and foot listeners registered there call this
        // loader.
        chatFeedLoader = new ChatFeedLoader();

        setupList();

        Intent intent = getIntent();
        // Even with an intent present, feedTime is null when the extra is absent; loadAroundTime
        // then hands null to the loader, and its position scan finds no match.
        if(intent != null){
            feedTime = (Date)intent.getSerializableExtra("feed_time");
            loadAroundTime(feedTime);
        }else {
            ResourceUtil.showMsg(R.string.request_error);
        }
    }


    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_menu_title_chat);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();

        // Only the toolbar's up arrow is handled here; after finish the event is still passed on
        // to the superclass.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupList() {
        //设置背景图片
        applyThemeBackground();

        // Both directions are enabled so the list's own scroll triggers call the head and foot
        // listeners set below.
        listView = (ListViewAutoLoad) findViewById(R.id.history_feed_list);
        listView.setCanAutoLoadHead(true);
        listView.setCanAutoLoadFoot(true);

        chatFeedStore = new ChatFeedStore(getApplicationContext());

        chatFeedAdapter = new ChatContentAdapter(this, getSupportFragmentManager(), chatFeedStore);

        textFeedProvider = new ChatTextProvider(this, getSupportFragmentManager(), chatFeedAdapter);
        mediaFeedProvider = new ChatVoiceProvider(this, getSupportFragmentManager(), chatFeedAdapter);

        chatFeedAdapter.addProvider(textFeedProvider);
        chatFeedAdapter.addProvider(mediaFeedProvider);

        listView.setAdapter(chatFeedAdapter);

        /**
         * 顶部下拉加载数据
         */
        listView.setOnHeadLoadListener(new ListViewAutoLoad.OnHeadLoadListener() {
            @Override
            public void onHeadLoad() {
                // Asks for records older than headDate; a null result shows the no-chat message,
                // while an empty list adds nothing, shows no message and leaves the cursor where
                // it was.
                List<ChatRecord> records = chatFeedLoader.loadBefore(headDate);

                if (records != null) {
                    List<ChatItem> newList = new ArrayList<ChatItem>(records.size());

                    if (records != null && records.size() > 0) {
                        for (ChatRecord r : records) {
                            newList.add(ChatItemConverter.convert(r));
                        }
                    }

                    if (newList.size() > 0) {
                        // addHead puts the older batch above the existing items, and headDate is
                        // then reread from the store so the next pull continues from the new top.
                        chatFeedStore.addHead(newList);
                        chatFeedAdapter.notifyDataSetChanged();

                        headDate = chatFeedStore.getHeadTime();
                    }
                }else {
                    ResourceUtil.showMsg(R.string.str_no_chat);
                }
                /**
                 * async loading data，hide load message starts here
                 */
                listView.finishHeadLoad();
            }
        });

        /**
         * 底部上拉加载数据
         */
        listView.setOnFootLoadListener(new ListViewAutoLoad.OnFootLoadListener() {
            @Override
            public void onFootLoad() {
                // Mirrors the head load: records after footDate are appended with addTail, and
                // footDate is reread from the store for the next pull. The false flag goes to the
                // loader as is, where loadAroundTime passes true.
                List<ChatRecord> records = chatFeedLoader.loadAfter(footDate,false);

                if (records != null) {
                    List<ChatItem> newList = new ArrayList<ChatItem>(records.size());

                    if (records != null && records.size() > 0) {
                        for (ChatRecord r : records) {
                            newList.add(ChatItemConverter.convert(r));
                        }
                    }

                    if (newList.size() > 0) {
                        chatFeedStore.addTail(newList);
                        chatFeedAdapter.notifyDataSetChanged();

                        footDate = chatFeedStore.getFootTime();
                    }
                }else {
                    ResourceUtil.showMsg(R.string.str_no_chat);
                }
                /**
                 * async loading data，hide load message starts here
                 */
                listView.onFootLoadFinished();
            }
        });
    }

    /**
     * 定位显示离当前时间最近的20条信息
     */
    private void loadAroundTime(Date time){
        // The entry load goes forward from the target time (the true flag is passed through to the
        // loader unchanged), and older records are added below only when fewer than 20 come back.
        // A null records (nothing from the time on) leaves the list empty.
        List<ChatRecord> records = chatFeedLoader.loadAfter(time,true);
        List<ChatItem> newList = new ArrayList<ChatItem>();
        // An empty result is handled like null: no items are added, the block below is skipped,
        // and headDate and footDate stay null for the later loads.
        if (records != null && records.size() > 0) {
            for (ChatRecord r : records) {
                newList.add(ChatItemConverter.convert(r));
            }
        }
        if (newList.size() > 0) {
            // The older fill is capped at needCount, so 5 forward records get the 15 newest older
            // ones and the list holds 20.
            int needCount = 20 - newList.size();
            if(newList.size() < 20){
                List<ChatRecord> beforeRecords = chatFeedLoader.loadBefore(time);
                List<ChatItem> beforList = new ArrayList<ChatItem>(records.size());
                if (beforeRecords != null && beforeRecords.size() > 0) {
                    // Takes the first needCount entries of loadBefore's list; with needCount 15
                    // and 40 older records, 15 are converted. The reverse below flips that slice
                    // before it is inserted at index 0, ahead of the forward records.
                    for (ChatRecord r : beforeRecords.subList(0, Math.min(needCount, beforeRecords.size()))) {
                        beforList.add(ChatItemConverter.convert(r));
                    }
                }
                if (beforList.size() > 0) {
                    Collections.reverse(beforList);
                    newList.addAll(0,beforList);
                }
            }
            // The cursors come from the merged list's first and last items, so later head and foot
            // loads continue past both ends of this window.
            headDate = newList.get(0).getTime();
            footDate = newList.get(newList.size() - 1).getTime();
            chatFeedStore.addTail(newList);
            // position counts the items up to and including the one whose time equals the target:
            // a match at index 3 gives 4. With no match, or a null time, it ends at the item
            // count.
            int position = 0;
            for (ChatItem item : chatFeedStore.getItems()) {
                position++;
                if (time != null && item.getTime().getTime() == time.getTime()) {
                    break;
                }
            }
            chatFeedAdapter.notifyDataSetChanged();
            // setSelection runs after notifyDataSetChanged so the list scrolls within the data it
            // now holds.
            listView.setSelection(position);
        }
    }

    /**
     * 应用主题背景图片
     */
    private void applyThemeBackground() {
        // Id 41027 uses the bundled default drawable, 40001 is read as file index 0, and any other
        // id is used directly as the file index.
        final int themeId = AppSettings.getInstance().getChatBackgroundId();

        RelativeLayout container = (RelativeLayout) findViewById(R.id.history_feed_list_container);

        if (41027 == themeId) {

            container.setBackgroundResource(R.drawable.theme_bg_default);
        } else {
            int index = themeId;
            if (40001 == themeId) {
                index = 0;
            }

            final File file = BackgroundImageLocator.getBackgroundFile(this, index);
            // decodeFile returns null when the file is missing or cannot be decoded; that case
            // falls back to the default drawable rather than leaving the container without a
            // background.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            if (null != bitmap) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                container.setBackgroundDrawable(bitmapDrawable);
            } else {
                container.setBackgroundResource(R.drawable.theme_bg_default);
            }
        }
    }

}
