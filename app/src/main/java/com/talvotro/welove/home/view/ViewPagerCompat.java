/*
 * A ViewPager subclass that adds no behaviour. Both constructors pass straight to ViewPager; the
 * (Context, AttributeSet) one is the one layout inflation calls.
 */
package com.talvotro.welove.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The app's ViewPager. */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
