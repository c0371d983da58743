package com.talvotro.welove.push.thirdparty.tokenupload;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.push.thirdparty.tokenupload.model.TokenUploadRequest;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends the push channels' device tokens to the server, so that it can push to this device. Each
 * channel's latest token is kept; a token that arrives before login is sent by uploadToken() once
 * the user is in.
 */
public class TokenUploadManager {

    private static final String TAG = "TokenUpload";
    private static final String PREFS = "push_token_upload";
    private static final String PATH = "v1/push/token/upload";

    private static TokenUploadManager instance;

    public static synchronized TokenUploadManager getInstance() {
        if (instance == null) {
            instance = new TokenUploadManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the channel's token and sends it when a user is logged in. */
    public void upload(TokenUploadRequest request) {
        if (request.getToken() == null || request.getToken().isEmpty()) {
            return;
        }
        prefs().edit().putString(String.valueOf(request.getType()), request.getToken()).apply();
        send(request);
    }

    /** Sends every kept token again (after login, from the home screen). */
    public void uploadToken() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            TokenUploadRequest request = new TokenUploadRequest();
            request.setType(Integer.parseInt(entry.getKey()));
            request.setToken(String.valueOf(entry.getValue()));
            send(request);
        }
    }

    private void send(final TokenUploadRequest request) {
        String accessToken = UserSession.getInstance().getAccessToken();
        if (accessToken == null) {
            return;
        }
        request.setAccessToken(accessToken);
        NetworkRequester.newCall(true, PATH, request.toParams()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeloveLog.w(TAG, "push token " + request.getType() + " not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                WeloveLog.d(TAG, "push token " + request.getType() + " sent: " + response.code());
            }
        });
    }
}
