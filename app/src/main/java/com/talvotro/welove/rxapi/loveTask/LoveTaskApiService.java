package com.talvotro.welove.rxapi.loveTask;

import com.talvotro.welove.rxnetwork.result.CommonResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit endpoints of the love tasks. */
public interface LoveTaskApiService {

    /** Marks the love task done by the timeline feed that was posted for it. */
    @POST("v5/lovetask/complete")
    Observable<CommonResult> completeLoveTask(@Query("love_task_id") long loveTaskId,
                                              @Query("timeline_feed_id") long timelineFeedId);

    /** Today's love task of the couple and whether each partner has done it. */
    @POST("v5/lovetask/today")
    Observable<TodayLoveTaskResult> getTodayLoveTask();
}
