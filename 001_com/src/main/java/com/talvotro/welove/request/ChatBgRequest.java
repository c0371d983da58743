package com.talvotro.welove.request;

import android.content.Context;
import android.os.AsyncTask;

import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.send.SimpleSend;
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

    public void setRequestListener(RequestListener listener) {
        setListener(listener);
    }

    public void setRequestId(int requestId) {
        setRequestType(requestId);
    }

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

    /** Asks for the user's number and the invitations sent and received; answers an InviteListInfoReceive. */
    public void getInviteList(Context context) {
        post(PATH_INVITE_LIST, params(new SimpleSend()), InviteListInfoReceive.class);
    }

    /** Fetches the love space info of the logged-in user; answers a LoveSpaceInfoReceive. */
    public void getLoveSpaceInfo(Context context) {
        execute(context);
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
}
