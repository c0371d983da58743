/*
 * Extends ListView so that it asks for more rows on its own, either at the top through a header
 * view or at the end through a footer view. The list registers itself as its own scroll listener.
 * When scrolling stops with the list longer than the screen and the first or last data row
 * showing, it puts that end into the loading state and calls the matching listener 500 ms later.
 * The caller must call finishHeadLoad or onFootLoadFinished to return that end to idle.
 * finishHeadLoad also uses the row count and offset saved when the load started to keep the same
 * row in view after rows are added at the front. Only one end is in the loading state at a time.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;

import java.util.ArrayList;

public class ListViewAutoLoad extends ListView implements AbsListView.OnScrollListener{

	private LayoutInflater inflater;
	private View footView, headView;
	private TextView footTipView, headTipView;
	private ProgressBar footProgress, headProgress;
	private RelativeLayout headProgressLayout;

	/**
	 * These flags decide whether the header or footer view exists and whether scrolling or a click
	 * on it may start a load.
	 */
	private boolean canAutoLoadHead = false;
	private boolean canAutoLoadFoot = false;
	/**
	 * Extra listeners get every onScroll call, but get onScrollStateChanged only in the idle case
	 * that onScrollStateChanged handles itself.
	 */
	private ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

	/**
	 * LOAD_MORE is 0, the default int value, so headState and footState both start idle.
	 */
	private final static int LOAD_MORE = 0;
	private final static int LOADING = 1;

	private OnFootLoadListener footLoadListener;
	private OnHeadLoadListener headLoadListener;

	/**
	 * Despite its name, onScroll sets this to true whenever the list holds more rows than are
	 * visible, whatever the direction. Auto loads only fire while it is true.
	 */
	private boolean isScrollingDown;
	private int lastVisibleItem;
	private int lastHeadVisible = -1;
	private int lastFootVisible = -1;
	private int remainingItems;
	private int firstVisibleItem;
	/**
	 * These are written when a load starts. finishHeadLoad uses them to put the previously first
	 * row back at the same pixel offset.
	 */
	private int savedTop;  
	private int savedItemCount;
	private int headState;
	private int footState;
	
	private int scrollOffset = 0;

	public ListViewAutoLoad(Context context) {
        super(context);
        initialize(context);
	}

	public ListViewAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ListViewAutoLoad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) { 
		// The list must stay its own scroll listener for auto loading to work, so replacing it is
		// refused and outside listeners go through addOnScrollListener.
		throw new Error(" use addOnScrollListener instead"); 
	}
	
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}

	private void initialize(Context context){
		this.setOnLongClickListener(null);
		inflater = LayoutInflater.from(context);
		// The super call is needed because this class's own setOnScrollListener throws.
		super.setOnScrollListener(this);
	}

	/** Adds a listener that hears the list's scroll events after the list itself. */
	public void addOnScrollListener(OnScrollListener l) {
		scrollListeners.add(l);
	}

	public void setCanAutoLoadHead(boolean canAutoLoad) {
		canAutoLoadHead = canAutoLoad;
		if (canAutoLoadHead) {
			// The header is added only when the list has no header at all, so any header added
			// elsewhere keeps this one from being created.
			if (getHeaderViewsCount() == 0) {
				initHeadView();
			}
		} else {
			if (headView != null) {
				// The headView reference is kept. Enabling again finds zero headers and inflates a
				// new view.
				removeHeaderView(headView);
			}
		}
	}

	public void setCanAutoLoadFoot(boolean canAutoLoad) {
		canAutoLoadFoot = canAutoLoad;
		if (canAutoLoadFoot) {
			if (getFooterViewsCount() == 0) {
				initFootView();
			}
		} else {
			if (footView != null) {
				removeFooterView(footView);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private void initHeadView() {
		headView = inflater.inflate(R.layout.listview_auto_load_head, null);
		headProgress = (ProgressBar) headView.findViewById(R.id.listview_auto_load_head_progress);
		headProgressLayout = (RelativeLayout)headView.findViewById(R.id.header_progressbar_layout);
		headTipView = (TextView) headView.findViewById(R.id.listview_auto_load_head_tip);
		configureHeadView(headView);
		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click starts a load only when neither end is already loading.
				if (canAutoLoadHead && footState != LOADING && headState != LOADING) {
					headState = LOADING;
					startHeadLoad();
				}
			}
		});
		// The header is added as not selectable.
		addHeaderView(headView, null, false);
		updateHeadView();
	}	
	
	private void initFootView() {
		footView = inflater.inflate(R.layout.listview_auto_load_foot, null);
		footView.setVisibility(View.VISIBLE);
		footProgress = (ProgressBar) footView.findViewById(R.id.listview_auto_load_foot_progress);
		footTipView = (TextView) footView.findViewById(R.id.listview_auto_load_foot_tip);
		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canAutoLoadFoot && footState != LOADING && headState != LOADING) {
					footState = LOADING;
					startFootLoad();
				}
			}
		});
		addFooterView(footView);
		updateFootView();
	}
	

	private void configureHeadView(View view) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Rows are counted without header and footer. For example, with one of each,
		// firstVisibleItem 13, 8 visible and 22 in total: lastVisibleItem is 19 and remainingItems
		// is 20, so the foot test 19 >= 19 in onScrollStateChanged passes.
		lastVisibleItem = firstVisibleItem + visibleItemCount - getHeaderViewsCount() - getFooterViewsCount();
		remainingItems = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (totalItemCount > visibleItemCount) {
			isScrollingDown = true;
		} else {
			isScrollingDown = false;
		}
		for (int i = 0; i < scrollListeners.size(); i++) {
			scrollListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state 0 is AbsListView.SCROLL_STATE_IDLE, so loads are checked only once
		// scrolling has stopped.
		if (scrollState == 0 && isScrollingDown) {
			if ((canAutoLoadHead && firstVisibleItem == 0) && headState != LOADING) {
				startHeadLoad();
			}
	
			// Both loads can pass their tests in the same call, and a started foot load then
			// resets headState to LOAD_MORE.
			if ((canAutoLoadFoot && lastVisibleItem >= remainingItems - 1) && footState != LOADING) {
				startFootLoad();
			}
			// Outside listeners are told of state changes only when the list is idle and longer
			// than the screen.
			for (int i = 0; i < scrollListeners.size(); i++) {
				scrollListeners.get(i).onScrollStateChanged(view, scrollState);
			}
		}
	}

	public void setOnFootLoadListener(OnFootLoadListener loadLisentrt) {
		// A null listener is ignored and leaves the previous one in place.
		if (loadLisentrt != null) {
			footLoadListener = loadLisentrt;
			if (canAutoLoadFoot && getFooterViewsCount() == 0) {
				initFootView();
			}
		}
	}

	public void setOnHeadLoadListener(OnHeadLoadListener loadLisentrt) {
		if (loadLisentrt != null) {
			headLoadListener = loadLisentrt;
			if (canAutoLoadHead && getHeaderViewsCount() == 0) {
				initHeadView();
			}
		}
	}

	public void finishHeadLoad() {
		headState = LOAD_MORE;
		updateHeadView();
		// This restores the old first row. For example, with savedItemCount 20, 30 rows after the
		// load and one header, the list selects position 30 - 20 + 1 = 11. That is where the old
		// row 0 now sits, and savedTop keeps its old offset.
		setSelectionFromTop(this.getAdapter().getCount() - savedItemCount + getHeaderViewsCount(), savedTop);
	}



	public void onFootLoadFinished() {
		footState = LOAD_MORE;
		updateFootView();
	}

	private void startFootLoad() {
		if (footLoadListener != null) {
			// Setting the other end idle keeps only one loading indicator showing.
			headState = LOAD_MORE;
			footState = LOADING;
			updateFootView();
			updateHeadView();
			
			// getChildAt indexes only the children now on screen. If no child exists at this
			// index, the header height is used, and if there is no header either, savedTop keeps
			// its old value.
			View v = this.getChildAt(this.getAdapter().getCount() + getHeaderViewsCount() - 1);
			if (v != null) {
				savedTop = v.getTop();
			} else if(headView != null) {
				savedTop = headView.getHeight();
			}
			savedItemCount = this.getAdapter().getCount();
			// The listener runs on the UI thread 500 ms after the footer shows its loading state.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					footLoadListener.onFootLoad();
				}
			}, 500);
		}
	}

	private void startHeadLoad() {
		if (headLoadListener != null) {
			headState = LOADING;
			footState = LOAD_MORE;
			updateFootView();
			updateHeadView();
			savedItemCount = this.getAdapter().getCount();
			
			// With the top of the list on screen, the child after the headers is the first data
			// row, and its top is the offset finishHeadLoad restores.
			View v = this.getChildAt(0 + getHeaderViewsCount());
			if (v != null) {
				savedTop = v.getTop();
			} else {
				savedTop = headView != null ? headView.getHeight() : 0;
			}
			postDelayed(new Runnable() {
				@Override
				public void run() {
					headLoadListener.onHeadLoad();
				}
			}, 500);
		}
	}

	private void updateFootView() {
		if (footView != null) {
			// INVISIBLE rather than GONE keeps the footer's height while idle.
			if (footState == LOAD_MORE) {
				footTipView.setText(R.string.load_more);
				footTipView.setVisibility(View.INVISIBLE);
				footProgress.setVisibility(View.INVISIBLE);
			} else {
				footTipView.setText(R.string.pull_to_refresh_footer_refreshing_label);
				footTipView.setVisibility(View.VISIBLE);
				footProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateHeadView() {
		if (headView != null) {
			if (headState == LOAD_MORE) {
				headTipView.setText(R.string.load_more);
				headTipView.setVisibility(View.INVISIBLE);
				headProgressLayout.setVisibility(View.INVISIBLE);
			} else {
				headTipView.setText(R.string.pull_to_refresh_footer_refreshing_label);
				headTipView.setVisibility(View.VISIBLE);
				headProgressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The older screens' name for the foot load: auto-loading at the end of the list. */
	public void setAutoLoadEnabled(boolean enabled) {
		setCanAutoLoadFoot(enabled);
	}

	/** The older screens' name for the foot load listener. */
	public void setLoadMoreListener(final LoadMoreListener listener) {
		// A null listener passes null on, which setOnFootLoadListener ignores.
		setOnFootLoadListener(listener == null ? null : new OnFootLoadListener() {
			@Override
			public void onFootLoad() {
				listener.onLoadMore();
			}
		});
	}

	/** The older screens' name for onFootLoadFinished. */
	public void onLoadMoreComplete() {
		onFootLoadFinished();
	}

	/** Shows (true) or hides the foot's loading indicator while the list is being (re)loaded. */
	public void setRefreshing(boolean refreshing) {
		// No listener is called here. While the state is LOADING, scroll and click foot loads are
		// blocked.
		footState = refreshing ? LOADING : LOAD_MORE;
		updateFootView();
	}

	/** Hears that the end of the list was reached (the older screens' OnFootLoadListener). */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Called after a foot load starts. The implementer appends rows and then calls
	 * onFootLoadFinished.
	 */
	public interface OnFootLoadListener {
		public void onFootLoad();
	}

	/**
	 * Called after a head load starts. The implementer adds rows at the front and then calls
	 * finishHeadLoad so the view stays on the same row.
	 */
	public interface OnHeadLoadListener {
		public void onHeadLoad();
	}

}
