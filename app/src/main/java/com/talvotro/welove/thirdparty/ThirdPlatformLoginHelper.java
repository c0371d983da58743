package com.talvotro.welove.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.talvotro.welove.tools.log.WeloveLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs the user in with the platform selected in ThirdPlatformManager (QQ, Weibo or WeChat)
 * through that platform's SDK. A successful answer is stored in ThirdPlatformManager and reported
 * as onTpAuthDidFinished; a cancel as onTpAuthCancelled, an error as onTpAuthFailed. The screen
 * forwards its onActivityResult to handleActivityResult and calls release when it is destroyed.
 */
public class ThirdPlatformLoginHelper {

    private static final String TAG = "ThirdPlatformLoginHelper";

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_SCOPE = "get_user_info,get_simple_userinfo";
    /** The request codes of the QQ login screens, whose results go to the QQ SDK. */
    private static final int QQ_REQUEST_LOGIN = 11101;
    private static final int QQ_REQUEST_APPBAR = 10102;

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE = "welove_login";

    /** The helper waiting for WeChat's answer, which comes through wxapi.WXEntryActivity. */
    private static ThirdPlatformLoginHelper weixinWaiting;

    private ThirdPlatformLoginListener listener;
    private final Tencent tencent;
    private final IUiListener qqListener = new QqLoginListener();
    private SsoHandler weiboHandler;

    public ThirdPlatformLoginHelper(Activity activity) {
        tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
    }

    public void setListener(ThirdPlatformLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in with the current platform. Without forceAuth, a stored token of that platform that
     * has not expired is used again and the platform is not asked.
     */
    public void startLogin(Activity activity, boolean forceAuth) {
        String platform = ThirdPlatformManager.getInstance().getCurrentPlatform();
        if (!forceAuth) {
            PlatformAuthInfo saved = ThirdPlatformManager.getInstance().getAuthInfo(platform, false);
            if (saved != null && saved.expireTime > System.currentTimeMillis()) {
                notifyFinished();
                return;
            }
        }
        if ("qq".equals(platform)) {
            tencent.login(activity, QQ_SCOPE, qqListener);
        } else if ("weibo".equals(platform)) {
            weiboHandler = new SsoHandler(activity);
            weiboHandler.authorize(new WeiboAuthListener());
        } else if ("wechat".equals(platform)) {
            startWeixinLogin(activity);
        } else {
            notifyFailed("unknown platform: " + platform);
        }
    }

    private void startWeixinLogin(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID);
        api.registerApp(WEIXIN_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        weixinWaiting = this;
        if (!api.sendReq(req)) {
            weixinWaiting = null;
            notifyFailed("WeChat could not be reached");
        }
    }

    /** Hands a platform screen's result to the SDK that started it. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QQ_REQUEST_LOGIN || requestCode == QQ_REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (weiboHandler != null) {
            weiboHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** Drops the SDK handles and the listener, so that a destroyed screen gets no answer. */
    public void release(Activity activity) {
        if (weixinWaiting == this) {
            weixinWaiting = null;
        }
        listener = null;
        weiboHandler = null;
    }

    /** WeChat's answer to a sign-in request, from wxapi.WXEntryActivity. */
    public static void onWeixinResp(BaseResp resp) {
        ThirdPlatformLoginHelper helper = weixinWaiting;
        weixinWaiting = null;
        if (helper != null) {
            helper.handleWeixinResp(resp);
        }
    }

    private void handleWeixinResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            // WeChat gives an authorization code, which the server exchanges for the user's token.
            storeAuth("wechat", ((SendAuth.Resp) resp).code, null, null, null, 0);
            notifyFinished();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notifyCancelled();
        } else {
            notifyFailed(resp.errStr);
        }
    }

    private void storeAuth(String platform, String token, String uid, String openId, String expireIn, long expireTime) {
        PlatformAuthInfo info = new PlatformAuthInfo();
        info.platform = platform;
        info.token = token;
        info.uid = uid;
        info.openId = openId;
        info.expireIn = expireIn;
        info.expireTime = expireTime;
        ThirdPlatformManager.getInstance().storeAuthInfo(info);
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onTpAuthDidFinished();
        }
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onTpAuthCancelled();
        }
    }

    private void notifyFailed(String message) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "platform auth failed: " + message);
        }
        if (listener != null) {
            listener.onTpAuthFailed(message);
        }
    }

    /** QQ's login answer: a JSONObject with access_token, openid and expires_in (seconds). */
    private class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject result = response instanceof JSONObject ? (JSONObject) response : null;
            if (result == null) {
                notifyFailed("no result from QQ");
                return;
            }
            String token = result.optString("access_token");
            String openId = result.optString("openid");
            String expiresIn = result.optString("expires_in");
            if (TextUtils.isEmpty(token)) {
                notifyFailed(result.optString("msg"));
                return;
            }
            tencent.setAccessToken(token, expiresIn);
            tencent.setOpenId(openId);
            long expireTime = 0;
            try {
                expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                // no usable lifetime: the token counts as expired for reuse
            }
            storeAuth("qq", token, openId, openId, expiresIn, expireTime);
            notifyFinished();
        }

        @Override
        public void onError(UiError error) {
            notifyFailed(error.errorMessage);
        }

        @Override
        public void onCancel() {
            notifyCancelled();
        }
    }

    /** Weibo's authorization answer. */
    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            long expireTime = token.getExpiresTime();
            long expiresIn = Math.max(0, (expireTime - System.currentTimeMillis()) / 1000L);
            storeAuth("weibo", token.getToken(), token.getUid(), token.getUid(), String.valueOf(expiresIn), expireTime);
            notifyFinished();
        }

        @Override
        public void cancel() {
            notifyCancelled();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            notifyFailed(errorMessage.getErrorMessage());
        }
    }
}
