/*
 * Feeds two pages to a ViewPager2, each a DynamicListFragment for a different user id from
 * UserSession.
 */
package com.talvotro.welove.dynamic.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talvotro.welove.dynamic.DynamicListFragment;
import com.talvotro.welove.session.UserSession;

/** The two pages of the moments screen: page 0 the partner's moments, page 1 my own. */
public class DynamicPagerAdapter extends FragmentStateAdapter {

    public DynamicPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        UserSession session = UserSession.getInstance();
        // The ids are read when a page's fragment is created, not on each display; page 0 gets the
        // partner's id and page 1 the user's own.
        return DynamicListFragment.newInstance(position == 0 ? session.getPartnerId() : session.getUserId());
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
