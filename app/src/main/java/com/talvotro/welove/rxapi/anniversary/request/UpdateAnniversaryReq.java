/*
 * Sends an anniversary change to v5/anniversary/update through the AnniversaryApiService proxy
 * that ServiceManager creates. The caller fills the id, sub type, text and date through the
 * setters. The base request then calls getObservable, which reads the fields at that moment, so
 * every setter must run before the request starts.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Changes an anniversary's name and date (answer: AddAnniversaryResult). For the day the couple
 * got together the id may be 0 with sub type 20006.
 */
public class UpdateAnniversaryReq extends BaseRequest {

    /**
     * Primitive fields stay 0 until set, so an unset id or sub type goes out as 0.
     */
    private long anniversaryId;
    private int subType;
    private String text;
    private int year;
    private int month;
    private int day;

    /**
     * Shows a progress dialog while the change is sent; the request can be cancelled and is never
     * cached.
     */
    public UpdateAnniversaryReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The date: year, month (1-12), day of month. */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Observable getObservable() {
        // Retrofit leaves a null text out of the query; the numeric fields always go along.
        return ServiceManager.getInstance().create(AnniversaryApiService.class)
                .updateAnniversary(anniversaryId, subType, text, year, month, day);
    }
}
