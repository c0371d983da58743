/*
 * Builds each row in code as a padded, centred TextView, so no layout file is involved. Binding
 * gives the row the item's view id and text, plus a click handler. A tap passes that id, not the
 * row position, to the listener, so two items with the same view id cannot be told apart by the
 * listener.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of {@link NewLifeFeedAdminDialog}: one centred text per action; a tap hands the row's
 * view id to the listener, which picks the action by it.
 */
public class NewlifeAdminAdapter extends RecyclerView.Adapter<NewlifeAdminAdapter.ItemHolder> {

    /** Hears a tapped row; resourceId is the row's view id. */
    public interface AdminItemListener {
        void onItemClick(int resourceId);
    }

    /**
     * Starts empty so getItemCount works before setItems is called. setItems stores the list it is
     * given, not a copy.
     */
    private List<NewLifeFeedAdminDialog.AdminItem> items = new ArrayList<>();
    private AdminItemListener listener;

    public void setItems(List<NewLifeFeedAdminDialog.AdminItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdminItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 14 dp is converted to pixels for the screen's density and used on all four sides; for
        // example, at density 3.0 it becomes 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final NewLifeFeedAdminDialog.AdminItem item = items.get(position);
        // setId makes the row view carry the item's view id, and that id is what the listener
        // receives.
        holder.textView.setId(item.getViewId());
        holder.textView.setText(item.getTextId());
        // The handler reads listener when the tap happens, so a listener set after binding still
        // gets clicks. With no listener set, the tap is ignored.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getViewId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setItems accepts null, and a null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
