/*
 * Builds the request that adds an anniversary. Callers fill it through the setters, and
 * getObservable reads the fields only when it runs, so every setter must be called before that.
 * The fields go to AnniversaryApiService.addAnniversary in the order text, year, month, day,
 * dateType, remindType. Any int left unset goes as 0, and an unset text goes as null. showProgress
 * is true here.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import android.content.Context;

import com.talvotro.welove.rxapi.anniversary.service.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Adds an anniversary with its name and date (answer: AddAnniversaryResult). */
public class AddAnniversaryReq extends BaseRequest {

    private String text;
    private int year;
    private int month;
    private int day;
    private int dateType;
    private int remindType;

    public AddAnniversaryReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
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

    /** 0: solar date, 1: lunar date. */
    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(AnniversaryApiService.class)
                .addAnniversary(text, year, month, day, dateType, remindType);
    }
}
