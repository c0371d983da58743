package com.talvotro.welove.circle;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedInfoResult;
import com.talvotro.welove.rxapi.album.response.AlbumRecordInfoResult;

/**
 * A push card of the partner's action (View) and what it asks of its presenter (Presenter).
 */
public interface CircleContract {

    /** The push card screen. */
    interface View {
        void setPresenter(Presenter presenter);

        FragmentActivity getActivity();

        /** The user's reaction was sent; the card turns to what to do next. */
        void showEmotionLike(String name);

        void showAlbumPhotos(AlbumRecordInfoResult response);

        void showTimelineFeed(TimelineFeedInfoResult response);
    }

    /** The push card's logic: marking the action seen, loading its thing, sending a reaction. */
    interface Presenter {
        void loadActionFeed(long actionFeedId);

        void sendEmotion(String createType, String emotionContent, String objectId);

        void loadAlbumRecord(long albumId, long uploadRecordId);

        void loadTimelineFeed(long timelineId);
    }
}
