/*
 * Wraps the check of a texted code as a Rx request. The number and code given to the constructor
 * are kept in final fields and sent as phone_number and verify_code when getObservable builds the
 * settings service call.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Checks the code texted to a phone number and binds the number (answer: SimpleResult). */
public class VerifyPhoneCodeReq extends BaseRequest {

    /**
     * Both fields are final, so a second attempt with another code needs a new request object.
     */
    private final String phoneNumber;
    private final String verifyCode;

    public VerifyPhoneCodeReq(ApiCallback apiCallback, Context context, String phoneNumber, String verifyCode) {
        super(apiCallback, context);
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The service method takes the number first, then the code.
        return ServiceManager.getInstance().create(SettingsApiService.class).verifyPhoneCode(phoneNumber, verifyCode);
    }
}
