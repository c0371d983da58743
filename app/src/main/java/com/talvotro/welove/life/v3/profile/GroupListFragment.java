/*
 * Lists my group posts of one personal section and reloads them on every resume. The section type
 * comes from the arguments and defaults to 102. One request fills the shared feeds list, which
 * backs the ArrayAdapter. The empty view is toggled after the load, and the returned totals go to
 * the host activity when it implements ListCountCallback. A tapped row opens GroupArticleActivity
 * with that post's id.
 */
package com.talvotro.welove.life.v3.profile;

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
import com.talvotro.welove.group.GroupArticleActivity;
import com.talvotro.welove.group.api.model.GroupFeed;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.life.v3.api.model.send.LifeUserListSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The group tab of my personal lists: my group posts of the section ("sectionType" 102
 * published, 103 liked, 104 told), loaded each time the tab shows; a tap opens the post
 * (GroupArticleActivity); the totals go to the host (ListCountCallback).
 */
public class GroupListFragment extends Fragment {

    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private final List<GroupFeed> feeds = new ArrayList<>();
    private ArrayAdapter<GroupFeed> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_feed_fragment, container, false);
        ListView list = view.findViewById(R.id.group_feed_list);
        emptyView = view.findViewById(R.id.group_feed_empty);
        adapter = new ArrayAdapter<GroupFeed>(inflater.getContext(), R.layout.group_feed_item, R.id.group_row_first, feeds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and sets group_row_first from the
                // item's toString. Both lines are then overwritten with the title and with info
                // formatted from the user name, like count and comment count.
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
            // The position indexes feeds directly, since the list has no header rows.
            intent.putExtra("INTENT_KEY_GROUP_FEED_ID", feeds.get(position).getFeedId());
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the tab refetches the list.
        int sectionType = getArguments() == null ? 102 : getArguments().getInt("sectionType", 102);
        // Sends 1 where the life tab sends 2, and a fixed 0 and 100 where that tab sends its start
        // offset and page size, so this tab loads one batch with no paging.
        ApiClient.getInstance(getActivity()).sendRequest(new LifeUserListSend(sectionType, 1, 0, 100),
                ListReceive.class, new ApiClient.HttpCallback<BaseReceive>() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive data) {
                        // The cast holds because ListReceive.class was passed as the response
                        // type.
                        ListReceive receive = (ListReceive) data;
                        // The list is replaced whole, and a null feeds field leaves it empty.
                        feeds.clear();
                        if (receive.feeds != null) {
                            feeds.addAll(receive.feeds);
                        }
                        // The adapter and empty view exist only once onCreateView has run.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                        if (getActivity() instanceof ListCountCallback) {
                            ((ListCountCallback) getActivity()).updateCounts(receive.lifeCount, receive.groupCount);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        // On failure the current rows stay and only a toast appears.
                        ResourceUtil.showMsg(R.string.get_data_failed);
                    }
                });
    }

    /** A page of my group posts and the totals of both kinds. */
    public static class ListReceive extends BaseReceive {
        List<GroupFeed> feeds;
        int lifeCount;
        int groupCount;
    }
}
