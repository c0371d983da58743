/*
 * Shows Area places as one name per row in a RecyclerView and reports each tap to one listener by
 * row position. setAreas copies the given list into the adapter's own list and calls no notify
 * method. A caller that changes the areas after the adapter is attached must therefore refresh the
 * view itself.
 */
package com.talvotro.welove.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.shop.dao.Area;

import java.util.ArrayList;
import java.util.List;

/** The places of the region picker, one row each; a tap tells the listener the row. */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaHolder> {

    /** Hears a tapped row. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the row's name view so that binding does not search the layout each time.
     */
    static class AreaHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AreaHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.area_item_name);
        }
    }

    private final Context context;
    /**
     * The adapter's own copy, so later changes to the caller's list do not reach it.
     */
    private final List<Area> areas = new ArrayList<>();
    private OnItemClickListener listener;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        setAreas(areas);
    }

    /**
     * Replaces the contents with a copy of list; null simply leaves it empty.
     */
    public void setAreas(List<Area> list) {
        areas.clear();
        if (list != null) {
            areas.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AreaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(context).inflate(R.layout.area_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AreaHolder holder, int position) {
        holder.name.setText(areas.get(position).getName());
        // The listener field is read at tap time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, because
                // rows can move after binding. NO_POSITION (a row not laid out or being removed)
                // is ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }
}
