package com.talvotro.welove.wish.fragment;

/** What a wish tab asks of its screen: reload, the next older page, and sending a failed wish again. */
public interface WishListListener {

    void reLoadData();

    void getPastWishDate();

    /** photoPath: the wish's photo (empty for a text wish); extension: its client id. */
    void reSendWish(String photoPath, String text, String extension);
}
