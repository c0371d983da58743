// Stand-in for Airbnb's Lottie animation view (com.airbnb.lottie). It draws no animation: it is a
// plain ImageView; playing (c()) runs the added listeners' start and end at once, so callers that
// wait for the end go on.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {

    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a listener of the animation (Lottie: addAnimatorListener). */
    public void a(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    /** Plays the animation (Lottie: playAnimation): at once from start to end. */
    public void c() {
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(animator);
        }
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(animator);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
