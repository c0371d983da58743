/*
 * Keeps a local timeline cache (header info, feeds and comments held through TimeLineDao) in step
 * with the server, and reports every outcome through one shared TimeLineDataFlushListener. Read
 * methods return what the cache holds right away and start a network request; when it answers, the
 * result is written to the cache and then passed to the listener. Three request paths feed this:
 * HttpManager callbacks for the v5 endpoints, an RxJava-style ApiSubscriber for new comments, and
 * ActionReporter requests whose answers come back through onRequestSucceed, keyed by request type.
 * Each public call replaces the shared listener, so an answer goes to whichever listener was set
 * most recently when it arrives.
 */
package com.talvotro.welove.timeline.data;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.upload.photo.PhotoUploadCallback;
import com.talvotro.welove.upload.photo.PhotoUploadManager;
import com.talvotro.welove.upload.photo.PhotoUploadParams;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedNewCommentsReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceiveV5;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.model.send.timeline.TimelineFeedAllInfoSend;
import com.talvotro.welove.model.send.timeline.TimelineFeedListSend;
import com.talvotro.welove.model.send.timeline.TimelineUpdateCoverSend;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.rxapi.timeline.request.CommentNewReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.timeline.TimelineReceiveConverter;
import com.talvotro.welove.timeline.data.model.TimeLineInfo;
import com.talvotro.welove.timeline.data.interfaces.ITimelineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.json.JsonSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ApiRequestListener for every ActionReporter it creates, so all of those answers come
 * back to the three callbacks below, sorted by request type.
 */
public class TimeLineDataManagerV2 implements ApiRequestListener, ITimelineDataManager {
    private static final String LOG_TAG = "TimelineDataManager";


    /**
     * Local result codes passed to the listener in place of a server result; handleError treats
     * any result of zero or below as a failure.
     */
    public static final int DATABASE_ERROR = 0;
    public static final int UNKOWN_ERROR = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int HTTP_ERROR = -3;

    /**
     * Kept for building a TimeLineDao on each cache access and for HttpManager.getInstance; none
     * of these objects is kept between calls.
     */
    private Context context;

    /**
     * ActionReporter request types, sent by createApiCient and switched on in onRequestSucceed;
     * they are a separate set from the FEED_REQUEST_* modes below, so equal values do not clash.
     */
    private static final int COVER_DELETE = 3;

    private static final int FEED_DELETE = 7;

    private static final int FEED_COMMENTS_EARLY = 9;
    private static final int FEED_COMMENTS_ADD = 10;
    private static final int FEED_COMMENTS = 11;
    private static final int FEED_COMMENTS_DELETE = 12;


    /**
     * Modes of getTimelineFeedList, also stamped onto the list receives so the DAO and callers can
     * tell a first load, a refresh for newer feeds and a page of older feeds apart.
     */
    public static final int FEED_REQUEST_INIT_LIST = 1;
    public static final int FEED_REQUEST_NEW_LIST = 2;
    public static final int FEED_REQUEST_OLD_LIST = 3;

    /**
     * The only listener slot; each public entry point overwrites it, and every async callback
     * reads it when the answer arrives, not when the request was made.
     */
    private TimeLineDataFlushListener timeLineDataFlushListener;

    private PhotoUploadParams photoUploadParams;
    private PhotoUploadManager photoUploadManager;

    /**
     * Builds one upload configuration (connect timeout 10, read timeout 60) and one
     * PhotoUploadManager, which every cover upload from this instance reuses.
     */
    public TimeLineDataManagerV2(Context context) {
        this.context = context;

        photoUploadParams = new PhotoUploadParams.PhotoUploadParamsBuilder()
                .setConnectTimeout(10).setReadTimeout(60)
                .build();
        photoUploadManager = new PhotoUploadManager(photoUploadParams);
    }

