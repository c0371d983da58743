/*
 * Holds an invitation code and passes it to SettingsApiService.getInvitationSender. It is set up
 * like CommitInvitationCodeReq, except that setCancel is true and the progress title comes from
 * invite_code_checking.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

/**
 * Looks up who sent an invitation code (answer: GetInvitationSenderResult), with a progress
 * dialog; can be cancelled, not cached. Set the code before sending.
 */
public class GetInvitationSenderReq extends BaseRequest {

    private String invitationCode;

    /**
     * Both constructors repeat the same four setup calls, so keep them in step when changing
     * either.
     */
    public GetInvitationSenderReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        // Read from resources once, when the request is built.
        setProgressTitle(ResourceUtil.getStr(R.string.invite_code_checking));
    }

    public GetInvitationSenderReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.invite_code_checking));
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    @Override
    public Observable getObservable() {
        // The code is read here, not when it is set, so the last value set before this call is the
        // one passed; if it was never set, it is null.
        return ServiceManager.getInstance().create(SettingsApiService.class).getInvitationSender(getInvitationCode());
    }
}
