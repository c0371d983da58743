package com.talvotro.welove.games;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tab's grid: one cell per game item with its name and badge (a dot, or a number when
 * the item counts); a tap goes to the listener.
 */
public class ABGameItemAdapter extends RecyclerView.Adapter<ABGameItemAdapter.ItemHolder> {

    /** No game guide is pending (SessionManager.getGuideGameType). */
    public static final int NONE = 0;

    /** The love space id of a user without a love space, who has no games. */
    public static final long NO_GAME_SPACE_ID = 0;

    /** Hears a tap on a cell. */
    public interface OnGameItemClickListener {
        void onGameItemClick(GameItem item);
    }

    private final List<GameItem> items = new ArrayList<>();
    private final OnGameItemClickListener listener;

    public ABGameItemAdapter(OnGameItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<GameItem> newItems) {
        items.clear();
        items.addAll(newItems);
        refresh();
    }

    public List<GameItem> getItems() {
        return items;
    }

    /** Shows the items and their badges again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ab_game_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final GameItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.badge.setVisibility(item.isBadgeVisible() && item.getBadgeCount() == 0 ? View.VISIBLE : View.GONE);
        holder.badgeCount.setVisibility(item.getBadgeCount() > 0 ? View.VISIBLE : View.GONE);
        holder.badgeCount.setText(String.valueOf(item.getBadgeCount()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Views of one cell. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View badge;
        final TextView badgeCount;

        ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.game_item_name);
            badge = itemView.findViewById(R.id.game_item_badge);
            badgeCount = itemView.findViewById(R.id.game_item_badge_count);
        }
    }
}
