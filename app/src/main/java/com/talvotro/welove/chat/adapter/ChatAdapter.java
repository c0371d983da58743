/*
 * Gives each row the view type equal to the index of its content class in the registered list,
 * then creates and binds it with the provider at that same index. Providers must be registered
 * before rows are shown, and the items must be BaseItems.
 */
package com.talvotro.welove.chat.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.provider.base.BaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list's adapter: each row (a BaseItem) is drawn by the provider registered for its
 * content's class; content of a class with no provider is drawn as Unknown.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseProvider.ViewHolder> {

    private final List<Class<? extends BaseModel>> classes = new ArrayList<>();
    private final List<BaseProvider> providers = new ArrayList<>();
    private List<?> items = new ArrayList<>();

    /**
     * The two lists stay parallel, and the index is the view type; a class registered twice keeps
     * its first provider, as lookup takes the first match.
     */
    public void register(Class<? extends BaseModel> modelClass, BaseProvider provider) {
        classes.add(modelClass);
        providers.add(provider);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = (BaseItem) items.get(position);
        // Matching is by exact class, so a subclass is not found. With one model class at 0 and
        // Unknown at 1, a row of that class gives 0; null content or any other class gives 1.
        // Unknown must be registered, else -1 reaches providers.get.
        int type = item.baseModel == null ? -1 : classes.indexOf(item.baseModel.getClass());
        return type >= 0 ? type : classes.indexOf(Unknown.class);
    }

    @NonNull
    @Override
    public BaseProvider.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return providers.get(viewType).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseProvider.ViewHolder holder, int position) {
        providers.get(getItemViewType(position)).bind(holder, (BaseItem) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
