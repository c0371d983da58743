package com.talvotro.welove.wish.data;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.wish.Photo;
import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.wish.model.WishMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The wishes the new wish list shows, shared by its three tabs, and the state of its last list
 * request (WishListActivity.API_REQUEST_RESULT_*). A wish already held (same server id) is not
 * added twice.
 */
public class WishDataManager {

    private static WishDataManager instance;

    private final List<WishMessage> wishes = new ArrayList<>();
    private int requestState;

    public static synchronized WishDataManager getInstance() {
        if (instance == null) {
            instance = new WishDataManager();
        }
        return instance;
    }

    public List<WishMessage> getWishes() {
        return wishes;
    }

    /** Adds the server's wishes at the end, skipping those already held. */
    public void addWishes(List<Wish> serverWishes) {
        if (serverWishes == null) {
            return;
        }
        for (Wish wish : serverWishes) {
            if (indexOf(wish.getWishId()) < 0) {
                wishes.add(toMessage(wish));
            }
        }
    }

    public int getRequestState() {
        return requestState;
    }

    public void setRequestState(int requestState) {
        this.requestState = requestState;
    }

    /** Forgets the wishes and the request state. */
    public void release() {
        wishes.clear();
        requestState = 0;
    }

    private int indexOf(long wishId) {
        for (int i = 0; i < wishes.size(); i++) {
            if (wishes.get(i).getWishId() == wishId) {
                return i;
            }
        }
        return -1;
    }

    private static WishMessage toMessage(Wish wish) {
        Extension extension = wish.getExtension() == null ? null : Extension.fromString(wish.getExtension());
        Photo photo = wish.getPhoto();
        return new WishMessage(wish.getUserId(), wish.getWishId(), wish.getText(),
                photo == null ? null : photo.getPhotoUrl(), photo == null ? 0 : photo.getWidth(),
                photo == null ? 0 : photo.getHeight(), wish.getRealize(),
                DateUtil.parseTime(wish.getTime(), TimeZoneUtil.getServerTimeZone()), wish.getReplySubType(),
                extension == null ? null : extension.getCid(), 0, photo == null ? 1 : 2);
    }
}
