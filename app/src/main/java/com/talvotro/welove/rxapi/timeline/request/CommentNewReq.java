/*
 * Bridges the older HttpManager callback API into a Rx request for feeds with unread comments. The
 * constructor takes its context from the AppContext singleton, not from the caller. getObservable
 * wraps one HttpManager.request in Observable.create, so the call is made only when something
 * subscribes, and each subscription makes a new call. A success is passed on as one onNext
 * followed by onCompleted; a failure becomes onError with a RuntimeException carrying the message.
 */
package com.talvotro.welove.rxapi.timeline.request;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.timeline.FeedNewCommentsReceiveV5;
import com.talvotro.welove.model.send.timeline.TimelineCommentSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for the love space's feeds with comments the user has not read (/v5/timeline/comment/new;
 * answer: FeedNewCommentsReceiveV5).
 */
public class CommentNewReq extends BaseRequest {

    private final long loveSpaceId;

    public CommentNewReq(ApiSubscriber<FeedNewCommentsReceiveV5> subscriber, long loveSpaceId) {
        super(subscriber, AppContext.getInstance().getContext());
        this.loveSpaceId = loveSpaceId;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    @Override
    public Observable getObservable() {
        // HttpManager is told to parse the answer as FeedNewCommentsReceiveV5, but the subscriber
        // receives it typed as BaseReceive and must cast it.
        return Observable.create((Observable.OnSubscribe<BaseReceive>) subscriber ->
                HttpManager.getInstance(getContext()).request(new TimelineCommentSend("/v5/timeline/comment/new"),
                        FeedNewCommentsReceiveV5.class, new HttpManager.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive receive) {
                                // Exactly one value and then completion, so the stream ends after
                                // the first answer.
                                subscriber.onNext(receive);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onHttpRequestFailed(HttpError error) {
                                // A null error still ends the stream, with a fixed text. Otherwise
                                // the message is read from the server slot of the HttpError.
                                subscriber.onError(new RuntimeException(error == null ? "no answer" : error.getErrorMessage(HttpError.SLOT_SERVER)));
                            }
                        }));
    }
}
