package com.talvotro.welove.wish.listener;

import android.view.View;
import android.widget.Button;

import com.talvotro.welove.wish.WishActivity;

/** A tab button of the old wish list: selects that tab (0 ours, 1 mine, 2 the partner's) and loads it. */
public class TabClickListener implements View.OnClickListener {

    private final WishActivity activity;

    public TabClickListener(WishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Button[] tabs = activity.getTabButtons();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(tabs[i] == v);
            if (tabs[i] == v) {
                activity.setCurrentTab(i);
                activity.loadWishes(i, 0);
            }
        }
    }
}
