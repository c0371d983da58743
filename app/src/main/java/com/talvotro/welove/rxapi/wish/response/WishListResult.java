package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** Answer of the wish list: a page of the love space's wishes, newest first. */
public class WishListResult extends BaseResult {

    private List<Wish> wishes;

    public List<Wish> getWishes() {
        return wishes;
    }}
