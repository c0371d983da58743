package com.talvotro.welove.api;

import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Reports a user's action to the server's click statistics (/v1/app/click/analyst), in the background. */
public class ActionReporter {

    private static final String TAG = "ActionReporter";
    private static final String PATH = "v1/app/click/analyst";

    /** Reports the action (a position) of a module of the app; the answer is not waited for. */
    public void report(final int module, final int action) {
        Map<String, String> params = new LinkedHashMap<>();
        String token = UserSession.getInstance().getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("module", String.valueOf(module));
        params.put("position", String.valueOf(action));
        NetworkRequester.newCall(true, PATH, params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeloveLog.w(TAG, "action " + module + "/" + action + " not reported: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
