/*
 * Replaces the private scroller that ViewPager uses for its page animations with one that ignores
 * the duration the pager asks for and always uses the given one.
 */
package com.talvotro.welove.tools.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.reflect.Field;

/** Scrolling helpers: how fast a ViewPager turns its pages. */
public class ScrollUtils {

    /** Makes the pager's page turns (setCurrentItem, swipe settle) take the duration (ms). */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, int duration) {
        try {
            // The field is looked up by name through reflection. If the ViewPager library lacks it
            // or access is refused, the pager keeps its own scroller and only a warning is logged.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(context, duration));
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeloveLog.w("ScrollUtils", "pager speed not set: " + e);
        }
    }

    /** A Scroller whose scrolls all take one duration. */
    static class FixedSpeedScroller extends Scroller {
        private final int duration;

        FixedSpeedScroller(Context context, int duration) {
            // This is a quintic ease-out, f(t) = (t-1)^5 + 1, so f(0)=0, f(0.5)=0.96875 and
            // f(1)=1; most of the distance is covered early in the scroll.
            super(context, (Interpolator) t -> {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            });
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
