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
import com.talvotro.welove.rxnetwork.base.ApiResponse;

import e.c.o;
import e.c.t;

import rx.e_2;

/**
 * API calls for the life board. Each call is a POST to a path relative to the client's base URL,
 * with arguments sent as named query parameters.
 */
public interface NewLifeService {

    @o(a = "v5/bbs/report/post")
    e_2<ApiResponse> reportPost(@t(a = "feed_id") long feedId, @t(a = "comment_id") long commentId, @t(a = "reason") String reason);

    @o(a = "v5/bbs/msg/delete")
    e_2<ApiResponse> delMsg(@t(a = "msg_ids") String ids);

    /**
     * Only this call is form-encoded, so content travels in the request body while the other
     * fields stay in the query.
     */
    @e.c.e_2
    @o(a = "v5/bbs/feed/publish")
    e_2<LifeFeedPublishResult> doLifeFeedPublish(@t(a = "title") String title, @e.c.c_2(a = "content") String content, @t(a = "photo_ids") String photoIds, @t(a = "tab_id") int tab_id, @t(a = "tell") int isTell);

    @o(a = "v5/bbs/feed/detail")
    e_2<LifeFeedDetailResult> getLifeFeedDetail(@t(a = "feed_id") long feedId, @t(a = "user_id") long userId, @t(a = "order") int order, @t(a = "tab_id") int tabId);

    /**
     * commentId and itemId go with every action; which action codes use them is decided by the
     * server, not here.
     */
    @o(a = "v5/bbs/action")
    e_2<ApiResponse> doLifeFeedAction(@t(a = "feed_id") long feedId, @t(a = "comment_id") long commentId, @t(a = "action") int action, @t(a = "item_id") long itemId);

    /**
     * fromId is a paging cursor: the next page starts after this id.
     */
    @o(a = "v5/bbs/reply/list")
    e_2<LifeFeedReplyListResult> getReplyList(@t(a = "comment_id") long commentId, @t(a = "feed_id") long feedId, @t(a = "from_id") long fromId);

    /**
     * time is a paging cursor for the feed list; top, type and order are server-defined codes
     * passed through unchanged.
     */
    @o(a = "v5/bbs/feed/list")
    e_2<LifeFeedListResult> getLifeFeedList(@t(a = "tab_id") int tabId, @t(a = "top") int top, @t(a = "type") int type, @t(a = "order") int order, @t(a = "time") long time);

    @o(a = "v5/bbs/feed/pub_list")
    e_2<LifeFeedListResult> getMypublishList(@t(a = "time") long time);

    /**
     * begin is an offset into the hot comments, unlike the id and time cursors used by the other
     * list calls.
     */
    @o(a = "v5/bbs/comment/hot")
    e_2<LifeFeedCommentsResult> getLifeCommentHot(@t(a = "feed_id") long feedId, @t(a = "begin") int begin, @t(a = "tab_id") int tabId);

    @o(a = "v5/bbs/my/msg")
    e_2<LifeNotificationReplyResult> getNotificationReply(@t(a = "time") long time, @t(a = "type") int type);

    @o(a = "v5/bbs/hot/list")
    e_2<LifeHotListResult> getLifeHotList(@t(a = "time") long time, @t(a = "limit") int limit, @t(a = "is_refresh") int isRefresh);

    @o(a = "v5/bbs/comment/list")
    e_2<LifeFeedCommentsResult> getCommentList(@t(a = "feed_id") long feedId, @t(a = "user_id") long userId, @t(a = "from_id") long fromId, @t(a = "order") int order, @t(a = "tab_id") int tabId);

    @o(a = "v5/bbs/comment/publish")
    e_2<LifeFeedPublishCommentsResult> publishComment(@t(a = "feed_id") long feedId, @t(a = "content") String content, @t(a = "tab_id") int tabId);

    /**
     * replyTo names the user or reply being answered, while commentId names the thread the reply
     * belongs to.
     */
    @o(a = "v5/bbs/comment/reply")
    e_2<LifeFeedCommentReplyResult> publishReply(@t(a = "comment_id") long commentId, @t(a = "feed_id") long feedId, @t(a = "reply_to") long replyTo, @t(a = "content") String content, @t(a = "tab_id") int tabId);

    @o(a = "v5/bbs/home")
    e_2<LifeHomeResult> getLifeHome();

    @o(a = "v5/bbs/tab/list")
    e_2<LifeTabListResult> getLifeTabList();

    /**
     * toTabId is sent as a String while every other tab id is an int, so callers must format it
     * themselves.
     */
    @o(a = "v5/bbs/admin/action")
    e_2<ApiResponse> adminAction(@t(a = "feed_id") long feedId, @t(a = "tab_id") int tabId, @t(a = "action") int action, @t(a = "item_id") long itemId, @t(a = "to_tab_id") String toTabId);

    @o(a = "v5/bbs/feed/tell_list")
    e_2<LifeFeedListResult> getTellList(@t(a = "begin") int begin);

    @o(a = "v5/bbs/mark/list")
    e_2<LifeFeedListResult> getMyMarkList(@t(a = "begin") int begin);

    /**
     * Reports how long a feed was read; the unit of time is set by the server.
     */
    @o(a = "v5/bbs/stat/feed_read")
    e_2<ApiResponse> sendFeedReadTime(@t(a = "feed_id") long feedId, @t(a = "time") long time);


}
