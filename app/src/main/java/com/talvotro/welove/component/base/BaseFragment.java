package com.talvotro.welove.component.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;

/**
 * Base of the list pages: the page's own view (createView, or initViews) sits in a frame with a
 * loading, an empty and an error state; the page starts loading, its data is asked for once the
 * view is made (initData), and it switches state with showContent / showEmpty /
 * showError (also named ...View). A tap on the error state reloads (reloadData, else onReload, else loadData).
 * onVisible/onShow and onHide follow the page becoming visible to the user or not.
 */
public class BaseFragment extends Fragment {

    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        contentView = createView(inflater, root, savedInstanceState);
        if (contentView != null) {
            root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ProgressBar progress = new ProgressBar(inflater.getContext());
        loadingView = progress;
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = stateText(root, R.string.life_page_empty);
        errorView = stateText(root, R.string.life_page_error);
        errorView.setOnClickListener(v -> {
            showLoading();
            reloadData();
        });
        showLoading();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private TextView stateText(FrameLayout root, int textRes) {
        TextView text = new TextView(root.getContext());
        text.setText(textRes);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }

    /** The page's own view; by default the one initViews makes. */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater, container, savedInstanceState);
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Asks for the page's first data, once its view is made. */
    protected void initData() {
    }

    /** Loads the page's data again; what onReload does by default. */
    protected void loadData() {
    }

    /** Asks for the data again after a failure; by default onReload. */
    protected void reloadData() {
        onReload();
    }

    protected void onReload() {
        loadData();
    }

    protected void onVisible() {
        onShow();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onHide();
        }
    }

    private void show(View shown) {
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    /** Ends the loading state: the page's own view shows. */
    public void hideLoading() {
        show(contentView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContentView() {
        showContent();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showErrorView() {
        showError();
    }
}
