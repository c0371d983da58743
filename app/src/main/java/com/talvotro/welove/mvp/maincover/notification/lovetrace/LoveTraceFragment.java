/*
 * Shows a paged timeline of love-trace records, with a date header over the first row of each day.
 * setupViews creates one list that the fragment and its adapter share. Requests built in
 * refreshTrace, reloadWithReport and the load-more listener run through RequestManager, and their
 * three ApiSubscriber callbacks fill that list and hand it back to the adapter. Refresh and reload
 * ask from record id 0 and clear the list before filling it, while load-more passes the last
 * record's id and appends. The success paths check rvMainLoveTrace for null, and showList and
 * showLoading switch the screen between the timeline and the loading view.
 */
package com.talvotro.welove.mvp.maincover.notification.lovetrace;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.rxapi.loveTrace.model.LoveTraceModel;
import com.talvotro.welove.rxapi.loveTrace.request.LoveTraceReq;
import com.talvotro.welove.rxapi.loveTrace.response.LoveTraceListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class LoveTraceFragment extends Fragment implements WeloveLoadingView.LoadingListener {

    @BindView(R.id.rv_main_love_trace)
    WeloveXRecyclerView rvMainLoveTrace;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.timeline_line)
    ImageView timelineLine;

    private LoveTraceRVAdapter adapter;
    private LinearLayoutManager layoutManager;
    Unbinder unbinder;

    /**
     * Assigned in setupViews, and the adapter receives this same instance, so clear and addAll
     * here change what the adapter shows once setItems calls notifyDataSetChanged. It is null
     * until setupViews runs, which is why refreshTrace and reloadWithReport null-check it.
     */
    private List<LoveTraceModel> traceList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_love_trace, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

    }

    /**
     * Only on becoming visible, and only while AppSettings allows the trace, the page reloads from
     * the first record and the stored unread count for the current user is set to 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && AppSettings.getInstance().shouldShowLoveTrace()) {
            reloadWithReport();
            AppSettings.getInstance().updateUnread(UserManager.getInstance().getUid(), 0);
        }
    }

    private void setupViews() {
        traceList = new ArrayList<>();
        adapter = new LoveTraceRVAdapter(traceList);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMainLoveTrace.setLayoutManager(layoutManager);

        // The header holds the peer's avatar and is added through the recycler's header mechanism,
        // so it is not one of the adapter's items.
        View headerView = View.inflate(getActivity(), R.layout.love_trace_headr_layout, null);
        ImageView ivPeerHead = (ImageView) headerView.findViewById(R.id.iv_peer_head);
        loadPeerHead(ivPeerHead);

        rvMainLoveTrace.addHeaderView(headerView);
        rvMainLoveTrace.getRefreshHeader().setBackgroundResource(R.color.white);
        // Pull-to-refresh is disabled. Fresh data comes from refreshTrace and reloadWithReport,
        // while load-more at the bottom stays enabled.
        rvMainLoveTrace.setPullRefreshEnabled(false);
        rvMainLoveTrace.setLoadingMoreEnabled(true);
        rvMainLoveTrace.setLoadingMoreProgressStyle(7);
        rvMainLoveTrace.setAdapter(adapter);
        rvMainLoveTrace.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button appears once the first fully visible position is above
                // 16, for example 17. It hides again on scrolling back. RecyclerView reports -1
                // when no item is fully visible, which also hides it.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 16){
                    ivBackTop.setVisibility(View.VISIBLE);
                }else{
                    ivBackTop.setVisibility(View.GONE);
                }

            }
        });


        rvMainLoveTrace.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                LoveTraceReq req = new LoveTraceReq(loadMoreCallback, (RxAppCompatActivity) getActivity());
                // Cursor paging: the request carries the id of the last loaded record. With an
                // empty list it sends 0, the same value refresh and reload use to start from the
                // beginning.
                req.setLastRecordId(traceList.size() > 0 ? traceList.get(traceList.size() - 1).getrId() : 0L);
                RequestManager.getInstance().execute(req);
            }
        });
        weloveLoadingView.init();
        weloveLoadingView.setListener(this);
        ivBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvMainLoveTrace.scrollToPosition(0);
            }
        });


    }


    /**
     * Handles load-more pages by appending and never clearing, so pages pile up in traceList in
     * the order they arrive.
     */
    ApiSubscriber loadMoreCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object result) {
            handleLoadMoreResult((LoveTraceListResult) result);
        }

        public void handleLoadMoreResult(LoveTraceListResult result) {
            // A null or empty page leaves the list unchanged, but the list is still shown and the
            // footer still completed below.
            if (result.getRecordList() != null && result.getRecordList().size() > 0) {
                traceList.addAll(result.getRecordList());
            }

            // The page is appended before this check, so its data is kept even after onDestroyView
            // has unbound the views; only the UI work is skipped.
            if (rvMainLoveTrace == null) {
                return;
            }
            showList();
            // setItems receives the same list object the adapter already holds, so what it adds
            // here is the notifyDataSetChanged call.
            adapter.setItems(traceList);
            rvMainLoveTrace.loadMoreComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (rvMainLoveTrace != null) {
                rvMainLoveTrace.loadMoreComplete();
            }
        }
    };

    /**
     * Requests the first page without the analytics event. Its callback stores the server's unread
     * value, where reloadWithReport's callback stores 0. Items already loaded are shown at once
     * while the request runs.
     */
    public void refreshTrace() {
        if (traceList != null && traceList.size() > 0) {
            showList();
        }

        LoveTraceReq req = new LoveTraceReq(refreshCallback, (RxAppCompatActivity) getActivity());
        req.setLastRecordId(0L);
        RequestManager.getInstance().execute(req);
    }

    /**
     * Sends the same first-page request as refreshTrace, plus a key-value analytics event for the
     * notification page. Its callback resets the unread count to 0. It runs when the page becomes
     * visible and from the loading view's reload and publish actions.
     */
    public void reloadWithReport() {
        if (traceList != null && traceList.size() > 0) {
            showList();
        }
        LoveTraceReq req = new LoveTraceReq(reloadCallback, (RxAppCompatActivity) getActivity());
        Properties properties = new Properties();
        properties.setProperty("param_love_track_show", "love trace show");
        MTAReportUtil.getInstance().reportKVEvent("main_notification_page", properties);
        req.setLastRecordId(0L);
        RequestManager.getInstance().execute(req);
    }

    ApiSubscriber reloadCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object result) {
            handleReloadResult((LoveTraceListResult) result);
        }

        // Clears before the view check, so old records are dropped even if the view is gone. There
        // are three outcomes. A non-empty list shows its items. A null list shows the loading view
        // with a blank message. An empty non-null list runs neither branch, so traceList stays
        // empty and the visibility of the views is left as it was.
        public void handleReloadResult(LoveTraceListResult result) {
            traceList.clear();
            AppSettings.getInstance().updateUnread(UserManager.getInstance().getUid(), 0);
            if (rvMainLoveTrace == null) {
                return;
            }
            if (result.getRecordList() != null) {
                if (result.getRecordList().size() > 0) {
                    traceList.addAll(result.getRecordList());
                    showList();
                }
            } else if (weloveLoadingView != null) {
                showLoading();
                weloveLoadingView.showBlank(ResourceUtil.getStr(R.string.life_loading_blank_desc), View.GONE, "");
            }
            adapter.setItems(traceList);
            rvMainLoveTrace.refreshComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // An error takes over the screen only when there is nothing to show. For example, a
            // failed reload after two loaded pages keeps both pages visible, because traceList was
            // never cleared on this path.
            if (traceList == null || traceList.size() <= 0) {
                if (weloveLoadingView != null) {
                    showLoading();
                    weloveLoadingView.showError(true, R.string.common_loading_failed);
                }
            }

        }
    };

    ApiSubscriber refreshCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object result) {
            handleRefreshResult((LoveTraceListResult) result);
        }

        // Mirrors handleReloadResult, except that the unread value written is result.getUnread(),
        // so a refresh keeps the server's unread value instead of clearing it.
        public void handleRefreshResult(LoveTraceListResult result) {
            traceList.clear();
            AppSettings.getInstance().updateUnread(UserManager.getInstance().getUid(), result.getUnread());
            if (rvMainLoveTrace == null) {
                return;
            }
            if (result.getRecordList() != null) {
                if (result.getRecordList().size() > 0) {
                    traceList.addAll(result.getRecordList());
                    showList();
                }
            } else if (weloveLoadingView != null) {
                showLoading();
                weloveLoadingView.showBlank(ResourceUtil.getStr(R.string.life_loading_blank_desc), View.GONE, "");
            }
            adapter.setItems(traceList);
            rvMainLoveTrace.refreshComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            if (traceList == null || traceList.size() <= 0) {
                if (weloveLoadingView != null) {
                    showLoading();
                    weloveLoadingView.showError(true, R.string.common_loading_failed);
                }
            }

        }
    };

    /**
     * Required by WeloveLoadingView.LoadingListener; the visibility switching is done by showList
     * instead.
     */
    @Override
    public void showContent() {

    }

    @Override
    public void onClickReload() {
        reloadWithReport();
    }

    @Override
    public void onClickPublish() {

        reloadWithReport();
    }

    /**
     * showLoading and showList are opposites. The timeline line and the recycler are always
     * toggled together, and the loading view takes the other state.
     */
    private void showLoading() {
        timelineLine.setVisibility(View.GONE);
        rvMainLoveTrace.setVisibility(View.GONE);
        weloveLoadingView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        timelineLine.setVisibility(View.VISIBLE);
        rvMainLoveTrace.setVisibility(View.VISIBLE);
        weloveLoadingView.setVisibility(View.GONE);
    }


    /**
     * Loads the first URL that ProxyServerUtils returns for the avatar, drawn as a circle with a
     * 1dp value and the background_primary colour. The peer's default avatar resource is passed
     * for both fallback slots. An empty avatar string skips loading and leaves the header image as
     * inflated.
     */
    private void loadPeerHead(ImageView ivPeerHead) {
        String peerAvatar = UserManager.getInstance().getCoupleInfo().getPeerAvatar();
        long peerUid = UserManager.getInstance().getPeerUid();
        if (!TextUtils.isEmpty(peerAvatar)) {
            ImageLoaderManager.get().displayCircleImage(ProxyServerUtils.getImageUrls(peerAvatar).get(0), ivPeerHead, UserManager.getInstance().getDefaultAvatarRes(peerUid), UserManager.getInstance().getDefaultAvatarRes(peerUid), DensityUtil.dip2px(1.0F), R.color.background_primary);
        }

    }


    /**
     * After unbind the bound views are null. In-flight callbacks skip view updates while they are
     * null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Binds LoveTraceModel records into timeline rows, where a row shows a date header only when
     * its day differs from the row above. It keeps a reference to the list it is given, not a
     * copy, so setItems and the constructor share state with the caller.
     */
    public static class LoveTraceRVAdapter extends RecyclerView.Adapter {

        private List<LoveTraceModel> items;

        public LoveTraceRVAdapter(List<LoveTraceModel> items) {
            this.items = items;
        }

        public void setItems(List<LoveTraceModel> items){
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_love_trace, null);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * Grouping compares each record's rTime with the previous record's. For example, records
         * at 10:00 and 09:00 on one day, then 22:00 the day before, give position 0 with a header,
         * position 1 without one and position 2 with one. Headers appear once per day only when
         * the records of a day are adjacent.
         */
        public void bindItem(LoveTraceRVAdapter.ViewHolder holder, int position) {
            if (position > 0) {

                if (DateUtil.isSameDayOfMillis(items.get(position).getrTime(), items.get(position - 1).getrTime())) {
                    holder.rlTraceDate.setVisibility(View.GONE);
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvLoveTraceContext.setVisibility(View.VISIBLE);
                    // Holders are recycled, so the header row and the first-row marker are set
                    // explicitly in every branch. Otherwise a holder reused from a header row
                    // would keep its date header.
                    holder.viewFirstWhite.setVisibility(View.GONE);
                    holder.tvTime.setText(DateUtil.formatTime(new Date(items.get(position).getrTime()), 2, TimeZoneUtil.getServerTimeZone()));
                    holder.tvLoveTraceContext.setText(getTraceText(items.get(position).getrType(), items.get(position).getExt()));

                } else {
                    holder.rlTraceDate.setVisibility(View.VISIBLE);
                    holder.viewFirstWhite.setVisibility(View.GONE);
                    holder.tvTime.setText(DateUtil.formatTime(new Date(items.get(position).getrTime()), 2, TimeZoneUtil.getServerTimeZone()));
                    holder.tvLoveTraceContext.setText(getTraceText(items.get(position).getrType(), items.get(position).getExt()));
                    String dateText = "";
                    // Labels are relative to the device clock. The same day as now gives today.
                    // The same day as now minus 86400000 ms (24 hours) gives yesterday. Anything
                    // else gets a formatted date in the server time zone.
                    if (DateUtil.isSameDayOfMillis(items.get(position).getrTime(), System.currentTimeMillis()))
                        dateText = "今天";
                    else if (DateUtil.isSameDayOfMillis(items.get(position).getrTime(), System.currentTimeMillis() - 86400000L))
                        dateText = "昨天";
                    else
                        dateText = DateUtil.formatTime(new Date(items.get(position).getrTime()), 3, TimeZoneUtil.getServerTimeZone());

                    holder.tvDate.setText(dateText);

                }
            } else {
                holder.rlTraceDate.setVisibility(View.VISIBLE);
                // Only position 0 shows viewFirstWhite; both other branches hide it.
                holder.viewFirstWhite.setVisibility(View.VISIBLE);
                holder.tvTime.setText(DateUtil.formatTime(new Date(items.get(position).getrTime()), 2, TimeZoneUtil.getServerTimeZone()));
                holder.tvLoveTraceContext.setText(getTraceText(items.get(position).getrType(), items.get(position).getExt()));

                String dateText = "";
                // Same today, yesterday and date choice as the day-change branch above.
                if (DateUtil.isSameDayOfMillis(items.get(position).getrTime(), System.currentTimeMillis()))
                    dateText = "今天";
                else if (DateUtil.isSameDayOfMillis(items.get(position).getrTime(), System.currentTimeMillis() - 86400000L))
                    dateText = "昨天";
                else
                    dateText = DateUtil.formatTime(new Date(items.get(position).getrTime()), 3, TimeZoneUtil.getServerTimeZone());

                holder.tvDate.setText(dateText);
            }


        }

        /**
         * Maps a record type code to display text. Three codes format their string resource with
         * the record's ext value, and the others ignore ext. Any unlisted code yields an empty
         * string, which leaves the row's text blank.
         */
        private String getTraceText(int traceType, String ext) {
            String traceText = "";
            switch (traceType) {
                case 1:
                    traceText = ResourceUtil.getStr(R.string.trace_online_welove);
                    break;
                case 26005:
                    traceText = ResourceUtil.getFormatStr(R.string.trace_photo_updata, ext);
                    break;
                case 25001:
                    traceText = ResourceUtil.getFormatStr(R.string.trace_add_checkin, ext);
                    break;
                case 25002:
                    traceText = ResourceUtil.getFormatStr(R.string.trace_complete_checkin, ext);
                    break;
                case 27000:
                    traceText = ResourceUtil.getStr(R.string.trace_ourfarm_checkin);
                    break;
                case 17002:
                    traceText = ResourceUtil.getStr(R.string.trace_change_cover_bg);
                    break;
                case 14000:
                    traceText = ResourceUtil.getStr(R.string.trace_ourhouse_checkin);
                    break;
                case 10001:
                    traceText = ResourceUtil.getStr(R.string.trace_issus_timeline);
                    break;
                case 15000:
                    traceText = ResourceUtil.getStr(R.string.trace_read_life);
                    break;
                case 11001:
                    traceText = ResourceUtil.getStr(R.string.trace_add_anni);
                    break;
                case 28000:
                    traceText = ResourceUtil.getStr(R.string.trace_read_period);
                    break;
                case 12001:
                    traceText = ResourceUtil.getStr(R.string.trace_add_wish);
                    break;
                case 13001:
                    traceText = ResourceUtil.getStr(R.string.trace_lovetree_watering);
                    break;
                case 13002:
                    traceText = ResourceUtil.getStr(R.string.trace_lovetree_sun);
                    break;

            }

            return traceText;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, because setItems assigns whatever list it is passed.
            return items != null ? items.size() : 0;
        }

        /**
         * Fields are package-private so the binding class can assign them and later clear them.
         * ButterKnife.bind in the constructor fills them from the item view.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_date)
            TextView tvDate;
            @BindView(R.id.iv_icon_date)
            ImageView ivIconDate;
            @BindView(R.id.rl_trace_date)
            RelativeLayout rlTraceDate;
            @BindView(R.id.view_first_white)
            View viewFirstWhite;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.iv_heart)
            ImageView ivHeart;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_love_trace_context)
            TextView tvLoveTraceContext;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }
    }
}
