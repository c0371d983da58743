package com.talvotro.welove.mvp.maincover;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.mvp.maincover.album.MainAlbumEditFragment;
import com.talvotro.welove.mvp.maincover.base.CoverSwipeCallback;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.mvp.maincover.cover.MainCoverFragment;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.mvp.maingame.MainGameFragment;

/**
 * The home's pages. The frame (MainCoverActivity) holds the tabbed home (MainBaseFragment) and,
 * swiped to, the cover-background page (MainAlbumEditFragment); the tabbed home holds the cover,
 * discovery and game tabs. Each page is made once and handed out again by getItem/getFragment.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private final CoverSwipeCallback swipeCallback;

    /** The frame's pages: the tabbed home, then the cover-background page. */
    public MainPagerAdapter(FragmentManager fm, CoverSwipeCallback swipeCallback) {
        super(fm);
        this.fragmentManager = fm;
        this.viewPager = null;
        this.swipeCallback = swipeCallback;
        this.fragments = new Fragment[2];
    }

    /** The tabbed home's pages: cover, discovery and game. */
    public MainPagerAdapter(FragmentManager fm, ViewPager viewPager, MainBaseFragment baseFragment) {
        super(fm);
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.swipeCallback = null;
        this.fragments = new Fragment[3];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = create(position);
        }
        return fragments[position];
    }

    private Fragment create(int position) {
        if (viewPager == null) {
            if (position == 0) {
                MainBaseFragment baseFragment = new MainBaseFragment();
                baseFragment.setSwipeController(swipeCallback);
                return baseFragment;
            }
            return new MainAlbumEditFragment();
        }
        switch (position) {
            case 0:
                return new MainCoverFragment();
            case 1:
                return new MainDiscoveryFragment();
            default:
                return new MainGameFragment();
        }
    }

    /** The page made so far at this position, or null when it does not exist yet. */
    public Fragment getFragment(int position) {
        if (fragments[position] == null && viewPager != null) {
            // After a restore the pages come back from the fragment manager under the pager's tags.
            fragments[position] = fragmentManager.findFragmentByTag(
                    "android:switcher:" + viewPager.getId() + ":" + getItemId(position));
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the pager reuses the saved page without calling getItem, so it is kept here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        if (viewPager == null && position == 0) {
            ((MainBaseFragment) fragment).setSwipeController(swipeCallback);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
