/*
 * Handles push broadcasts by reading the int "action" extra, and for 10002 uploads the "clientid"
 * string as a push token of type 1; any other action is ignored.
 */
package com.talvotro.welove.push.thirdparty.getui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvotro.welove.push.thirdparty.tokenupload.TokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.TokenUploadRequest;

public class GetuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        switch (bundle.getInt("action")) {
            case 10002:
                String clientId = bundle.getString("clientid");
                uploadClientId(clientId);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new request on every call and hands it to the shared TokenUploadManager, which does
     * the upload.
     */
    private void uploadClientId(String deviceToken) {
        TokenUploadRequest pushTokenRequest = new TokenUploadRequest();
        pushTokenRequest.setToken(deviceToken);
        pushTokenRequest.setType(1);
        TokenUploadManager.getInstance().upload(pushTokenRequest);
    }

}
