/*
 * Lists my life posts of one personal section, ten per page, with pull-to-refresh and load-more.
 * The list stays hidden behind WeloveLoadingView until the first load finishes. Then the loading
 * view either shows the content (through showContent), an empty state, or a failed state with
 * reload. Each response can replace or extend the shared feeds list, and it passes the totals to a
 * host that implements ListCountCallback.
 */
package com.talvotro.welove.life.v3.profile;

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
import com.talvotro.welove.life.v3.api.model.send.LifeUserListSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The life tab of my personal lists: my life (v3) posts of the section ("sectionType" 102
 * published, 103 liked, 104 told), ten a page; the totals go to the host (ListCountCallback).
 */
public class LifeListFragment extends Fragment implements WeloveLoadingView.LoadingListener {

    /**
     * Also the no-more threshold: a page shorter than this ends loading more.
     */
    private static final int PAGE_SIZE = 10;

    private final List<LifeFeedV3> feeds = new ArrayList<>();
    private XRecyclerView listView;
    private WeloveLoadingView loadingView;
    private LifeFeedAdapter adapter;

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
                // The offset is the number of rows already held. After two full pages it is 20, so
                // the next request starts at row 20.
                load(feeds.size());
            }
        });
        adapter = new LifeFeedAdapter(getContext(), feeds, 3, System.currentTimeMillis(), LifeFeedAdapter.CATEGORY_ALL);
        listView.setAdapter(adapter);
        loadingView = (WeloveLoadingView) view.findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // Hidden until the loading view calls showContent after finishLoading.
        listView.setVisibility(View.GONE);
        loadingView.startLoading();
        load(0);
        return view;
    }

    /**
     * start 0 replaces the list, while any other start appends to it.
     */
    private void load(final int start) {
        int sectionType = getArguments() == null ? 102 : getArguments().getInt("sectionType", 102);
        ApiClient.getInstance(getContext()).sendRequest(new LifeUserListSend(sectionType, 2, start, PAGE_SIZE),
                ListReceive.class, new ApiClient.HttpCallback<BaseReceive>() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive data) {
                        // onDestroyView sets loadingView to null, so a response that arrives after
                        // the view is gone is dropped.
                        if (loadingView == null) {
                            return;
                        }
                        ListReceive receive = (ListReceive) data;
                        if (start == 0) {
                            feeds.clear();
                        }
                        if (receive.feeds != null) {
                            feeds.addAll(receive.feeds);
                        }
                        adapter.notifyDataSetChanged();
                        // Both are ended because either a refresh or a load-more may be what is
                        // waiting.
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        // For example, a page of 7 rows, or a null page, turns off further
                        // load-more.
                        listView.setNoMore(receive.feeds == null || receive.feeds.size() < PAGE_SIZE);
                        if (getActivity() instanceof ListCountCallback) {
                            ((ListCountCallback) getActivity()).updateCounts(receive.lifeCount, receive.groupCount);
                        }
                        // An empty result hides the list and shows the empty state instead of the
                        // content.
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
                        // When rows are already shown they stay, and only the spinners stop. The
                        // failed state with its offline flag appears only when the list is empty.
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
        // Releases the loading view and clears the field that the response callbacks check.
        loadingView.release();
        loadingView = null;
    }

    @Override
    public void showContent() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickReload() {
        // A reload from the failed state starts again from offset 0.
        load(0);
    }

    /** A page of my life posts and the totals of both kinds. */
    public static class ListReceive extends BaseReceive {
        List<LifeFeedV3> feeds;
        int lifeCount;
        int groupCount;
    }
}
