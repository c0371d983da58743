/*
 * Shows one board tab as a list of GroupFeed rows, backed by the fragment's own feeds list. The
 * feed type and category come through the setters before the first show, or from the saved state
 * after recreation. onResume calls load each time, and load posts them as FeedListSend. A
 * successful answer replaces feeds in place, hands them to GroupFeedRepository, then refreshes the
 * adapter and the empty view. A failed one shows a message and leaves the last list up. A row tap
 * opens GroupArticleActivity with that row's feed id.
 */
package com.talvotro.welove.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.group.api.model.GroupFeed;
import com.talvotro.welove.group.data.GroupFeedRepository;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a group's board (feed type 0 all, by last activity; 1 newest; 2 essence): the
 * posts of the category from /v4/life/group/feed/list, loaded each time the tab shows; a tap opens
 * the post (GroupArticleActivity).
 */
public class GroupFeedFragment extends Fragment {

    private int feedType;
    private int categoryId;
    private final List<GroupFeed> feeds = new ArrayList<>();
    private ArrayAdapter<GroupFeed> adapter;
    private TextView emptyView;

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A recreated fragment is not passed through the setters again, so both values are saved here
     * and read back in onCreateView; without this they would fall back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("feed_type", feedType);
        outState.putInt("category_id", categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            feedType = savedInstanceState.getInt("feed_type");
            categoryId = savedInstanceState.getInt("category_id");
        }
        View view = inflater.inflate(R.layout.group_feed_fragment, container, false);
        ListView list = view.findViewById(R.id.group_feed_list);
        emptyView = view.findViewById(R.id.group_feed_empty);
        // The adapter wraps the same feeds list that load refills, so notifyDataSetChanged is
        // enough to show a new answer. The base getView first puts the item's toString into
        // group_row_first; that text is then overwritten with the title.
        adapter = new ArrayAdapter<GroupFeed>(inflater.getContext(), R.layout.group_feed_item, R.id.group_row_first, feeds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                GroupFeed feed = getItem(position);
                ((TextView) row.findViewById(R.id.group_row_first)).setText(feed.getTitle());
                ((TextView) row.findViewById(R.id.group_row_second)).setText(getString(R.string.group_article_info,
                        feed.getUserName(), feed.getLikeCount(), feed.getCommentCount()));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(getActivity(), GroupArticleActivity.class);
            // The row position is used as an index into feeds, the list the adapter shows.
            intent.putExtra("INTENT_KEY_GROUP_FEED_ID", feeds.get(position).getFeedId());
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        FeedListSend send = new FeedListSend();
        send.categoryId = categoryId;
        send.type = feedType;
        ApiClient.getInstance(getActivity()).send(send, FeedListReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                // The list is cleared and refilled rather than replaced, so the adapter keeps
                // pointing at the same list.
                feeds.clear();
                feeds.addAll(((FeedListReceive) data).feeds);
                GroupFeedRepository.putFeeds(categoryId, feeds);
                // The list and empty view are touched only once onCreateView has built them.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                // On failure, feeds is left as it was, so the last loaded posts stay on screen.
                ResourceUtil.showMsg(R.string.get_data_failed);
            }
        });
    }

    /** The list's request: the category and the feed type. */
    public static class FeedListSend extends ApiRequest {
        int categoryId;
        int type;

        public FeedListSend() {
            super("/v4/life/group/feed/list");
        }

        public int getCategoryId() { return categoryId; }
        public int getType() { return type; }
    }

    /** The list's answer. */
    public static class FeedListReceive extends BaseReceive {
        /**
         * Starts as an empty list, so an answer that leaves it unset gives an empty tab instead of
         * a null list.
         */
        List<GroupFeed> feeds = new ArrayList<>();
    }
}
