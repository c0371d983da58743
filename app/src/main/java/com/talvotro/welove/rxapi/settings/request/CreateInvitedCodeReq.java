package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Asks for this user's invitation code (answer: CreateInviteCodeResult). The screen shows its own
 * progress bar, so no progress dialog; can be cancelled, not cached.
 */
public class CreateInvitedCodeReq extends BaseRequest {

    public CreateInvitedCodeReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public CreateInvitedCodeReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(SettingsApiService.class).createInvitationCode();
    }
}
