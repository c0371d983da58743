package com.talvotro.welove.rxapi.wish.service;

import com.talvotro.welove.rxapi.wish.response.AddWishReplyResult;
import com.talvotro.welove.rxapi.wish.response.AddWishResult;
import com.talvotro.welove.rxapi.wish.response.UgcGetResult;
import com.talvotro.welove.rxapi.wish.response.WishListResult;
import com.talvotro.welove.rxapi.wish.response.WishReplyListResult;
import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** Retrofit endpoints of the love space's wishes. Each call is a POST with query parameters. */
public interface WishApiService {

    /** A page of the love space's wishes, newest first. */
    @POST("v1/wish/list")
    Observable<WishListResult> list(@Query("love_space_id") long loveSpaceId, @Query("start") int start,
            @Query("count") int count);

    /** Adds a wish with its text, extension and the id of its uploaded photo (0: none). */
    @POST("v5/wish/add")
    Observable<AddWishResult> add(@Query("photo_id") long photoId, @Query("text") String text,
            @Query("extension") String extension);

    /** One wish of the love space by its id. */
    @POST("v5/ugc/get")
    Observable<UgcGetResult> get(@Query("love_space_id") long loveSpaceId, @Query("subject_id") long subjectId);

    /** The partner's replies to a wish. */
    @POST("v5/wish/reply/list")
    Observable<WishReplyListResult> replies(@Query("wish_id") long wishId);

    /** Deletes one of the user's wishes. */
    @POST("v5/wish/delete")
    Observable<SimpleResult> delete(@Query("wish_id") long wishId);

    /** Marks one of the user's wishes as come true (1) or not (0). */
    @POST("v5/wish/realize")
    Observable<SimpleResult> realize(@Query("wish_id") long wishId, @Query("realize") int realize);

    /** Replies to the partner's wish with a reply type (50002-50007). */
    @POST("v5/wish/reply/add")
    Observable<AddWishReplyResult> reply(@Query("wish_id") long wishId, @Query("sub_type") int subType,
            @Query("extension") String extension);
}
