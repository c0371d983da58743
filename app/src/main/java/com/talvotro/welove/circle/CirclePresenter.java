/*
 * Objects are made only through attach, which also hands the presenter to its view. Each call
 * builds one request around an ApiSubscriber callback and gives it to the shared RequestManager,
 * with the card's activity as its context. The callbacks that touch the view check its activity
 * first, since a reply can come back after the card has gone.
 */
package com.talvotro.welove.circle;

import android.content.Context;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedInfoResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxapi.album.request.AlbumRecordInfoReq;
import com.talvotro.welove.rxapi.album.response.AlbumRecordInfoResult;
import com.talvotro.welove.rxapi.circle.BubbleReadReq;
import com.talvotro.welove.rxapi.circle.PushLikeReq;
import com.talvotro.welove.rxapi.circle.TimelineFeedInfoReq;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Presenter of a push card ({@link WeloveCircleActivity}): opening the card marks the partner's
 * action seen (v5/bubble/read), an album upload or a timeline feed is loaded for the card to show,
 * and a reaction is sent as a like of the thing (v5/pushlike/like), after which the card shows what
 * to do next. A failed reaction tells the user.
 */
public class CirclePresenter implements CircleContract.Presenter {

    private final CircleContract.View view;

    /**
     * Private, so attach is the only way in and the view always holds the presenter that drives
     * it.
     */
    private CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    /** Makes the presenter of the card and hands it to the card. */
    public static CirclePresenter attach(CircleContract.View view) {
        CirclePresenter presenter = new CirclePresenter(view);
        view.setPresenter(presenter);
        return presenter;
    }

    private Context context() {
        // This is the card's activity; it may be null once the card has gone, and it is passed to
        // each request as is.
        return view.getActivity();
    }

    @Override
    public void loadActionFeed(long actionFeedId) {
        // An id of zero or below marks nothing, so no request is sent.
        if (actionFeedId <= 0) {
            return;
        }
        BubbleReadReq req = new BubbleReadReq(new ApiSubscriber<ApiResponse>() {
            // The reply carries nothing the card needs, so onNext is empty and errors are left to
            // ApiSubscriber.
            @Override
            public void onNext(ApiResponse response) {
            }
        }, context());
        req.setActionFeedId(actionFeedId);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void sendEmotion(String createType, String emotionContent, String objectId) {
        PushLikeReq req = new PushLikeReq(new ApiSubscriber<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                // A closing card is not updated.
                if (view.getActivity() != null && !view.getActivity().isFinishing()) {
                    view.showEmotionLike(emotionContent);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the chain that tells the user.
                super.onError(e);
                if (view.getActivity() == null) {
                    return;
                }
                // The chain is wired ErrorChain, then ActivityErrorContext, then ErrorMessage with
                // the generic request_error text; this order decides which handler meets the error
                // first.
                ErrorChain chain = new ErrorChain();
                ActivityErrorContext errorContext = new ActivityErrorContext(view.getActivity());
                ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                chain.setNext(errorContext);
                errorContext.setNext(message);
                chain.handle(e);
            }
        }, context());
        // The reaction content sent here is the same value that onNext later passes to
        // showEmotionLike.
        req.setType(createType);
        req.setAction(emotionContent);
        req.setObjectId(objectId);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void loadAlbumRecord(long albumId, long uploadRecordId) {
        RequestManager.getInstance().execute(new AlbumRecordInfoReq(new ApiSubscriber<AlbumRecordInfoResult>() {
            @Override
            public void onNext(AlbumRecordInfoResult result) {
                // A reply without a record, or one that arrives after the card is gone, shows
                // nothing and leaves the card as it was.
                if (result.getRecord() != null && view.getActivity() != null) {
                    view.showAlbumPhotos(result);
                }
            }
        }, context(), albumId, uploadRecordId));
    }

    @Override
    public void loadTimelineFeed(long timelineId) {
        RequestManager.getInstance().execute(new TimelineFeedInfoReq(new ApiSubscriber<TimelineFeedInfoResult>() {
            @Override
            public void onNext(TimelineFeedInfoResult result) {
                // As with albums, a reply without a feed is ignored.
                if (result.getFeed() != null && view.getActivity() != null) {
                    view.showTimelineFeed(result);
                }
            }
        }, context(), timelineId));
    }
}
