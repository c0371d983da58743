package com.talvotro.welove.request;

import android.content.Context;
import android.os.AsyncTask;

import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.ChatPhotoReceive;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.SinaAtSuggestionsReceive;
import com.talvotro.welove.model.receive.SinaFollowListReceive;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.send.SimpleSend;
import com.talvotro.welove.model.send.SinaBilateralSend;
import com.talvotro.welove.model.send.SinaSuggestionsSend;
import com.talvotro.welove.model.send.invite.InviteInfoSend;
import com.talvotro.welove.network.BaseReceive;

import java.util.Map;

/**
 * The old screens' calls of the backend, on {@link ApiRequest}: the listener hears the outcome
 * with the request id and the callback data set here. Covers the invitation by phone number:
 * storing the user's own number, the invite list, posting an invitation (PostTask), and the love
 * space info.
 */
public class ChatBgRequest extends ApiRequest {

    public static final String PATH_CHECK_PHONE = "/v1/user/phone/check";
    public static final String PATH_INVITE_LIST = "/v1/invite/list";
    public static final String PATH_INVITE_SEND = "/v1/invite/send";
    public static final String PATH_CHAT_PHOTO_UPLOAD = "/v1/chat/photo/upload";
    public static final String PATH_SHARE_PHOTO = "/v1/share/photo";
    public static final String PATH_SHARE_IMAGE = "/v1/share/image";

    /** The result of a Weibo call made without a Weibo sign-in (the Weibo SDK here signs no one in). */
    public static final int ERROR_NOT_SIGNED_IN = 331;

    public void setRequestListener(RequestListener listener) {
        setListener(listener);
    }

    public void setRequestId(int requestId) {
        setRequestType(requestId);
    }

    /** The task type handed back to the listener with the outcome (the old screens' name). */
    public void setTaskType(int taskType) {
        setRequestType(taskType);
    }

    public static final String PATH_CHAT_COVER_CHANGE = "/v1/chat/cover/change";
    public static final String PATH_CHAT_COVER_UPLOAD = "/v1/chat/cover/upload";

    /**
     * Sets the couple's chat background to the cover type: a preset (40003 to 40020) by its type,
     * the custom one (40001) by uploading the picture stored on the device (see ChatBgImageUtil).
     * Answers a UserCoverReceive with the background picture's URL.
     */
    public void requestChangeCover(Context context, int coverType) {
        Map<String, String> params = params(new SimpleSend());
        params.put("cover_type", String.valueOf(coverType));
        if (coverType == 40001) {
            java.io.File file = com.talvotro.welove.settings.ChatBgImageUtil.getCustomBgFile(context);
            if (file == null) {
                com.talvotro.welove.model.receive.UserCoverReceive refused = new com.talvotro.welove.model.receive.UserCoverReceive();
                refused.setResult(ERROR_NO_CUSTOM_COVER);
                refused.setErrorMsg("No custom background picture on the device");
                deliver(refused);
                return;
            }
            upload(PATH_CHAT_COVER_UPLOAD, params, "cover", file, com.talvotro.welove.model.receive.UserCoverReceive.class);
        } else {
            post(PATH_CHAT_COVER_CHANGE, params, com.talvotro.welove.model.receive.UserCoverReceive.class);
        }
    }

    /** The result of requestChangeCover(40001) when no custom picture was saved first. */
    public static final int ERROR_NO_CUSTOM_COVER = 332;

    /** An object handed back to the listener with the outcome. */
    public void setCallbackData(Object callbackData) {
        setExtra(callbackData);
    }

    /**
     * Stores the phone number (digits) with its area code as the user's own; the server refuses a
     * number another account has. Answers a BaseReceive.
     */
    public void checkPhoneNumber(Context context, String phoneNumber, String areaCode) {
        Map<String, String> params = params(new SimpleSend());
        params.put("phone_number", phoneNumber);
        params.put("area_code", areaCode);
        post(PATH_CHECK_PHONE, params, BaseReceive.class);
    }

