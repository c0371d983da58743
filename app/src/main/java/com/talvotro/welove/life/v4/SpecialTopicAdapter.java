/*
 * Serves a BaseAdapter list with the RecyclerView rows of LifeFeedAdapter: getView has that
 * adapter create or reuse a holder and bind the post at the same position. Both adapters are built
 * from the same feeds list, so positions line up only while it is left unchanged.
 */
package com.talvotro.welove.life.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.life.v3.adapter.LifeFeedAdapter;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;

import java.util.List;

/**
 * The posts of a special topic in its list: the rows of the life post list (LifeFeedAdapter),
 * each opening its post.
 */
public class SpecialTopicAdapter extends BaseAdapter {

    private final List<LifeFeedV3> feeds;
    private final LifeFeedAdapter rows;

    public SpecialTopicAdapter(Context context, List<LifeFeedV3> feeds) {
        this.feeds = feeds;
        this.rows = new LifeFeedAdapter(context, feeds, 0, System.currentTimeMillis(), LifeFeedAdapter.CATEGORY_ALL);
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public LifeFeedV3 getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the posts' feed ids, not their positions.
        return feeds.get(position).getFeedId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inner adapter makes a holder of view type 0 only when no recycled view is offered; a
        // recycled view yields the holder kept in its tag.
        RecyclerView.ViewHolder holder = convertView == null ? rows.onCreateViewHolder(parent, 0)
                : (RecyclerView.ViewHolder) convertView.getTag();
        rows.onBindViewHolder((LifeFeedAdapter.FeedHolder) holder, position);
        // Storing the holder as the view's tag lets a later getView that receives this view as
        // convertView find the holder again.
        holder.itemView.setTag(holder);
        return holder.itemView;
    }
}
