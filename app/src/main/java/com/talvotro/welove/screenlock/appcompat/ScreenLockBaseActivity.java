package com.talvotro.welove.screenlock.appcompat;

import android.os.Bundle;

import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.screenlock.ScreenLockManager;

/**
 * Base of the screens that the passcode lock guards: when the app comes back to the foreground on
 * one of them, it opens the passcode screen (see ScreenLockManager).
 */
public class ScreenLockBaseActivity extends BaseActivity implements com.rx.lifecycle.components.base.RequestContext {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTheme();
        super.onCreate(savedInstanceState);
        ScreenLockManager.getInstance().watch(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenLockManager.getInstance().onScreenResumed(this);
    }

    /** Sets the screen's theme before its views are made; a screen with its own look overrides it. */
    protected void initTheme() {
    }

    /** Colours the status bar (0: transparent). */
    public void changeStatusColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * The load states of a screen that loads its content (a screen with a state view overrides
     * them; see Gloading): loaded, failed (a tap then calls onLoadRetry) and empty. (Loading
     * itself is each screen's own showLoading.)
     */
    public void showLoadSuccess() {
    }

    public void showLoadFailed() {
    }

    public void showEmpty() {
    }

    /** Loads the content again after a failure. */
    protected void onLoadRetry() {
    }

    private boolean needNightMode;

    /**
     * Whether this screen follows night mode (the system's dark theme): a screen that does turns
     * dark with it; the others stay light.
     */
    public void setNeedNightMode(boolean needNightMode) {
        this.needNightMode = needNightMode;
        getDelegate().setLocalNightMode(needNightMode
                ? androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                : androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
    }

    public boolean isNeedNightMode() {
        return needNightMode;
    }

    /**
     * Registers a view whose attribute follows the theme's colours; the colour of the resource is
     * applied now ("radioTextColor" and "textColor": the view's text colour).
     */
    public void dynamicAddView(android.view.View view, String attrName, int colorRes) {
        if (view instanceof android.widget.TextView
                && ("radioTextColor".equals(attrName) || "textColor".equals(attrName))) {
            ((android.widget.TextView) view).setTextColor(
                    androidx.core.content.ContextCompat.getColorStateList(this, colorRes));
        }
    }
}
