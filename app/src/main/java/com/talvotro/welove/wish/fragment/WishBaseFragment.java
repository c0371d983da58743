package com.talvotro.welove.wish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.wish.WishAdapter;
import com.talvotro.welove.wish.WishItem;
import com.talvotro.welove.wish.WishListActivity;
import com.talvotro.welove.wish.data.WishDataManager;
import com.talvotro.welove.wish.listener.WishItemClickListener;
import com.talvotro.welove.wish.model.WishMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the new wish list (argument "type": 0 ours, 1 mine, 2 the partner's) over the
 * shared WishDataManager wishes. Shows loading or failure while the list request has none; a
 * sent wish opens its detail, a failed one is sent again, and scrolling to the end asks for older
 * wishes.
 */
public class WishBaseFragment extends Fragment {

    private WishListListener listener;
    private ListView listView;
    private TextView stateView;
    private WishAdapter adapter;
    private final List<WishItem> shown = new ArrayList<>();

    public void setListener(WishListListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        listView.setId(R.id.wish_listview);
        stateView = new TextView(inflater.getContext());
        stateView.setId(R.id.wish_state);
        stateView.setOnClickListener(v -> {
            if (listener != null) {
                listener.reLoadData();
            }
        });
        root.addView(listView);
        root.addView(stateView);
        adapter = new WishAdapter(inflater.getContext(), shown);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onWishClicked((WishItem) parent.getItemAtPosition(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == shown.size() - 1
                        && !shown.isEmpty() && listener != null) {
                    listener.getPastWishDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        refreshList();
        if (getActivity() instanceof WishFragmentCallback) {
            ((WishFragmentCallback) getActivity()).onFragmentCreateView(getArguments() == null ? 0 : getArguments().getInt("type"));
        }
        return root;
    }

    private void onWishClicked(WishItem item) {
        if (item.getSendStatus() == 1 && listener != null) {
            item.setSendStatus(-1);
            listener.reSendWish(item.getPhotoUrl(), item.getText(), item.getCid());
            adapter.notifyDataSetChanged();
        } else if (item.getSendStatus() == 0 && getActivity() != null) {
            getActivity().startActivityForResult(WishItemClickListener.detailIntent(getActivity(), item),
                    WishListActivity.REQUEST_CODE_WISH_DETAIL_ACTIVITY);
        }
    }

    /** Shows loading, failure or the list after the list request's state. */
    public void refreshLoadState() {
        if (stateView == null) {
            return;
        }
        int state = WishDataManager.getInstance().getRequestState();
        int text = 0;
        if (shown.isEmpty()) {
            text = state == WishListActivity.API_REQUEST_RESULT_INIT ? R.string.str_loading
                    : state == WishListActivity.API_REQUEST_RESULT_SUCCEED ? R.string.wish_none
                    : state == WishListActivity.API_REQUEST_RESULT_NETWORK ? R.string.network_disconnect_exception
                    : R.string.get_wishlist_failed;
        }
        stateView.setText(text == 0 ? "" : getString(text));
        stateView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
    }

    /** Shows this tab's part of the shared wishes. */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        long me = UserManager.getInstance().getUserId();
        shown.clear();
        for (WishMessage wish : WishDataManager.getInstance().getWishes()) {
            if (type == WishListActivity.TAB_INDEX_OURS || (type == WishListActivity.TAB_INDEX_MINE) == (wish.getUserId() == me)) {
                shown.add(wish);
            }
        }
        adapter.notifyDataSetChanged();
        refreshLoadState();
    }
}
