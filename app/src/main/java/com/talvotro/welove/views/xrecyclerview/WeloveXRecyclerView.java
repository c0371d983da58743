package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items, pull-down refresh (a refresh header at the
 * top) and load-more (a footer that shows while the next page loads, asked for when the last row
 * comes into view). The listener hears onRefresh and onLoadMore; the owner ends them with
 * refreshComplete and loadMoreComplete. Positions the layout manager reports count the refresh
 * header and the header views.
 */
public class WeloveXRecyclerView extends RecyclerView {

    /** Told when the user pulls the list down (refresh) or reaches its end (load more). */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The old screens' name for LoadingListener. */
    public interface RecyclerLoadingListener extends LoadingListener {
    }

    private static final int TYPE_REFRESH_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_HEADER_BASE = -2000;
    /** How far (pixels) the list must be pulled down from its top to refresh. */
    private static final int PULL_DISTANCE = 120;

    private final List<View> headerViews = new ArrayList<>();
    private final FrameLayout refreshHeader;
    private final FrameLayout footer;
    private final ProgressBar footerProgress;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** Set by setNoMore: the list has no further page, so its end asks for none (until a refresh). */
    private boolean noMore;
    private int loadingMoreProgressStyle;
    private float pullStartY = -1;

    public WeloveXRecyclerView(Context context) {
        this(context, null);
    }

    public WeloveXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new FrameLayout(context);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar refreshProgress = new ProgressBar(context);
        refreshHeader.addView(refreshProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshHeader.setVisibility(View.GONE);

        footer = new FrameLayout(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = new ProgressBar(context);
        footer.addView(footerProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        TextView footerText = new TextView(context);
        footerText.setText(R.string.xrecyclerview_loading_more);
        footer.addView(footerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footer.setVisibility(View.GONE);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /** Adds a view above the items (below the refresh header). */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** The view at the very top that shows while a pull-down refresh runs. */
    public View getRefreshHeader() {
        return refreshHeader;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(View.GONE);
        }
    }

    /** The look of the load-more spinner (a style number of the list); kept for the footer. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Ends a pull-down refresh: the refresh header hides. */
    public void refreshComplete() {
        refreshing = false;
        noMore = false;
        refreshHeader.setVisibility(View.GONE);
    }

    /** Ends a load-more: the footer hides, and the end of the list may ask for more again. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    /** Ends a refresh that failed (the list keeps what it showed). */
    public void refreshFailed() {
        refreshComplete();
    }

    public void refreshError() {
        refreshComplete();
    }

    /** Ends a load-more that failed; the end of the list may ask again. */
    public void loadMoreFailed() {
        loadMoreComplete();
    }

    public void loadMoreError() {
        loadMoreComplete();
    }

    /** Ends a load-more with the news that there is no further page: the end asks for no more. */
    public void setNoMore() {
        noMore = true;
        loadMoreComplete();
    }

    /** Ends whichever of refresh and load-more runs. */
    public void finishLoading() {
        refreshComplete();
        loadMoreComplete();
    }

    /** Whether the list is scrolled to its very top. */
    public boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = canScrollVertically(-1) ? -1 : e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0 && !canScrollVertically(-1)) {
                        pullStartY = e.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pullStartY >= 0 && e.getRawY() - pullStartY > PULL_DISTANCE && loadingListener != null) {
                        refreshing = true;
                        refreshHeader.setVisibility(View.VISIBLE);
                        loadingListener.onRefresh();
                    }
                    pullStartY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /** Asks for the next page when the last row is in view and no load or refresh runs. */
    private void checkLoadMore() {
        if (!loadingMoreEnabled || noMore || loadingMore || refreshing || loadingListener == null || wrapAdapter == null
                || wrapAdapter.inner.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    /** The list's adapter around the owner's: refresh header, header views, the items, footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /** Rows above the owner's items: the refresh header and the header views. */
        private int offset() {
            return 1 + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE - (position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - offset());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footer);
            }
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headerViews.size()) {
                View header = headerViews.get(TYPE_HEADER_BASE - viewType);
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - offset());
        }
    }

    /** The holder of the list's own rows (refresh header, header views, footer). */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /** The same as isOnTop. */
    public boolean isAtTop() {
        return isOnTop();
    }

    /** The same as setNoMore. */
    public void markNoMore() {
        setNoMore();
    }
}
