/*
 * Retrofit interface for the community feed endpoints: publishing, listing, commenting, replying,
 * reporting, admin actions and read statistics. Retrofit generates the implementation, and each
 * method returns an RxJava 1 Observable that emits the parsed response type. All requests are
 * POSTs, but nearly every argument travels as a URL query parameter rather than in the body.
 * Paging is done through a cursor argument, which is `time`, `from_id` or `begin` depending on the
 * endpoint. Calls that only report success or failure return the shared ApiResponse type, while
 * data-bearing calls use the dedicated result classes.
 */
package com.talvotro.welove.rxapi.newLife.service;

import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedReplyListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHomeResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.network.ApiResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

import rx.Observable;

public interface NewLifeService {

    @POST("v5/bbs/report/post")
    Observable<ApiResponse> reportPost(@Query("feed_id") long feedId, @Query("comment_id") long commentId, @Query("reason") String reason);

    /**
     * All message ids go in one string parameter, so the caller must join them into whatever
     * format the server expects before calling.
     */
    @POST("v5/bbs/msg/delete")
    Observable<ApiResponse> delMsg(@Query("msg_ids") String ids);

    @FormUrlEncoded
    @POST("v5/bbs/feed/publish")
    Observable<LifeFeedPublishResult> doLifeFeedPublish(@Query("title") String title, @Field("content") String content, @Query("photo_ids") String photoIds, @Query("tab_id") int tab_id, @Query("tell") int isTell);

    @POST("v5/bbs/feed/detail")
    Observable<LifeFeedDetailResult> getLifeFeedDetail(@Query("feed_id") long feedId, @Query("user_id") long userId, @Query("order") int order, @Query("tab_id") int tabId);

    /**
     * One endpoint serves several feed actions, chosen by the integer `action`. `comment_id` and
     * `item_id` narrow which element the action applies to.
     */
    @POST("v5/bbs/action")
    Observable<ApiResponse> doLifeFeedAction(@Query("feed_id") long feedId, @Query("comment_id") long commentId, @Query("action") int action, @Query("item_id") long itemId);

    @POST("v5/bbs/reply/list")
    Observable<LifeFeedReplyListResult> getReplyList(@Query("comment_id") long commentId, @Query("feed_id") long feedId, @Query("from_id") long fromId);

    /**
     * Takes the tab, top and type filters, a sort order, and a `time` cursor for paging.
     */
    @POST("v5/bbs/feed/list")
    Observable<LifeFeedListResult> getLifeFeedList(@Query("tab_id") int tabId, @Query("top") int top, @Query("type") int type, @Query("order") int order, @Query("time") long time);

    @POST("v5/bbs/feed/pub_list")
    Observable<LifeFeedListResult> getMypublishList(@Query("time") long time);

    @POST("v5/bbs/comment/hot")
    Observable<LifeFeedCommentsResult> getLifeCommentHot(@Query("feed_id") long feedId, @Query("begin") int begin, @Query("tab_id") int tabId);

    @POST("v5/bbs/my/msg")
    Observable<LifeNotificationReplyResult> getNotificationReply(@Query("time") long time, @Query("type") int type);

    @POST("v5/bbs/hot/list")
    Observable<LifeHotListResult> getLifeHotList(@Query("time") long time, @Query("limit") int limit, @Query("is_refresh") int isRefresh);

    @POST("v5/bbs/comment/list")
    Observable<LifeFeedCommentsResult> getCommentList(@Query("feed_id") long feedId, @Query("user_id") long userId, @Query("from_id") long fromId, @Query("order") int order, @Query("tab_id") int tabId);

    /**
     * Unlike feed publishing, comment text goes as a query parameter, so it is URL-encoded into
     * the request URL and its length is bounded by URL limits.
     */
    @POST("v5/bbs/comment/publish")
    Observable<LifeFeedPublishCommentsResult> publishComment(@Query("feed_id") long feedId, @Query("content") String content, @Query("tab_id") int tabId);

    /**
     * `reply_to` identifies the target within the comment thread. The returned result carries the
     * new reply id.
     */
    @POST("v5/bbs/comment/reply")
    Observable<LifeFeedCommentReplyResult> publishReply(@Query("comment_id") long commentId, @Query("feed_id") long feedId, @Query("reply_to") long replyTo, @Query("content") String content, @Query("tab_id") int tabId);

    @POST("v5/bbs/home")
    Observable<LifeHomeResult> getLifeHome();

    @POST("v5/bbs/tab/list")
    Observable<LifeTabListResult> getLifeTabList();

    /**
     * `to_tab_id` is a String while `tab_id` is an int, so the destination tab value is passed to
     * the server as given, without numeric conversion.
     */
    @POST("v5/bbs/admin/action")
    Observable<ApiResponse> adminAction(@Query("feed_id") long feedId, @Query("tab_id") int tabId, @Query("action") int action, @Query("item_id") long itemId, @Query("to_tab_id") String toTabId);

    @POST("v5/bbs/feed/tell_list")
    Observable<LifeFeedListResult> getTellList(@Query("begin") int begin);

    @POST("v5/bbs/mark/list")
    Observable<LifeFeedListResult> getMyMarkList(@Query("begin") int begin);

    /**
     * Reports how long a feed was read; the unit of `time` is whatever the server expects.
     */
    @POST("v5/bbs/stat/feed_read")
    Observable<ApiResponse> sendFeedReadTime(@Query("feed_id") long feedId, @Query("time") long time);


}
