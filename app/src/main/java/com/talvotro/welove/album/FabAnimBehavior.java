/*
 * Attached to a floating button inside a CoordinatorLayout, it accepts only vertical nested
 * scrolls. On each scroll step it weighs the sign of the consumed vertical distance against the
 * hidden flag. As a result, each change of direction starts one translation animation, and
 * repeated steps in the same direction start none.
 */
package com.talvotro.welove.album;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Slides a list's floating button out of sight below the screen while the list scrolls down and
 * back when it scrolls up; the screen may hear both animations start (setAnimatorListeners).
 */
public class FabAnimBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    private Animator.AnimatorListener hideListener;
    private Animator.AnimatorListener showListener;
    /**
     * Tracks the state the last animation was sent towards, which stops every scroll step from
     * restarting the same animation.
     */
    private boolean hidden;

    public FabAnimBehavior() {
    }

    public FabAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorListeners(Animator.AnimatorListener hideListener, Animator.AnimatorListener showListener) {
        this.hideListener = hideListener;
        this.showListener = showListener;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int axes, int type) {
        // Returning true only for vertical scrolls keeps horizontal ones from reaching
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A positive dyConsumed means the content moved further down its list. The button then
        // moves down by its height plus bottom margin: 56 px with a 16 px margin gives 72 px.
        if (dyConsumed > 0 && !hidden) {
            hidden = true;
            int margin = child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin : 0;
            // A null hideListener is passed as is, which also drops any listener left from the
            // show animation.
            child.animate().translationY(child.getHeight() + margin).setInterpolator(new LinearInterpolator())
                    .setListener(hideListener).start();
        } else if (dyConsumed < 0 && hidden) {
            hidden = false;
            // Translation returns to 0, the laid-out position, whatever distance the hide used.
            child.animate().translationY(0).setInterpolator(new LinearInterpolator())
                    .setListener(showListener).start();
        }
    }
}
