/*
 * Holds one invitation code and sends it through SettingsApiService.commitInvitationCode. The
 * progress flag is on, cancel and cache are off, and a progress title is read from resources.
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
 * Accepts an invitation code, which pairs this user with its sender (answer: an ApiResponse), with
 * a progress dialog that can't be cancelled, since the pairing happens either way; not cached.
 */
public class CommitInvitationCodeReq extends BaseRequest {

    private String invitationCode;

    /**
     * The two constructors differ only in the type handed to BaseRequest and make the same setup
     * calls, so a change to one must be made to the other too.
     */
    public CommitInvitationCodeReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(true);
        setCancel(false);
        setCache(false);
        // The title is read from resources once, here, when the request is built.
        setProgressTitle(ResourceUtil.getStr(R.string.invite_code_committing));
    }

    public CommitInvitationCodeReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(true);
        setCancel(false);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.invite_code_committing));
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    @Override
    public Observable getObservable() {
        // Reads the code when the Observable is built; if setInvitationCode was never called, null
        // is passed.
        return ServiceManager.getInstance().create(SettingsApiService.class).commitInvitationCode(getInvitationCode());
    }
}
