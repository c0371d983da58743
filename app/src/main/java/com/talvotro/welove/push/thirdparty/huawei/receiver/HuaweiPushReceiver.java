/*
 * Receives Huawei push callbacks and handles two of them. A new device token goes to the shared
 * upload manager on the main thread. A tapped notification launches the app's entry activity: the
 * "pushMsg" extra is read as a JSON array, and the first object's URL-encoded "params" string is
 * decoded. That string is then split into key/value pairs, and its type and extension are passed
 * on as intent extras.
 */
package com.talvotro.welove.push.thirdparty.huawei.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Splitter;
import com.huawei.hms.support.api.push.PushReceiver;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.push.thirdparty.tokenupload.TokenUploadManager;
import com.talvotro.welove.push.thirdparty.tokenupload.model.TokenUploadRequest;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onToken(Context context, final String token, Bundle extras) {
        // The upload is posted to the main-looper handler rather than run on the callback's own
        // thread, so TokenUploadManager is always entered from the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                uploadToken(token);
            }
        });
    }

    private void uploadToken(String token) {
        TokenUploadRequest request = new TokenUploadRequest();
        request.setToken(token);
        request.setType(4);
        TokenUploadManager.getInstance().upload(request);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only notification taps that carry extras are handled; every other event is ignored.
        if(Event.NOTIFICATION_OPENED.equals(event) && extras != null) {
            String pushMsg = extras.getString("pushMsg");
            String pushParams = parsePushParams(pushMsg);
            if (!WeloveStringUtil.isEmpty(pushParams)) {
                // Guava splits "type=3,extension=abc" into {type=3, extension=abc}; an entry
                // without "=" or a repeated key makes split throw IllegalArgumentException, which
                // is caught and logged below.
                try {
                Map<String, String> paramsMap = Splitter.on(",").withKeyValueSeparator("=").split(pushParams);
                if (paramsMap != null) {
                    // "type" must be present and a decimal integer, because Integer.valueOf throws
                    // on null or non-numeric text; a missing "extension" is passed on as null.
                    int type = Integer.valueOf(paramsMap.get("type"));
                    String extension = paramsMap.get("extension");
                    Intent mActivityIntent = new Intent(context, LaunchActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a LaunchActivity already in the task,
                    // clearing what sits above it; NEW_TASK is required because the receiver's
                    // context is not an activity.
                    mActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivityIntent.putExtra("push_type", type);
                    mActivityIntent.putExtra("push_extension", extension);
                    context.startActivity(mActivityIntent);
                }
                } catch (IllegalArgumentException e) {
                    WeloveLog.e("", e);
                }
            }
        }
    }

    /**
     * Returns the decoded "params" of the array's first element, or null when the input is empty
     * or a JSON step fails; for example [{"params":"type%3D3%2Cextension%3Dx"}] yields
     * "type=3,extension=x". An empty array makes getJSONObject(0) throw, which is logged and also
     * yields null.
     */
    private String parsePushParams(String pushContent) {
        String result = null;
        if (!WeloveStringUtil.isEmpty(pushContent)) {
            try {
                JSONArray jsonArray = new JSONArray(pushContent);
                if (jsonArray != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        result = URLDecoder.decode(jsonObject.getString("params"), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                WeloveLog.e("", e);
            } catch (NumberFormatException e) {
                WeloveLog.e("", e);
            } catch (JSONException e) {
                WeloveLog.e("", e);
            }
        }
        return result;
    }
}
