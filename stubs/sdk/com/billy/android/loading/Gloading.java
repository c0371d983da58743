package com.billy.android.loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the Gloading library (com.billy.android:gloading, served by no Maven registry):
 * shows a loading, failed or empty state in a view (the wrapped view, a container) and hides it
 * on success. A tap on the failed state runs the holder's retry task.
 */
public class Gloading {

    private static final Gloading DEFAULT = new Gloading();

    public static Gloading getDefault() {
        return DEFAULT;
    }

    /** A holder that shows the states inside the given container view. */
    public Holder wrap(View view) {
        return new Holder(view);
    }

    /** The states of one wrapped view. */
    public static class Holder {

        private final View container;
        private Runnable retryTask;

        Holder(View container) {
            this.container = container;
        }

        public Holder withRetry(Runnable task) {
            this.retryTask = task;
            return this;
        }

        public void showLoading() {
            show(new ProgressBar(container.getContext()));
        }

        public void showLoadSuccess() {
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
            }
            container.setVisibility(View.GONE);
        }

        public void showLoadFailed() {
            TextView text = text("Loading failed. Tap to try again");
            text.setOnClickListener(v -> {
                if (retryTask != null) {
                    retryTask.run();
                }
            });
            show(text);
        }

        public void showEmpty() {
            show(text("Nothing here yet"));
        }

        private TextView text(String words) {
            TextView text = new TextView(container.getContext());
            text.setText(words);
            text.setGravity(Gravity.CENTER);
            return text;
        }

        private void show(View status) {
            container.setVisibility(View.VISIBLE);
            if (container instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) container;
                group.removeAllViews();
                FrameLayout frame = new FrameLayout(container.getContext());
                frame.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                group.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
