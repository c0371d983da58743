package com.talvotro.welove.rxapi.anniversary.service;

import com.talvotro.welove.rxapi.anniversary.response.AddAnniversaryResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryPaperListResult;
import com.talvotro.welove.rxnetwork.result.SimpleResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/** Retrofit endpoints of the anniversaries. Each call is a POST with its arguments as query parameters. */
public interface AnniversaryApiService {

    /** One anniversary of the love space by its sub type. */
    @POST("v5/anniversary/detail")
    Observable<AnniversaryDetailResult> getAnniversaryDetail(@Query("sub_type") Integer subType);

    /** All anniversaries of the love space, the together day first. */
    @POST("v5/anniversary/list")
    Observable<AnniversaryListResult> getAnniversaryList();

    /** Adds an anniversary. */
    @POST("v5/anniversary/add")
    Observable<AddAnniversaryResult> addAnniversary(@Query("text") String text, @Query("year") int year,
            @Query("month") int month, @Query("day") int day, @Query("date_type") int dateType,
            @Query("remind_type") int remindType);

    /** Deletes an anniversary the couple added. */
    @POST("v5/anniversary/delete")
    Observable<SimpleResult> deleteAnniversary(@Query("anniversary_id") long anniversaryId);

    /** Changes an anniversary's name and date (the together day: anniversary id 0 and sub type 20006). */
    @POST("v5/anniversary/update")
    Observable<AddAnniversaryResult> updateAnniversary(@Query("anniversary_id") long anniversaryId,
            @Query("sub_type") int subType, @Query("text") String text, @Query("year") int year,
            @Query("month") int month, @Query("day") int day);

    /** The notes stuck on an anniversary, newest first. */
    @POST("v5/anniversary/paper/list")
    Observable<AnniversaryPaperListResult> getPapers(@Query("anniversary_id") long anniversaryId);

    /** Sticks a note on an anniversary. */
    @POST("v5/anniversary/paper/add")
    Observable<SimpleResult> addPaper(@Query("anniversary_id") long anniversaryId, @Query("text") String text);

    /** Puts the added anniversaries in a new order (their ids, comma separated). */
    @POST("v5/anniversary/sort")
    Observable<SimpleResult> sortAnniversaries(@Query("newsort") String newsort);
}
