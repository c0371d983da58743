package com.talvotro.welove.life.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageLoader.ImageLoader;

import java.util.List;

/**
 * The rows of a list of life (v3) posts: cover, title, summary, and a line with the author, the
 * category (left out in a list of one category) and the likes. A row opens the post's detail
 * screen (LifeDetailActivityV3, LIFE_FEED_ID) when the app has it.
 */
public class LifeFeedAdapter extends RecyclerView.Adapter<LifeFeedAdapter.FeedHolder> {

    /** The category of a list that mixes categories. */
    public static final int CATEGORY_ALL = 999;
    static final String DETAIL_ACTIVITY = "com.talvotro.welove.life.v3.LifeDetailActivityV3";

    private final Context context;
    private final List<LifeFeedV3> feeds;
    private final int type;
    private final long loadTime;
    private final int category;

    /**
     * @param type     the list's kind (0 a user's posts, 1 picks, 2 hot, 3 latest)
     * @param loadTime when the list was loaded (ms)
     * @param category the list's category, or CATEGORY_ALL
     */
    public LifeFeedAdapter(Context context, List<LifeFeedV3> feeds, int type, long loadTime, int category) {
        this.context = context;
        this.feeds = feeds;
        this.type = type;
        this.loadTime = loadTime;
        this.category = category;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.ab_life_feed_v3_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        final LifeFeedV3 feed = feeds.get(position);
        holder.title.setText(feed.getTitle());
        holder.reason.setText(feed.getReason());
        StringBuilder info = new StringBuilder(feed.getUserName() == null ? "" : feed.getUserName());
        if (category == CATEGORY_ALL && feed.getCategoryName() != null) {
            info.append(" · ").append(feed.getCategoryName());
        }
        info.append(" · ").append(context.getString(R.string.ab_life_feed_item_likes, feed.getLikeCount()));
        holder.info.setText(info);
        holder.cover.setImageResource(R.drawable.ab_life_category_default_icon);
        if (feed.getPhoto() != null && feed.getPhoto().getMainUrl() != null) {
            ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(feed.getPhoto().getMainUrl()),
                    feed.getPhoto().getMainUrl(), holder.cover, null, null, null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, DETAIL_ACTIVITY);
                intent.putExtra("LIFE_FEED_ID", feed.getFeedId());
                com.talvotro.welove.life.v3.manager.LifeFeedStore.putFeed(feed);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    public int getType() {
        return type;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public static class FeedHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView reason;
        final TextView info;

        FeedHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.ab_life_feed_item_cover);
            title = (TextView) view.findViewById(R.id.ab_life_feed_item_title);
            reason = (TextView) view.findViewById(R.id.ab_life_feed_item_reason);
            info = (TextView) view.findViewById(R.id.ab_life_feed_item_info);
        }
    }
}