    @Override
    public TimelineGetInfoReceive getTimeLineInfo(TimeLineDataFlushListener<TimelineGetInfoReceive> timeLineDataFlushListener) {

        TimelineGetInfoReceive timelineGetInfoReceive = null;
        try {
            TimeLineDao timeLineDao = new TimeLineDao(context);
            TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();
            if(timeLineInfo != null) {
                String headInfo = timeLineInfo.getHeadInfo();

                if(headInfo != null) {
                    timelineGetInfoReceive = (TimelineGetInfoReceive) JSONHandler.parse(headInfo, TimelineGetInfoReceive.class);
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }

        // The listener is set before the request starts, so the callback always has a target even
        // if the server answers quickly.
        this.timeLineDataFlushListener = timeLineDataFlushListener;
        doTimelineGetInfoRequest();

        return timelineGetInfoReceive;

    }

    private void doTimelineGetInfoRequest() {
        SimpleSendV2 send = new SimpleSendV2("/v5/timeline/getInfo");
        // On success the v5 receive is converted to the older TimelineGetInfoReceive model, and
        // that converted form is what gets cached and delivered, so reads from the cache and the
        // listener see the same shape.
        HttpManager.getInstance(this.context).request(send, TimelineGetInfoReceiveV5.class, new HttpManager.HttpCallback(){
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                Log.d(LOG_TAG, "getTimeLineInfo succeed");

                TimelineGetInfoReceiveV5 timelineGetInfoReceiveV5 = (TimelineGetInfoReceiveV5)receive;
                TimelineGetInfoReceive timelineGetInfoReceive = TimelineReceiveConverter.toTimelineGetInfoReceive(timelineGetInfoReceiveV5);
                try {
                    TimeLineDao timeLineDao = new TimeLineDao(context);

                    // The fresh header replaces the stored one in full; any failure while reading,
                    // serializing or writing the row is caught and reported as DATABASE_ERROR
                    // instead of the server result.
                    TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();
                    timeLineInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(timelineGetInfoReceive));
                    timeLineDao.updateTimeLineInfo(timeLineInfo);

                    timeLineDataFlushListener.receive(timelineGetInfoReceive.getResult(), timelineGetInfoReceive);
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "getTimeLineInfo exception : " + ex.toString(), ex);
                    timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                }

            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                if(httpError != null) {
                    timeLineDataFlushListener.receive(httpError.getErrorCode(), null);
                } else {
                    timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                }
            }
        });
    }

    @Override
    public void uploadCoverPhoto(String coverPhotoPath, final long replacePhotoId, final TimeLineDataFlushListener<TimelineUpdateCoverReceive> timeLineDataFlushListener) {
        this.timeLineDataFlushListener = timeLineDataFlushListener;
        uploadPhoto(coverPhotoPath, replacePhotoId);
    }

    private void uploadPhoto(String filePath, final long replacePhotoId) {

        // prepareUpload runs on the same path right before upload, so the manager has the file set
        // up before sending begins.
        photoUploadManager.prepareUpload(filePath);
        photoUploadManager.upload(-1, filePath, null, 0, "tl", new PhotoUploadCallback() {
            @Override
            public void uploadSucceed(String originUrl, long photoId, int width, int height, String mainUrl, String largeUrl, String hugeUrl, String tinyUrl, String urlPostfix, Object attachment) {
                //上传成功后，用返回的photoId更新顶部封面

                doUploadCoverRequest(photoId, replacePhotoId);
            }

            @Override
            public void uploadFailed(String originUrl, Object attachment) {
                String errorMessage = (String)attachment;

                timeLineDataFlushListener.receive(UNKOWN_ERROR, null);

            }

            @Override
            public void progress(String originUrl, final double percent, Object attachment) {

            }
        }, true);

    }

    /**
     * A replacePhotoId of zero or below means add a new cover; only a positive id is sent, asking
     * the server to swap that cover out.
     */
    private void doUploadCoverRequest(long photoId, final long replacePhotoId) {
        TimelineUpdateCoverSend send = new TimelineUpdateCoverSend("/v5/timeline/cover");
        send.setPhotoId(photoId);
        if (replacePhotoId > 0) {
            send.setReplacePhotoId(replacePhotoId);
        }

        HttpManager.getInstance(context).request(send, TimelineUpdateCoverReceiveV5.class, new HttpManager.HttpCallback() {

            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                TimelineUpdateCoverReceiveV5 timelineUpdateCoverReceiveV5 = (TimelineUpdateCoverReceiveV5)receive;
                TimelineUpdateCoverReceive timelineUpdateCoverReceive = TimelineReceiveConverter.toTimelineUpdateCoverReceive(timelineUpdateCoverReceiveV5);

                try {
                    TimeLineDao timeLineDao = new TimeLineDao(context);
                    TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();

                    // When there is no cached header the server result is still sent to the
                    // listener, but nothing is written locally; the next getTimeLineInfo fills it
                    // in.
                    if (timeLineInfo.getHeadInfo() != null) {
                        TimelineGetInfoReceive timelineGetInfoReceive = (TimelineGetInfoReceive) JSONHandler.parse(timeLineInfo.getHeadInfo(), TimelineGetInfoReceive.class);
                        // Replace in place: with covers [17, 42] and replacePhotoId 42, the entry
                        // for 42 takes the new photoId, sizes and URLs while its list position
                        // stays the same; only the first match changes, and if none matches the
                        // list is saved unchanged.
                        if (replacePhotoId > 0) {
                            for (TimelinePhoto photo : timelineGetInfoReceive.getCovers()) {
                                if (photo.getPhotoId() == replacePhotoId) {

                                    photo.setPhotoId(timelineUpdateCoverReceive.getPhotoId());
                                    photo.setHeight(timelineUpdateCoverReceive.getHeight());
                                    photo.setWidth(timelineUpdateCoverReceive.getWidth());
                                    photo.setHugeUrl(timelineUpdateCoverReceive.getHugeUrl());
                                    photo.setLargeUrl(timelineUpdateCoverReceive.getLargeUrl());
                                    photo.setMainUrl(timelineUpdateCoverReceive.getMainUrl());
                                    photo.setTinyUrl(timelineUpdateCoverReceive.getTinyUrl());

                                    break;
                                }
                            }
                        } else {
                            // Add mode builds a new TimelinePhoto from the same server fields and
                            // puts it at the end of the cover list.
                            TimelinePhoto photo = new TimelinePhoto();
                            photo.setPhotoId(timelineUpdateCoverReceive.getPhotoId());
                            photo.setHeight(timelineUpdateCoverReceive.getHeight());
                            photo.setWidth(timelineUpdateCoverReceive.getWidth());
                            photo.setHugeUrl(timelineUpdateCoverReceive.getHugeUrl());
                            photo.setLargeUrl(timelineUpdateCoverReceive.getLargeUrl());
                            photo.setMainUrl(timelineUpdateCoverReceive.getMainUrl());
                            photo.setTinyUrl(timelineUpdateCoverReceive.getTinyUrl());

                            List<TimelinePhoto> photos = timelineGetInfoReceive.getCovers();
                            // A header that came in with no cover list gets an empty one first, so
                            // the first cover added creates the list.
                            if (photos == null) {
                                photos = new ArrayList<>();
                                timelineGetInfoReceive.setCovers(photos);
                            }
                            photos.add(photo);

                        }
                        // The whole header is serialized and written back, which is how the cover
                        // change lasts past this callback.
                        timeLineInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(timelineGetInfoReceive));
                        timeLineDao.updateTimeLineInfo(timeLineInfo);
                    }

                    timeLineDataFlushListener.receive(timelineUpdateCoverReceive.getResult(), timelineUpdateCoverReceive);
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "uploadCoverPhoto exception : " + ex.toString(), ex);
                    this.onDatabaseError(ex);
                }


            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                if(httpError != null) {
                    timeLineDataFlushListener.receive(httpError.getErrorCode(), null);
                } else {
                    timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                }
            }

            // A local copy inside the anonymous callback, so this.onDatabaseError above calls the
            // callback's own method; it sends DATABASE_ERROR just as the outer one does.
            private void onDatabaseError(Exception exception) {
                timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        });
    }

    @Override
    public void deleteCoverPhoto(long photoId, TimeLineDataFlushListener<SimpleReceive> timeLineDataFlushListener) {
        this.timeLineDataFlushListener = timeLineDataFlushListener;

        ActionReporter reporter = createApiCient(COVER_DELETE);
        reporter.setTag(photoId);

        reporter.requestDeleteCover(photoId);
    }

    @Override
    public FeedAllInfoReceive getFeedAllInfo(long feedId, TimeLineDataFlushListener<FeedAllInfoReceive> timeLineDataFlushListener) {
        this.timeLineDataFlushListener = timeLineDataFlushListener;

        FeedAllInfoReceive feedAllInfoReceive = null;
        try {
            TimeLineDao timeLineDao = new TimeLineDao(context);
            feedAllInfoReceive = timeLineDao.selectFeedWithComments(feedId);

        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }

        doGetTimelineFeedAllInfoRequest(feedId);

        return feedAllInfoReceive;
    }

    private void doGetTimelineFeedAllInfoRequest(long feedId) {
        TimelineFeedAllInfoSend timelineFeedAllInfoSend = new TimelineFeedAllInfoSend("/v5/timeline/feed/get");
        timelineFeedAllInfoSend.setFeedId(feedId);
        HttpManager.getInstance(context).request(timelineFeedAllInfoSend, FeedAllInfoReceiveV5.class, new HttpManager.HttpCallback(){

            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                FeedAllInfoReceiveV5 feedAllInfoReceiveV5 = (FeedAllInfoReceiveV5)receive;
                FeedAllInfoReceive feedAllInfoReceive = TimelineReceiveConverter.toFeedAllInfoReceive(feedAllInfoReceiveV5);

                try {
                    TimeLineDao timeLineDao = new TimeLineDao(context);
                    // Writes the feed and its comments to the cache before the listener is told,
                    // so a listener that reads the cache again sees the new data.
                    timeLineDao.updateFeedWithComments(feedAllInfoReceive);

                    long feed_id = feedAllInfoReceive.getFeedId();
                    int commentCount = feedAllInfoReceive.getComments() != null ? feedAllInfoReceive.getComments().size() : 0;
                    // After a full load the comment action cache is told the feed's comment count
                    // with action 0; with three comments the call is add(feedId, 0, 3), and with a
                    // null list the count is 0.
                    TimelineCommentActionCache.getInstance().add(feed_id, 0, commentCount);

                    timeLineDataFlushListener.receive(feedAllInfoReceive.getResult(), feedAllInfoReceive);
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "getFeedAllInfo exception : " + ex.toString());
                    timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                if(httpError != null) {
                    timeLineDataFlushListener.receive(httpError.getErrorCode(), null);
                } else {
                    timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                }
            }
        });
    }

    @Override
    public TimelineFeedListReceive getTimelineFeedList(int feedRequestType, int offset, Integer limit, int spec,
                                                       TimeLineDataFlushListener<TimelineFeedListReceive> timeLineDataFlushListener) {

        List<TimelineFeed> feeds = null;

        String newestHtime = null;
        String oldestHtime = null;
        TimeLineDao timeLineDao = new TimeLineDao(context);
        try {
            this.timeLineDataFlushListener = timeLineDataFlushListener;

            TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();
            switch (feedRequestType) {
                // First load: shows up to limit stored feeds from the start; if a newest time is
                // known and the cache is not empty, the mode becomes NEW_LIST so the server sends
                // only feeds newer than that time, otherwise a full INIT request starts from a
                // null begin time.
                case FEED_REQUEST_INIT_LIST:
                    newestHtime = timeLineInfo.getFeedNewestTime();

                    feeds = timeLineDao.selectFeedList(spec, limit, 0);
                    if (newestHtime != null && feeds.size() > 0) {
                        feedRequestType = FEED_REQUEST_NEW_LIST;
                    }


                    doTimelineFeedListRequest(newestHtime, null, 0, limit, spec, feedRequestType);
                    break;

                case FEED_REQUEST_NEW_LIST:
                    // A refresh takes its newest time from the second TimeLineInfo row, not the
                    // one INIT uses, and returns no cached feeds, so the caller only gets data
                    // through the listener.
                    TimeLineInfo secondTimeLineInfo = timeLineDao.selectSecondTimeLineInfo();

                    newestHtime = secondTimeLineInfo.getFeedNewestTime();

                    doTimelineFeedListRequest(newestHtime, null, 0, limit, spec, feedRequestType);
                    break;

                case FEED_REQUEST_OLD_LIST:
                    // Paging back: the cached page at offset is used if it is full; with limit 20
                    // and 20 stored feeds the page goes to the listener at once with result 1 and
                    // no request, while 12 stored feeds start a server request for feeds older
                    // than the oldest stored time.
                    oldestHtime = timeLineInfo.getFeedOldestTime();
                    feeds = timeLineDao.selectFeedList(spec, limit, offset);


                    // limit is an Integer, so a null limit throws here on unboxing; the catch
                    // below logs it and the method still returns.
                    if (feeds.size() < limit) {
                        doTimelineFeedListRequest(null, oldestHtime, 0, limit, spec, FEED_REQUEST_OLD_LIST);
                    } else {
                        timeLineDataFlushListener.receive(1, createTimelineFeedListReceive(feedRequestType, feeds));
                    }

                    break;

                // An unknown mode starts no request and returns a receive with null feeds and the
                // mode as passed in.
                default:
                    break;

            }

        } catch (Exception ex) {
            Log.e(LOG_TAG, "", ex);
        }

        // Built from the local feeds alone, so in the OLD_LIST page-back case this is the same
        // page the listener was just given.
        return createTimelineFeedListReceive(feedRequestType, feeds);
    }


    /**
     * htime becomes the begin time and older the end time of the query; callers set only one of
     * the two, for newer or for older feeds.
     */
    private void doTimelineFeedListRequest(String htime, String older,
                                           int offset, Integer limit, int spec,
                                           final int feedRequestType) {
        TimelineFeedListSend timelineFeedListSend = new TimelineFeedListSend("/v5/timeline/feed/list");
        timelineFeedListSend.setBeginTime(htime);
        timelineFeedListSend.setEndTime(older);
        timelineFeedListSend.setStart(offset);
        timelineFeedListSend.setCount(limit);
        timelineFeedListSend.setAlbumMode(spec);
        HttpManager.getInstance(context).request(timelineFeedListSend, TimelineFeedListReceiveV5.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                TimelineFeedListReceiveV5 timelineFeedListReceiveV5 = (TimelineFeedListReceiveV5)receive;
                // The mode is stamped onto the v5 receive before conversion so the converted
                // receive, and from it the listener, knows which kind of list this is.
                timelineFeedListReceiveV5.setFeedRequestType(feedRequestType);
                TimelineFeedListReceive timelineFeedListReceive = TimelineReceiveConverter.toTimelineFeedListReceive(timelineFeedListReceiveV5);

                try {
                    TimeLineDao timeLineDao = new TimeLineDao(context);

                    TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();

                    List<TimelineFeed> feeds = timelineFeedListReceive.getFeeds();

                    if (feeds != null) {
                        // Every feed from the server is given post status 3 before storing, so
                        // stored server feeds all carry that status.
                        for (TimelineFeed feed :
                                feeds) {
                            feed.setPostStatus(3);
                        }

                        // The DAO gets the mode together with the current TimeLineInfo, so it can
                        // store the feeds and update that row's basic fields in one call.
                        timeLineDao.replaceFeedsAndUpdateBasic(feedRequestType, feeds, timeLineInfo);

                    }
                    // The listener is told even when the server sends no feeds; then nothing is
                    // written to the cache.
                    timeLineDataFlushListener.receive(timelineFeedListReceive.getResult(), timelineFeedListReceive);

                } catch (Exception ex) {
                    Log.e(LOG_TAG, "getTimelineFeedList exception : " + ex.toString());
                    onDatabaseError(ex);
                }

            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                if(httpError != null) {
                    timeLineDataFlushListener.receive(httpError.getErrorCode(), null);
                } else {
                    timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                }
            }

            private void onDatabaseError(Exception exception) {
                timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }
        });


    }

    @Override
    public void deleteTimeLineFeed(long feedId, TimeLineDataFlushListener<DeleteFeedReceive> timeLineDataFlushListener) {
        this.timeLineDataFlushListener = timeLineDataFlushListener;

        ActionReporter reporter = createApiCient(FEED_DELETE);
        reporter.setTag(feedId);

        reporter.requestDeleteFeed(feedId);
    }

    @Override
    public void getFeedNewComments(TimeLineDataFlushListener<FeedCommentsReceive> feedNewCommentsTimeLineDataFlushListener) {
        this.timeLineDataFlushListener = feedNewCommentsTimeLineDataFlushListener;
        doFeedNewCommentsRequest();
    }

    /**
     * One subscriber object serves every new-comments request from this instance; it checks the
     * listener for null because it reads the shared field whenever an answer arrives.
     */
    private ApiSubscriber<FeedNewCommentsReceiveV5> commentHttpListener = new ApiSubscriber<FeedNewCommentsReceiveV5>() {
        @Override
        public void onNext(FeedNewCommentsReceiveV5 receive) {
            FeedCommentsReceive commentsReceive = TimelineReceiveConverter.toFeedCommentsReceive(receive);

            try {
                List<FeedWithComments> feedWithCommentses = commentsReceive.getFeeds();
                if (feedWithCommentses != null && feedWithCommentses.size() > 0) {
                    TimeLineDao timeLineDao = new TimeLineDao(context);
                    // Stores the comments with true as the second argument, while the
                    // early-comments path in onRequestSucceed passes false; after that each feed's
                    // new comment count goes to the action cache with action 0.
                    timeLineDao.updateComments(feedWithCommentses, true);
                    for (FeedWithComments feedWithComments :
                            feedWithCommentses) {
                        long feed_id = feedWithComments.getFeedId();
                        int commentCount = feedWithComments.getComments() != null ?
                                feedWithComments.getComments().size() : 0;
                        TimelineCommentActionCache.getInstance().add(feed_id, 0, commentCount);
                    }
                }
                if (timeLineDataFlushListener != null) {
                    timeLineDataFlushListener.receive(commentsReceive.getResult(), commentsReceive);
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "getFeedNewComments exception : " + ex.toString());
                if (timeLineDataFlushListener != null) {
                    timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // The base class handles the error first; the listener then always gets UNKOWN_ERROR,
            // whatever the Throwable was.
            super.onError(e);
            if (timeLineDataFlushListener != null) {
                timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
            }
        }

    };

    private void doFeedNewCommentsRequest() {
        // The request is scoped by the love space id read from AppContext when the request is
        // built.
        CommentNewReq commentNewReq = new CommentNewReq(commentHttpListener, AppContext.getInstance().getLoveSpaceId());
        RequestManager.getInstance().execute(commentNewReq);
    }

    @Override
    public void getFeedEarlyComments(int offset, int limit, TimeLineDataFlushListener<FeedCommentsReceive> feedEarlyCommentsTimeLineDataFlushListener) {
        this.timeLineDataFlushListener = feedEarlyCommentsTimeLineDataFlushListener;

        ActionReporter reporter = createApiCient(FEED_COMMENTS_EARLY);
        reporter.requestEarlyComments(offset, limit);
    }

    @Override
    public void addFeedComment(long feedId, String text, TimeLineDataFlushListener<AddNewCommentReceive> addNewCommentTimeLineDataFlushListener) {
        this.timeLineDataFlushListener = addNewCommentTimeLineDataFlushListener;
        ActionReporter reporter = createApiCient(FEED_COMMENTS_ADD);
        // feedId is kept as a String in the tag map because the success path parses it back with
        // Long.parseLong and builds the local comment from this text.
        Map<String, String> data = new HashMap<>();
        data.put("feedId", String.valueOf(feedId));
        data.put("text", text);
        reporter.setTag(data);

        reporter.requestAddComment(feedId, text);
    }

    @Override
    public FeedCommentReceive getFeedCommentsByFeedId(long feedId, TimeLineDataFlushListener<FeedCommentReceive> timeLineDataFlushListener) {
        FeedCommentReceive feedCommentReceive = null;
        try {
            TimeLineDao timeLineDao = new TimeLineDao(context);
            List<TimelineComment> comments = timeLineDao.selectTimelineCommentList(feedId);
            if(comments.size() > 0) {
                feedCommentReceive = new FeedCommentReceive();
                feedCommentReceive.setSubjectId(feedId);
                feedCommentReceive.setComments(comments);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }
        // A null listener makes this a cache-only read: no request starts and the shared listener
        // is left as it was.
        if(timeLineDataFlushListener != null) {
            this.timeLineDataFlushListener = timeLineDataFlushListener;
            ActionReporter reporter = createApiCient(FEED_COMMENTS);
            reporter.requestFeedComments(feedId);
        }

        return feedCommentReceive;

    }

    @Override
    public void delFeedComment(long feedId, long commentId, TimeLineDataFlushListener<DeleteFeedCommentReceive> deleteFeedCommentTimeLineDataFlushListener) {
        this.timeLineDataFlushListener = deleteFeedCommentTimeLineDataFlushListener;

        ActionReporter reporter = createApiCient(FEED_COMMENTS_DELETE);
        // The tag holds both ids as Long values, which the delete branch of onRequestSucceed
        // unboxes to find the comment in the cache.
        Map<String, Long> data = new HashMap<>();
        data.put("feedId", feedId);
        data.put("commentId", commentId);
        reporter.setTag(data);

        reporter.requestDeleteComment(feedId, commentId);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object attachment) {
        if (requestType == COVER_DELETE) {

            SimpleReceive simpleReceive = (SimpleReceive)baseReceive;

            try {
                TimeLineDao timeLineDao = new TimeLineDao(context);

                TimeLineInfo timeLineInfo = timeLineDao.selectTimeLineInfo();
                if (timeLineInfo.getHeadInfo() != null) {
                    TimelineGetInfoReceive timelineGetInfoReceive = (TimelineGetInfoReceive) JSONHandler.parse(timeLineInfo.getHeadInfo(), TimelineGetInfoReceive.class);
                    // The tag set in deleteCoverPhoto comes back as a boxed long, so toString
                    // gives its digits: tag 42 becomes "42" and then 42.
                    long photoId = Long.parseLong(attachment.toString());

                    List<TimelinePhoto> photos = timelineGetInfoReceive.getCovers();

                    // Removes by index and stops at the first match, so at most one cover leaves
                    // the list and the loop never steps past an index the removal has shifted.
                    for (int i = 0; i < photos.size(); i++) {
                        TimelinePhoto photo = photos.get(i);
                        if (photo.getPhotoId() == photoId) {
                            photos.remove(i);

                            break;
                        }
                    }

                    timeLineInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(timelineGetInfoReceive));
                    timeLineDao.updateTimeLineInfo(timeLineInfo);
                }

                timeLineDataFlushListener.receive(simpleReceive.getResult(), simpleReceive);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "deleteCoverPhoto exception : " + ex.toString(), ex);
                this.onDatabaseError(ex);
            }

        } else if (requestType == FEED_DELETE) {
            DeleteFeedReceive deleteFeedReceive = (DeleteFeedReceive)baseReceive;

            long feedId = Long.parseLong(attachment.toString());
            try {

                TimeLineDao timeLineDao = new TimeLineDao(context);
                // The feed and its stored comments are deleted together after the server confirms.
                timeLineDao.deleteFeedWithComments(feedId);

                timeLineDataFlushListener.receive(deleteFeedReceive.getResult(), deleteFeedReceive);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
                this.onDatabaseError(e);
            }

        } else if (requestType == FEED_COMMENTS_EARLY) {

            FeedCommentsReceive feedCommentsReceive = (FeedCommentsReceive)baseReceive;
            try {

                List<FeedWithComments> feedWithCommentses = feedCommentsReceive.getFeeds();
                if (feedWithCommentses != null && feedWithCommentses.size() > 0) {

                    TimeLineDao timeLineDao = new TimeLineDao(context);
                    timeLineDao.updateComments(feedWithCommentses, false);

                    for (FeedWithComments feedWithComment : feedWithCommentses) {
                        long feed_id = feedWithComment.getFeedId();
                        int commentCount = feedWithComment.getComments() != null ? feedWithComment.getComments().size() : 0;
                        TimelineCommentActionCache.getInstance().add(feed_id, 0, commentCount);
                    }
                }
                timeLineDataFlushListener.receive(feedCommentsReceive.getResult(), feedCommentsReceive);

            } catch (Exception ex) {
                Log.e(LOG_TAG, "getFeedEarlyComments exception : " + ex.toString());
                onDatabaseError(ex);
            }

        } else if (requestType == FEED_COMMENTS_ADD) {

            AddNewCommentReceive addNewCommentReceive = (AddNewCommentReceive)baseReceive;
            // The comment input cache is reset to an empty string as soon as the server accepts
            // the comment, before the local write, so it is reset even when the database step
            // fails.
            InputCacheManager.getInstance().setTimelineCommentInputCache("");

            try {
                @SuppressWarnings("unchecked")
				Map<String, String> data = (HashMap<String, String>)attachment;
                long feedId = Long.parseLong(data.get("feedId"));
                String text = data.get("text");

                // The local comment is built from the server's commentId and time plus the current
                // user's id and the text saved in the tag, so it matches the server copy without
                // another fetch.
                TimelineComment comment = new TimelineComment();
                comment.setCommentId(addNewCommentReceive.getCommentId());
                comment.setUserId(UserManager.getInstance().getUserId());
                comment.setText(text);
                comment.setTime(addNewCommentReceive.getTime());

                TimeLineDao timeLineDao = new TimeLineDao(context);
                timeLineDao.addTimelineComment(feedId, comment);

                // Action 1 with a count of 0 records one added comment; a delete below uses action
                // 2.
                TimelineCommentActionCache.getInstance().add(feedId, 1, 0);

                timeLineDataFlushListener.receive(addNewCommentReceive.getResult(), addNewCommentReceive);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "addFeedComment exception : " + ex.toString());
                onDatabaseError(ex);
            }

        } else if (requestType == FEED_COMMENTS) {

            FeedCommentReceive feedCommentReceive = (FeedCommentReceive)baseReceive;

            try {
                long feedId = feedCommentReceive.getSubjectId();
                List<TimelineComment> timelineComments = feedCommentReceive.getComments();
                TimeLineDao timeLineDao = new TimeLineDao(context);
                // Replaces the stored comments of the feed named by the receive's subjectId with
                // the server list, then tells the action cache the new count with action 0.
                timeLineDao.updateTimelineComment(feedId, timelineComments);

                int commentCount = timelineComments != null ? timelineComments.size() : 0;
                TimelineCommentActionCache.getInstance().add(feedId, 0, commentCount);

                timeLineDataFlushListener.receive(feedCommentReceive.getResult(), feedCommentReceive);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "getFeedCommentsByFeedId exception : " + ex.toString());
                onDatabaseError(ex);
            }

        } else if (requestType == FEED_COMMENTS_DELETE) {

            DeleteFeedCommentReceive deleteFeedCommentReceive = (DeleteFeedCommentReceive)baseReceive;

            try {
                @SuppressWarnings("unchecked")
				Map<String, Long> data = (Map<String, Long>)attachment;
                // Auto-unboxing from Long; the keys are the ones delFeedComment put in the tag.
                long feedId = data.get("feedId");
                long commentId = data.get("commentId");
                TimeLineDao timeLineDao = new TimeLineDao(context);
                timeLineDao.deleteTimelineComment(feedId, commentId);

                TimelineCommentActionCache.getInstance().add(feedId, 2, 0);

                timeLineDataFlushListener.receive(deleteFeedCommentReceive.getResult(), deleteFeedCommentReceive);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "delFeedComment exception : " + ex.toString());
                onDatabaseError(ex);
            }

        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object attachment) {
        if(baseReceive != null) {
            timeLineDataFlushListener.receive(baseReceive.getResult(), baseReceive);
        } else {
            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
        }

    }

    @Override
    public void onNetworkUnavailable(int requestType, int httpErrorCode, Object attachment) {
        timeLineDataFlushListener.receive(NETWORK_ERROR, null);

    }

    public void onUploading(int requestType, int uploaded, int total, Object data, Object attachment) {

    }

    private void onDatabaseError(Exception exception) {
        timeLineDataFlushListener.receive(DATABASE_ERROR, null);
    }

    /**
     * A fresh reporter per call, with this object as listener; the request type set here is the
     * only thing onRequestSucceed uses to tell the answers apart.
     */
    private ActionReporter createApiCient(int actionType) {
        ActionReporter timeLineFeedClient = new ActionReporter();
        timeLineFeedClient.setRequestListener(this);
        timeLineFeedClient.setRequestType(actionType);

        return timeLineFeedClient;
    }

    /**
     * Wraps a mode and a feed list into the return value of getTimelineFeedList; feeds may be
     * null.
     */
    private TimelineFeedListReceive createTimelineFeedListReceive(int feedRequestType, List<TimelineFeed> feeds) {
        TimelineFeedListReceive timelineFeedListReceive = new TimelineFeedListReceive();
        timelineFeedListReceive.setFeedRequestType(feedRequestType);
        timelineFeedListReceive.setFeeds(feeds);

        return timelineFeedListReceive;
    }

    /**
     * Turns a listener result into a toast: any result of zero or below is a local failure, shown
     * as a network message for NETWORK_ERROR and as an internal error for the rest; msg is not
     * used.
     */
    public static void handleError(int result, BaseReceive receive, int successResId, final FragmentActivity activity, String msg) {
        if (result <= 0) {
            if (result == NETWORK_ERROR) {
                ResourceUtil.showMsg(R.string.network_disconnect_exception);
            } else {
                ResourceUtil.showMsg(R.string.client_internal_error);
            }

        } else {
            // For a positive result with a receive, apiRequestFailedDialog gets the server result
            // first, and the success message shows only when it returns false.
            if (receive != null) {
                if (!ResourceUtil.apiRequestFailedDialog(receive.getResult(), activity)) {
                    ResourceUtil.showMsg(successResId);
                }

            } else {
                ResourceUtil.showMsg(successResId);
            }
        }
    }
}
