package com.talvotro.welove.push.sync;

import android.content.Context;

import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.network.NetworkViewAdapter;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the chat history on the device up to date after a new-message push: the newest page of
 * the couple's chat is fetched and stored (items already stored are brought up to date).
 */
public class PushSyncHelper {

    /** How many of the newest messages one sync fetches. */
    public static final int SYNC_COUNT = 50;

    /** Syncs on a worker thread. */
    public static void sync(Context context) {
        Thread thread = new Thread(PushSyncHelper::syncNow, "chat-sync");
        thread.setDaemon(true);
        thread.start();
    }

    /** Syncs on the calling thread; false when the server could not be asked. */
    public static synchronized boolean syncNow() {
        try {
            Map<String, String> fields = new HashMap<>();
            fields.put("love_space_id", String.valueOf(UserSession.getInstance().getLoveSpaceId()));
            fields.put("start", "0");
            fields.put("count", String.valueOf(SYNC_COUNT));
            fields.put("order", "0");
            ChatListResult result = ServiceManager.getInstance().create(ChatApiService.class)
                    .list(fields).toBlocking().first();
            if (result.getResult() != 1 || result.getFeeds() == null) {
                return false;
            }
            List<BaseItem> items = new ArrayList<>();
            for (Feed feed : result.getFeeds()) {
                items.add(toItem(feed));
            }
            if (!items.isEmpty()) {
                new ChatDataSource().saveItems(items);
            }
            return true;
        } catch (RuntimeException e) {
            WeloveLog.w("PushSyncHelper", "chat sync failed: " + e);
            return false;
        }
    }

    /** The chat item of a feed from the server (stored as sent, state 1), as the chat screen builds it. */
    public static BaseItem toItem(Feed feed) {
        FeedBasic.Builder builder = new FeedBasic.Builder();
        if (feed.getExtension() != null && !feed.getExtension().isEmpty()) {
            Extension e = Extension.fromString(feed.getExtension());
            if (e != null) {
                builder.clientId(e.getCid()).from(e.getOrigin());
            }
        }
        builder.feedId(feed.getFeedId()).userId(feed.getUserId()).subType(feed.getSubType()).timestamp(feed.getTime())
                .sendState(1).extState(0).align(CacheManager.getInstance().getAlign(feed.getUserId()))
                .timestampEnable(false).chatSelected(false);
        return new BaseItem(NetworkViewAdapter.adapte(feed), builder.build());
    }
}
