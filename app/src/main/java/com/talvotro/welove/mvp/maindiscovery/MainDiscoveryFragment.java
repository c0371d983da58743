package com.talvotro.welove.mvp.maindiscovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeReplyNotificationActivity;
import com.talvotro.welove.push.manager.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's life tab: its title, the count of new life notices (replies, likes and mentions that
 * arrived as pushes of category 1, types 12001-12005, 21001-21007 and 24001-24002), and the life
 * entry to the life board (NewLifeActivity). A tap on the count opens the notices.
 */
public class MainDiscoveryFragment extends Fragment {

    private TextView noticeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_discovery, container, false);
        noticeCount = root.findViewById(R.id.tv_discovery_notice_count);
        root.findViewById(R.id.tv_discovery_board).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), NewLifeActivity.class)));
        noticeCount.setOnClickListener(
                v -> startActivity(new Intent(getActivity(), NewLifeReplyNotificationActivity.class)));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotify();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        noticeCount = null;
    }

    /** Counts the new life notices again and shows the count (hidden when there are none). */
    public void refreshNotify() {
        List<PushManager.BadgeQuery> queries = new ArrayList<>(3);
        queries.add(query(12001, 12005));
        queries.add(query(21001, 21007));
        queries.add(query(24001, 24002));
        PushManager.getInstance().queryBadges(queries, new ResultCallback() {
            @Override
            public void returnResult(Object o) {
                showNoticeCount(((PushManager.BadgeQueryResult) o).getCount());
            }
        });
    }

    private static PushManager.BadgeQuery query(int minCode, int maxCode) {
        PushManager.BadgeQuery query = new PushManager.BadgeQuery();
        query.setType(1);
        query.setMinCode(minCode);
        query.setMaxCode(maxCode);
        return query;
    }

    private void showNoticeCount(int count) {
        if (noticeCount == null) {
            return;
        }
        noticeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        noticeCount.setText(getString(R.string.str_discovery_notice_count, count));
    }
}
