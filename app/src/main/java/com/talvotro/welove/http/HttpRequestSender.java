package com.talvotro.welove.http;

import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.network.BaseReceive;

/** Sends the older screens' requests and tells its listener how each ended (request types below). */
public class HttpRequestSender {

    /** The love tree's sign-in for the day. */
    public static final int REQUEST_TREE_SIGN_IN = 1;

    private HttpListener listener;

    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    /** Signs the user in to the love tree for today (isAppCall: 1 from the app, 0 from a page). */
    public void requestTreeSignIn(int isAppCall) {
        BaseSend send = new BaseSend(Cocos2dxGameBaseActivity.PATH_TREE_SIGN_IN);
        HttpManager.getInstance(AppContext.get().getContext()).request(send, SimpleReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                if (listener != null) {
                    listener.onRequestSucceed(receive, REQUEST_TREE_SIGN_IN, isAppCall);
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                if (listener == null) {
                    return;
                }
                if (error.getCode() == HttpError.CODE_OFFLINE) {
                    listener.onNetworkUnavailable(error.getCode(), REQUEST_TREE_SIGN_IN, isAppCall);
                } else {
                    BaseReceive refusal = new BaseReceive();
                    refusal.setResult(error.getErrorCode(HttpError.SLOT_SERVER));
                    refusal.setErrorMsg(error.getErrorMessage(HttpError.SLOT_SERVER));
                    listener.onRequestFailed(refusal, REQUEST_TREE_SIGN_IN, isAppCall);
                }
            }
        });
    }
}
