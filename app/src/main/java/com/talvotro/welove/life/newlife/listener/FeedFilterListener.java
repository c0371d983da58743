package com.talvotro.welove.life.newlife.listener;

/**
 * The filter bar over a tab's feeds: all, essence (good) or newest. The list adapter reports taps
 * as onFeed...Click; the page implements on...TabSelected, to which the taps lead.
 */
public interface FeedFilterListener {

    void onAllTabSelected();

    void onGoodTabSelected();

    void onNewTabSelected();

    default void onFeedAllClick() {
        onAllTabSelected();
    }

    default void onFeedGoodClick() {
        onGoodTabSelected();
    }

    default void onFeedNewClick() {
        onNewTabSelected();
    }
}