    /**
     * Uploads the picture file as a photo of the pair chat (the extension carries the feed's client
     * id); answers a ChatPhotoReceive with the chat record's id and time and the picture's URLs.
     */
    public void uploadPhoto(Context context, String filePath, Extension extension) {
        Map<String, String> params = params(new SimpleSend());
        if (extension != null) {
            params.put("client_id", extension.getCid());
            params.put("extension", extension.toString());
        }
        upload(PATH_CHAT_PHOTO_UPLOAD, params, "photo", new java.io.File(filePath), ChatPhotoReceive.class);
    }

    /** An object handed back to the listener with the outcome (as setCallbackData). */
    public void setTag(Object tag) {
        setExtra(tag);
    }

    /**
     * Shares a photo of the server (photoId) with the text to the platform ("weibo", "qq") the
     * user is bound to; the token fields go along until the platform token is synced to the server
     * (else null). category names what is shared: love_space, single or welove. Answers a
     * SimpleReceive.
     */
    public void sharePhoto(Context context, String text, String platform, long photoId, String accessToken,
                           String openId, String expiresIn, String category) {
        Map<String, String> params = params(new SimpleSend());
        putIfSet(params, "text", text);
        putIfSet(params, "platform", platform);
        params.put("photo_id", String.valueOf(photoId));
        putIfSet(params, "platform_token", accessToken);
        putIfSet(params, "platform_open_id", openId);
        putIfSet(params, "platform_expires_in", expiresIn);
        putIfSet(params, "category", category);
        post(PATH_SHARE_PHOTO, params, SimpleReceive.class);
    }

    /** Shares the picture file on the device with the text to the platform; as sharePhoto. */
    public void shareImage(Context context, String platform, String imagePath, String text, String accessToken,
                           String openId, String expiresIn) {
        Map<String, String> params = params(new SimpleSend());
        putIfSet(params, "platform", platform);
        putIfSet(params, "text", text);
        putIfSet(params, "platform_token", accessToken);
        putIfSet(params, "platform_open_id", openId);
        putIfSet(params, "platform_expires_in", expiresIn);
        upload(PATH_SHARE_IMAGE, params, "image", new java.io.File(imagePath), SimpleReceive.class);
    }

