package com.talvotro.welove.framework.tab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.views.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tab homes: a fragment area over a tab bar. The screen adds its tabs in
 * {@link #initTabs()} (each a fragment class and the id of its button); tapping a tab's button
 * shows that tab's fragment and hides the others. The fragments are made when first needed and
 * kept (by tag) across recreation; the current tab's index is saved as "curSelectedIndex".
 */
public abstract class BaseTabActivity extends BaseActivity {

    private static final String KEY_SELECTED_INDEX = "curSelectedIndex";
    private static final String TAG_PREFIX = "tab_fragment_";
    /** The data of the pending-notice dialog (createConfirmDialog); a String, as its listeners expect. */
    private static final String POPUP_KEY = "NOTIFY_DIALOG";

    /** The tab bar; its buttons are the tabs' buttons in tab order. */
    protected TabBar tabBar;

    private final List<TabEntry> tabs = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private int currentTabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_frame_layout);
        tabBar = (TabBar) findViewById(R.id.tab_bar);

        initTabs();

        int index = getDefaultTabIndex();
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(KEY_SELECTED_INDEX, index);
        }
        if (index >= 0 && index < tabs.size()) {
            createFragment(index);
        }
    }

    /** Adds the screen's tabs (addTab), in order; called once from onCreate. */
    protected abstract void initTabs();

    /**
     * The tab shown when the screen starts, or -1 when the screen chooses it itself (it then calls
     * createFragment). The first tab unless the screen says otherwise.
     */
    protected int getDefaultTabIndex() {
        return 0;
    }

    /** Adds a tab: its button goes at the end of the tab bar. */
    protected void addTab(final TabEntry entry) {
        final int index = tabs.size();
        tabs.add(entry);
        fragments.add(null);
        TabRadioButton button = tabBar.addTabButton(entry.getButtonId());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != currentTabIndex) {
                    createFragment(index);
                } else {
                    tabBar.check(entry.getButtonId());
                }
            }
        });
    }

    /**
     * Shows the tab's fragment (adding it the first time), hides the other tabs' fragments and
     * checks the tab's button; returns the fragment.
     */
    protected Fragment createFragment(int tabIndex) {
        Fragment fragment = getFragment(tabIndex);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment other = fragments.get(i);
            if (i != tabIndex && other != null && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.tab_fragment_container, fragment, TAG_PREFIX + tabIndex);
        }
        transaction.commitAllowingStateLoss();
        currentTabIndex = tabIndex;
        tabBar.check(tabs.get(tabIndex).getButtonId());
        return fragment;
    }

    /**
     * The fragment of the tab at the index: the one the fragment manager holds, else a new one of
     * the tab's class (not yet shown); null for an index out of range.
     */
    public Fragment getFragment(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= tabs.size()) {
            return null;
        }
        Fragment fragment = fragments.get(tabIndex);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag(TAG_PREFIX + tabIndex);
            if (fragment == null) {
                try {
                    fragment = tabs.get(tabIndex).getFragmentClass().newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("Cannot make the fragment of tab " + tabIndex, e);
                }
            }
            fragments.set(tabIndex, fragment);
        }
        return fragment;
    }

    /** The index of the tab shown, or -1 before one is. */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /** The fragment of the tab shown, or null before one is. */
    public Fragment getCurrentFragment() {
        return currentTabIndex < 0 ? null : getFragment(currentTabIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_INDEX, currentTabIndex);
    }

    /** Whether a pop-up notice waits that has not been shown to the user yet. */
    protected boolean hasPendingPopup() {
        return !DataManager.getInstance().isNotified(POPUP_KEY);
    }

    /**
     * The dialog of a pending notice that the connection is blocked: confirming opens the network
     * settings. Its data is a String (the notice's key); the screen sets the listener.
     */
    protected ConfirmDialog createConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.str_xmpp_notification_default_title));
        dialog.setContent(getString(R.string.tab_popup_network_content));
        dialog.setConfirmText(getString(R.string.tab_popup_network_settings));
        dialog.setData(POPUP_KEY);
        return dialog;
    }

    /** Whether back asks before leaving: only when leaving this screen closes the app. */
    protected boolean isExitConfirmEnabled() {
        return isTaskRoot();
    }

    /** The dialog asking whether to leave the app; confirming closes this screen. */
    protected ConfirmDialog getExitPromptDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getString(R.string.tab_exit_prompt));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int requestCode) {
                finish();
            }

            @Override
            public void onCancel(Object data, int requestCode) {
            }
        });
        return dialog;
    }
}
