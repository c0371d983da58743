package com.talvotro.welove.settings.background;

import android.content.Context;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.chat.network.response.ChatBackgroundResult;
import com.talvotro.welove.rxapi.settings.request.ChatBackgroundListReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of chat backgrounds one may choose, by id, as the server last sent it. loadBackgrounds
 * asks the server (once at a time) and tells the listeners when the list has come.
 */
public class ChatBackgroundManager {

    /** Told when the list of backgrounds has been loaded (or failed to). */
    public interface BackgroundsListener {
        void onBackgroundsLoaded(boolean success);
    }

    private static ChatBackgroundManager instance;

    private final Map<Integer, ChatBackgroundItem> backgrounds = new LinkedHashMap<>();
    private final List<BackgroundsListener> listeners = new ArrayList<>();
    private boolean loading;

    public static synchronized ChatBackgroundManager getInstance() {
        if (instance == null) {
            instance = new ChatBackgroundManager();
        }
        return instance;
    }

    /** The backgrounds by id, in the server's order; empty until loaded. */
    public Map<Integer, ChatBackgroundItem> getBackgrounds() {
        return backgrounds;
    }

    /** The background of this id, or null when it is not (yet) known. */
    public ChatBackgroundItem getBackground(int id) {
        return backgrounds.get(id);
    }

    public void addListener(BackgroundsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BackgroundsListener listener) {
        listeners.remove(listener);
    }

    /** Asks the server for the list of backgrounds, unless a request is already on its way. */
    public void loadBackgrounds() {
        if (loading) {
            return;
        }
        loading = true;
        Context context = AppContext.get().getContext();
        RequestManager.getInstance().execute(new ChatBackgroundListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                List<ChatBackgroundResult.Cover> covers = ((ChatBackgroundResult) result).getCovers();
                backgrounds.clear();
                if (covers != null) {
                    for (ChatBackgroundResult.Cover cover : covers) {
                        backgrounds.put(cover.getCoverId(), new ChatBackgroundItem(cover.getCoverId(), cover.getCoverUrl()));
                    }
                }
                loading = false;
                notifyListeners(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                notifyListeners(false);
            }
        }, context));
    }

    private void notifyListeners(boolean success) {
        for (BackgroundsListener listener : new ArrayList<>(listeners)) {
            listener.onBackgroundsLoaded(success);
        }
    }
}