    private static void putIfSet(Map<String, String> params, String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    /**
     * Asks Weibo for a page of the user's mutual followers (SinaBilateralSend); answers a
     * SinaFollowListReceive. Weibo is reached only through its sign-in, which signs no one in here,
     * so the answer is "not signed in".
     */
    public class BilateralFriendsTask extends AsyncTask<SinaBilateralSend, Void, Void> {

        public BilateralFriendsTask(Context context) {
        }

        @Override
        protected Void doInBackground(SinaBilateralSend... sends) {
            for (SinaBilateralSend send : sends) {
                deliver(notSignedIn(new SinaFollowListReceive()));
            }
            return null;
        }
    }

    /**
     * Asks Weibo for the users to @-mention matching a text (SinaSuggestionsSend); answers a
     * SinaAtSuggestionsReceive; as BilateralFriendsTask, "not signed in".
     */
    public class AtSuggestionsTask extends AsyncTask<SinaSuggestionsSend, Void, Void> {

        public AtSuggestionsTask(Context context) {
        }

        @Override
        protected Void doInBackground(SinaSuggestionsSend... sends) {
            for (SinaSuggestionsSend send : sends) {
                deliver(notSignedIn(new SinaAtSuggestionsReceive()));
            }
            return null;
        }
    }

    private static BaseReceive notSignedIn(BaseReceive receive) {
        receive.setResult(ERROR_NOT_SIGNED_IN);
        receive.setErrorMsg("Not signed in to Weibo");
        return receive;
    }

    /** Asks for the user's number and the invitations sent and received; answers an InviteListInfoReceive. */
    public void getInviteList(Context context) {
        post(PATH_INVITE_LIST, params(new SimpleSend()), InviteListInfoReceive.class);
    }

    /** Fetches the love space info of the logged-in user; answers a LoveSpaceInfoReceive. */
    public void getLoveSpaceInfo(Context context) {
        execute(context);
    }

    public static final String PATH_POP_WINDOW = "/v5/notice/window";
    public static final String PATH_WISH_LIST = "/v1/wish/list";
    public static final String PATH_WISH_ADD = "/v1/wish/add";

    /** An object handed back to the listener with the outcome (the old screens' name). */
    public void setParams(Object params) {
        setExtra(params);
    }

    /** Fetches the server's pop-up notice of the dialog id; answers a PopWindowReceive. */
    public void send(Context context, int dialogId) {
        Map<String, String> params = params(new SimpleSend());
        params.put("sub_type", String.valueOf(dialogId));
        post(PATH_POP_WINDOW, params, com.talvotro.welove.model.receive.PopWindowReceive.class);
    }

    /**
     * Fetches a page of the love space's wishes, newest first: both partners' (userId 0) or only
     * that user's; answers a WishListReceive.
     */
    public void getWishList(Context context, long userId, int start, int count) {
        Map<String, String> params = params(new SimpleSend());
        params.put("user_id", String.valueOf(userId));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        post(PATH_WISH_LIST, params, com.talvotro.welove.model.receive.wish.WishListReceive.class);
    }

    /**
     * Adds a wish with its text and extension (the client id), and the photo at photoUri (a file
     * path or a file/content URI) when there is one; answers a WishAddReceive.
     */
    public void addWish(Context context, String photoUri, String text,
                        com.talvotro.welove.model.receive.feeds.Extension extension) {
        Map<String, String> params = params(new SimpleSend());
        if (text != null) {
            params.put("text", text);
        }
        if (extension != null) {
            params.put("extension", extension.toString());
        }
        if (photoUri == null) {
            post(PATH_WISH_ADD, params, com.talvotro.welove.model.receive.WishAddReceive.class);
            return;
        }
        String path = photoUri.startsWith("content:") || photoUri.startsWith("file:")
                ? com.talvotro.welove.tools.UriUtil.getAbsoluteFilePath(context, android.net.Uri.parse(photoUri))
                : photoUri;
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        params.put("width", String.valueOf(Math.max(bounds.outWidth, 0)));
        params.put("height", String.valueOf(Math.max(bounds.outHeight, 0)));
        upload(PATH_WISH_ADD, params, "photo", new java.io.File(path),
                com.talvotro.welove.model.receive.WishAddReceive.class);
    }

    /**
     * Posts invitations (InviteInfoSend: the partner's number and area code) from a background
     * thread; each answers a BaseReceive to this request's listener.
     */
    public class PostTask extends AsyncTask<InviteInfoSend, Void, Void> {

        /** The context the invitations are posted for (the application's). */
        public PostTask(Context context) {
        }

        @Override
        protected Void doInBackground(InviteInfoSend... sends) {
            for (InviteInfoSend send : sends) {
                post(PATH_INVITE_SEND, params(send), BaseReceive.class);
            }
            return null;
        }
    }

    public static final String PATH_LOCATION_NAME = "/v1/location/name";

    /**
     * Names the place at latlng ("lat,lng") in the language (reverse geocoding of the server);
     * answers a GoogleLocationNameReceive with its address.
     */
    public void execute(Context context, String latlng, String language, String sensor) {
        com.talvotro.welove.model.send.GoogleLocationNameSend send = new com.talvotro.welove.model.send.GoogleLocationNameSend();
        send.setLatlng(latlng);
        send.setLanguage(language);
        send.setSensor(sensor);
        post(PATH_LOCATION_NAME, params(send), com.talvotro.welove.model.receive.GoogleLocationNameReceive.class);
    }
}
