/*
 * Pull-to-refresh header for the timeline that hides above its LinearLayout parent by a negative
 * top margin equal to its measured height. Dragging moves that margin through setTopMargin and
 * onPrepareFresh, which steps the frame animation and records a state number. onRefresh starts the
 * animation. onCompleteRefresh slides the header back up with CollapseAnimation and then notifies
 * the listener. reset jumps straight to the hidden margin without animating.
 */
package com.talvotro.welove.timeline.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.AnimImageView;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.refresh.PullHeaderRefresher;

public class TimelinePullHeaderRefresher extends PullHeaderRefresher {

    /**
     * 折叠动画
     */
    class CollapseAnimation extends Animation {
        private View mView;
        private int mMarginFrom, mMarginTo;
        private int mDuration;

        public CollapseAnimation(View view, int duration) {
            mDuration = duration;
            mView = view;
        }

        public void setTopMarginRange(int from, int to) {
            mMarginFrom = from;
            mMarginTo = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = mMarginFrom + (int) ((mMarginTo - mMarginFrom) * interpolatedTime);
            mView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(mDuration);
            setFillAfter(true);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    private static final int ANIMATION_TIME = 300;
    private AnimImageView mImageView;
    private CollapseAnimation mAnimation;

    public TimelinePullHeaderRefresher(LinearLayout parent) {
        super(parent, R.layout.timeline_refresh_header);
    }

    @Override
    protected void init() {
        // Measuring before adding gives the height needed for the hidden margin; getTopMargin and
        // CollapseAnimation both cast to LinearLayout.LayoutParams, which the params below
        // provide.
        PullToRefreshView.measureView(view);
        viewHeight = view.getMeasuredHeight();
        mAnimation = new CollapseAnimation(view, 500);

        LinearLayout.LayoutParams topMarginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        topMarginParams.topMargin = -viewHeight;

        parent.addView(view, topMarginParams);

        mImageView = (AnimImageView) view.findViewById(R.id.timeline_refresh_header_anim);
        AnimationDrawable animationDrawable = ResourceUtil.getAnimation(R.anim.timeline_refresh_header_anim);
        if (animationDrawable != null) {
            mImageView.setAnimationDrawable(animationDrawable);
        }

    }

    @Override
    public void onPrepareFresh(int topMargin) {
        // Detaching the collapse animation stops it from writing the margin while the user drags.
        view.setAnimation(null);
        // At or past margin 0 the forward frame step happens once, since state 3 blocks repeats; a
        // partly shown header steps back a frame; at or below the full hidden height nothing
        // changes.
        if (topMargin >= 0 && state != 3) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.nextFrame();
            state = 3;
        } else if (topMargin < 0 && topMargin > -viewHeight) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.previousFrame();
            state = 2;
        }
    }

    @Override
    public int getTopMargin() {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }

    @Override
    public void setTopMargin(int topMargin) {
        // Pull distance is capped at 30: 80 becomes 30, while negative values pass through
        // unchanged.
        topMargin = Math.min(topMargin, 30);
        view.setAnimation(null);
        LinearLayout.LayoutParams topMarginParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        topMarginParams.topMargin = topMargin;
        view.setLayoutParams(topMarginParams);
        parent.invalidate();
    }

    @Override
    public void setRefreshText(CharSequence text) {

    }

    @Override
    public void reset() {
        view.setAnimation(null);
        setTopMargin(-viewHeight);
    }

    @Override
    public void onRefresh() {
        state = 4;
        mImageView.start();
    }

    @Override
    public void onCompleteRefresh(PullToRefreshView.RefreshCompleteListener listener) {
        // The collapse starts from wherever the header is now, not from a fixed position.
        state = 2;
        mAnimation.setTopMarginRange(getTopMargin(), -viewHeight);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animationArg) {

            }

            @Override
            public void onAnimationRepeat(Animation animationArg) {

            }

            @Override
            public void onAnimationEnd(Animation animationArg) {
                // The image is made visible again at the end, even after the text overload hid it.
                mImageView.setVisibility(View.VISIBLE);
                view.setAnimation(null);
                if (listener != null) {
                    listener.onHeaderCompleteRefresh();
                }
            }
        });
        view.startAnimation(mAnimation);
    }

    @Override
    public void onCompleteRefresh(PullToRefreshView.RefreshCompleteListener listener, CharSequence text) {
        // This only starts the collapse, so the image is stopped and hidden during the slide and
        // shown again when it ends.
        onCompleteRefresh(listener);
        setRefreshText(text);
        mImageView.stop();
        mImageView.setVisibility(View.GONE);
    }
}
