/*
 * Wraps the texting of a verification code as a Rx request. The number given to the constructor is
 * kept in a final field and sent as phone_number when getObservable builds the settings service
 * call.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Texts a code to a phone number (answer: SimpleResult). */
public class SendVerifyCodeReq extends BaseRequest {

    /**
     * A null number is not checked here, and Retrofit leaves a null query value out of the
     * request.
     */
    private final String phoneNumber;

    public SendVerifyCodeReq(ApiCallback apiCallback, Context context, String phoneNumber) {
        super(apiCallback, context);
        this.phoneNumber = phoneNumber;
        // Progress is on here, as in VerifyPhoneCodeReq; the other settings requests shown leave
        // it off.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(SettingsApiService.class).sendVerifyCode(phoneNumber);
    }
}
