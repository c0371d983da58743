package com.talvotro.welove.views.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * The state of a page whose content is loading: a spinner while it loads, an error with a reload
 * button when it failed, or a blank notice (with an optional publish button) when there is
 * nothing to show. Its listener hears the two buttons.
 */
public class WeloveLoadingView extends LinearLayout {

    /** Told about the view's buttons (and, by its owner, when the content shows). */
    public interface LoadingListener {
        // Screens name the same calls differently; each name hands over to the next.
        default void showContent() {
            onShowContent();
        }

        default void onShowContent() {
            onLoadingEnd();
        }

        default void onLoadingEnd() {
            showCommentList();
        }

        /** The group screens' names: the content shows (showContent), reload (onClickReload). */
        default void showCommentList() {
        }

        default void onClickReload() {
            onReload();
        }

        default void onReload() {
            onRetry();
        }

        default void onRetry() {
            retry();
        }

        default void retry() {
            retryLoad();
        }

        default void retryLoad() {
            onRetryClick();
        }

        default void onRetryClick() {
        }

        default void onClickPublish() {
        }

        default void onCancel() {
            onLoadingCancel();
        }

        default void onLoadingCancel() {
            onLoadingDismissed();
        }

        default void onLoadingDismissed() {
        }
    }

    private ProgressBar progress;
    private TextView message;
    private Button reloadButton;
    private Button publishButton;
    private LoadingListener listener;

    public WeloveLoadingView(Context context) {
        super(context);
    }

    public WeloveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the view's parts and shows the spinner. */
    public void init() {
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(getContext());
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(getContext());
        message.setId(R.id.welove_loading_message);
        message.setGravity(Gravity.CENTER);
        if (nightMode) {
            message.setTextColor(0xFFCCCCCC);
        }
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reloadButton = new Button(getContext());
        reloadButton.setId(R.id.welove_loading_reload);
        reloadButton.setText(R.string.welove_loading_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState();
                if (listener != null) {
                    listener.onClickReload();
                }
            }
        });
        addView(reloadButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        publishButton = new Button(getContext());
        publishButton.setId(R.id.welove_loading_publish);
        publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPublish();
                }
            }
        });
        addView(publishButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showLoadingState();
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to show: the description, and the publish button with its text in the given
     * visibility (View.VISIBLE / GONE).
     */
    public void showBlank(String description, int publishVisibility, String publishText) {
        progress.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText(description);
        publishButton.setVisibility(publishVisibility);
        publishButton.setText(publishText);
    }

    /**
     * Loading failed: the message (the network's own when the network was the cause) and the
     * reload button.
     */
    public void showError(boolean networkError, int messageRes) {
        progress.setVisibility(GONE);
        publishButton.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText(networkError ? R.string.welove_loading_network_error : messageRes);
        reloadButton.setVisibility(VISIBLE);
    }

    private void showLoadingState() {
        progress.setVisibility(VISIBLE);
        message.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
        publishButton.setVisibility(GONE);
    }

    /** Shows the spinner (building the view's parts the first time). */
    public void startLoading() {
        setVisibility(VISIBLE);
        if (progress == null) {
            init();
        } else {
            showLoadingState();
        }
    }

    /** The content has loaded: the view goes and its listener shows the content. */
    public void finishLoading() {
        setVisibility(GONE);
        if (listener != null) {
            listener.showContent();
        }
    }

    public void stopLoading() {
        finishLoading();
    }

    public void hideLoading() {
        finishLoading();
    }

    /** Loading failed: as showError, building the view's parts first when needed. */
    public void showFailed(boolean networkError, int messageRes) {
        if (progress == null) {
            init();
        }
        setVisibility(VISIBLE);
        showError(networkError, messageRes);
    }

    /** Nothing to show: the empty notice, with the publish button (its text) when asked for. */
    public void showEmpty(boolean showPublish, int publishVisibility, Object publishText) {
        if (progress == null) {
            init();
        }
        setVisibility(VISIBLE);
        showBlank(getContext().getString(R.string.welove_loading_empty), showPublish ? VISIBLE : GONE,
                publishText == null ? null : String.valueOf(publishText));
    }

    /** Light text on the dark page in night mode. */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (message != null) {
            message.setTextColor(nightMode ? 0xFFCCCCCC : 0xFF666666);
        }
    }

    private boolean nightMode;

    /** Drops the view's parts (the screen is going). */
    public void release() {
        removeAllViews();
        progress = null;
        listener = null;
    }
}
