package com.talvotro.welove.wish.fragment;

/** The screen that holds the wish tabs hears when a tab's view is made. */
public interface WishFragmentCallback {

    void onFragmentCreateView(int position);
}
