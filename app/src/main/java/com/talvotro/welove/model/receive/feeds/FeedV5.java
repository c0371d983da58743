package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.chat.network.model.Feed;

/**
 * One feed of a v5 chat feed page: the chat feed as the server lists it (see chat.network.model.Feed).
 */
public class FeedV5 extends Feed {
}
