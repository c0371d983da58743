/*
 * Shows one tab of a category's posts. onCreateView sets up the list and starts the first load,
 * and load(start) fetches a page of up to ten posts from that offset. A refresh or reload asks for
 * offset 0 and replaces the list, while load-more asks from the current count and appends. The
 * loading view covers the list until the first page arrives, and switches to an empty or failed
 * state when nothing can be shown. type and category must be set before the view is created, and
 * they survive recreation through the saved state.
 */
package com.talvotro.welove.life.v3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.life.v3.adapter.LifeFeedAdapter;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.receive.LifeFeedListReceive;
import com.talvotro.welove.life.v3.api.model.send.LifeFeedListSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the life category home: the category's posts in one order (type 1 picks, 2 hot,
 * 3 latest), ten a page, with pull to refresh and load more.
 */
public class LifeFeedFragment extends Fragment implements WeloveLoadingView.LoadingListener {

    /**
     * Number of posts asked for per request. A page shorter than this is taken as the end of the
     * list.
     */
    private static final int PAGE_SIZE = 10;

    private int type = 1;
    /**
     * 0 means no single category. The request still sends 0, but the adapter is given CATEGORY_ALL
     * so each row shows its category.
     */
    private int category;
    private final List<LifeFeedV3> feeds = new ArrayList<>();
    private XRecyclerView listView;
    private WeloveLoadingView loadingView;
    private LifeFeedAdapter adapter;

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values saved below so a recreated fragment requests the same tab. A missing
        // key keeps the value already set.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
            category = savedInstanceState.getInt("category", category);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putInt("category", category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ab_life_feed_list_fragment, container, false);
        listView = (XRecyclerView) view.findViewById(R.id.ab_life_feed_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more uses the number of posts already held as the offset; for example, 20
                // posts held gives start 20 for the third page.
                load(feeds.size());
            }
        });
        // The adapter shares the feeds list, so changing the list and then notifying the adapter
        // is enough to redraw.
        adapter = new LifeFeedAdapter(getContext(), feeds, type, System.currentTimeMillis(),
                category == 0 ? LifeFeedAdapter.CATEGORY_ALL : category);
        listView.setAdapter(adapter);
        loadingView = (WeloveLoadingView) view.findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // The list stays hidden until showContent makes it visible.
        listView.setVisibility(View.GONE);
        loadingView.startLoading();
        load(0);
        return view;
    }

    private void load(final int start) {
        ApiClient.getInstance(getContext()).sendRequest(new LifeFeedListSend(category, type, start, PAGE_SIZE),
                LifeFeedListReceive.class, new ApiClient.HttpCallback<BaseReceive>() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive data) {
                        // loadingView is null once the view is destroyed, so a response arriving
                        // after that is dropped instead of touching released views.
                        if (loadingView == null) {
                            return;
                        }
                        List<LifeFeedV3> page = ((LifeFeedListReceive) data).getFeeds();
                        // A page fetched from offset 0 replaces the list, which is how a refresh
                        // drops the old posts.
                        if (start == 0) {
                            feeds.clear();
                        }
                        if (page != null) {
                            feeds.addAll(page);
                        }
                        adapter.notifyDataSetChanged();
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        // With PAGE_SIZE 10, a page of 7 or a null page turns load-more off, while
                        // a full page of 10 keeps it on.
                        listView.setNoMore(page == null || page.size() < PAGE_SIZE);
                        // When no posts are held, the list is hidden and the empty state is shown
                        // instead.
                        if (feeds.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            loadingView.showEmpty(false, View.GONE, null);
                        } else {
                            loadingView.finishLoading();
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        if (loadingView == null) {
                            return;
                        }
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        // A failed load shows the failure screen only when nothing is listed; with
                        // posts already shown, the list stays as it is. The offline flag picks
                        // which failure variant is shown.
                        if (feeds.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            loadingView.showFailed(error.getCode() == HttpError.CODE_OFFLINE, R.string.common_loading_failed);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading view is released and then nulled; that null is the signal the request
        // callbacks check.
        loadingView.release();
        loadingView = null;
    }

    @Override
    public void showContent() {
        // Callback from WeloveLoadingView.LoadingListener. It is the only place in this class that
        // makes the hidden list visible again.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickReload() {
        // Reload restarts from offset 0, so the list is rebuilt from the first page.
        load(0);
    }
}
