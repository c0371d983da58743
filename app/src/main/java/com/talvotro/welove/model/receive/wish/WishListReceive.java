package com.talvotro.welove.model.receive.wish;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** The answer to a wish list request: a page of the love space's wishes, newest first. */
public class WishListReceive extends BaseReceive {

    private List<Wish> wishes;

    public List<Wish> getWishes() {
        return wishes;
    }
}
