/*
 * Adapts a ChatFeedStore's rows for a list view, reading the store's own list on every call so
 * that rows added at the head or tail show after a data change notice. Providers do the drawing: a
 * row's view type is the index of the first provider that accepts it, and that provider builds its
 * view.
 */
package com.talvotro.welove.pair;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.pair.provider.ChatFeedProvider;

import java.util.ArrayList;
import java.util.List;

/** The chat history list's adapter: the store's rows, each drawn by the first provider that takes it. */
public class ChatContentAdapter extends BaseAdapter {

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final ChatFeedStore store;
    /**
     * Order matters, because the earlier provider wins when two accept a row. Add every provider
     * before the list gets this adapter, since the list reads the type count at that point.
     */
    private final List<ChatFeedProvider> providers = new ArrayList<>();

    public ChatContentAdapter(Activity activity, FragmentManager fragmentManager, ChatFeedStore store) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.store = store;
    }

    /** The store whose rows the list shows. */
    public ChatFeedStore getDataSource() {
        return store;
    }

    public void addProvider(ChatFeedProvider provider) {
        providers.add(provider);
    }

    @Override
    public int getCount() {
        return store.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return store.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Never below 1, the least a list adapter may report, even when no provider has been
        // added.
        return Math.max(1, providers.size());
    }

    @Override
    public int getItemViewType(int position) {
        ChatItem item = store.getItems().get(position);
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).accepts(item)) {
                return i;
            }
        }
        // A row that no provider accepts gets type 0 and is drawn by the first provider. For
        // example, with providers [text, image], a row neither accepts is still type 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return providers.get(getItemViewType(position)).getView(store.getItems().get(position), convertView, parent);
    }
}
