package com.talvotro.welove.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * A screen with a tool bar as its action bar: the layout set with setContentView goes under the
 * bar, and getActionBarCompat gives the bar to set up or hide.
 */
public class BaseToolbarActivity extends ScreenLockBaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        frame.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(frame);
        setSupportActionBar(toolbar);
    }

    /** The screen's action bar (its tool bar). */
    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
