/*
 * One static call per refresh. run sends a space info request bound to the fragment's activity,
 * and onNext either leaves the unpaired screens or hands control back through reload. On an error
 * ErrorHandler shows the space failure message and reload does not run.
 */
package com.talvotro.welove.register;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

/**
 * The old unpaired homes' tabs' refresh: asks for the space info; once the partner's space exists
 * it saves it, stops the unpaired push service and opens the paired home, else the tab reloads.
 */
final class PairedHomeCheck {

    private PairedHomeCheck() {
    }

    static void run(final Fragment fragment, final Runnable reload) {
        final Activity activity = fragment.getActivity();
        // A fragment that is not attached has no activity; nothing is sent then.
        if (activity == null) {
            return;
        }
        SpaceInfoReq req = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
            @Override
            public void onNext(SpaceInfoResult result) {
                Space space = result.getSpace();
                if (space != null && space.getLoveSpaceId() > 0) {
                    SpaceInfoCache.save(result);
                    activity.stopService(new Intent(activity, PushService.class));
                    LaunchIntentHelper.launchHome(activity, true);
                } else if (fragment.isAdded()) {
                    reload.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ErrorHandler.handleError(e, activity, R.string.space_getinfo_failed);
            }
        }, activity);
        RequestManager.getInstance().execute(req);
    }
}
