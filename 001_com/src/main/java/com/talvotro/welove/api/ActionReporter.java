package com.talvotro.welove.api;

import com.google.gson.Gson;
import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.request.RequestListener;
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

    private RequestListener requestListener;

    /** Hears the answers of the requests below (requestPhoto). */
    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    private Object tag;

    /** An object handed back to the listener with the outcome (e.g. the number being saved). */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Saves the partner's phone number that the user calls from the chat
     * (/v1/user/lover/phone/modify); the listener hears a BaseReceive with the tag.
     */
    public void modifyLoverNumber(String phoneNumber) {
        ApiRequest request = new LoverNumberSend(phoneNumber);
        request.setListener(requestListener);
        request.setExtra(tag);
        request.send(com.talvotro.welove.app.AppContext.get().getContext(),
                com.talvotro.welove.network.BaseReceive.class);
    }

    /** The request of modifyLoverNumber: phone_number. */
    public static class LoverNumberSend extends ApiRequest {
        private final String phoneNumber;

        public LoverNumberSend(String phoneNumber) {
            super("/v1/user/lover/phone/modify");
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /** Asks for a photo by its id (/v5/photo/get); the listener hears a UgcPhoto. */
    public void requestPhoto(Long photoId) {
        ApiRequest request = new PhotoGetSend(photoId);
        request.setListener(requestListener);
        request.send(com.talvotro.welove.app.AppContext.get().getContext(),
                com.talvotro.welove.model.receive.feeds.UgcPhoto.class);
    }

    /** The request of requestPhoto: photo_id. */
    public static class PhotoGetSend extends ApiRequest {
        private final Long photoId;

        public PhotoGetSend(Long photoId) {
            super("/v5/photo/get");
            this.photoId = photoId;
        }

        public Long getPhotoId() {
            return photoId;
        }
    }

    /** Asks how a payment order stands (ApiRequest.queryPayOrder); the listener hears the answer with the tag. */
    public void report(int orderId) {
        ApiRequest request = new ApiRequest();
        request.setListener(requestListener);
        request.setExtra(tag);
        request.queryPayOrder(orderId);
    }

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

    /**
     * Looks up which emotion packet a sticker sub type belongs to (v5/emotion/single), blocking;
     * null when the server cannot be reached.
     */
    public static SingleEmotionReceive getEmotionReceive(int subType) {
        Map<String, String> params = new LinkedHashMap<>();
        String token = UserSession.getInstance().getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("sub_type", String.valueOf(subType));
        try (Response response = NetworkRequester.newCall(true, "v5/emotion/single", params).execute()) {
            if (response.body() == null) {
                return null;
            }
            return new Gson().fromJson(response.body().string(), SingleEmotionReceive.class);
        } catch (IOException | RuntimeException e) {
            WeloveLog.w(TAG, "emotion lookup of " + subType + " failed: " + e.getMessage());
            return null;
        }
    }
}
