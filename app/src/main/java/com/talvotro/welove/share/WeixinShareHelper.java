package com.talvotro.welove.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through the WeChat OpenSDK: a link card (thumbnail, title, description) to a
 * chat with a friend, or a text to the user's Moments. WeChat answers through wxapi.WXEntryActivity.
 */
public class WeixinShareHelper {

    private final IWXAPI api;

    public WeixinShareHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, ThirdPlatformLoginHelper.WEIXIN_APP_ID);
        api.registerApp(ThirdPlatformLoginHelper.WEIXIN_APP_ID);
    }

    /**
     * Shares a link card to a friend's chat: the thumbnail (none when null), the link, its title
     * and description. Returns whether the request reached WeChat.
     */
    public boolean shareToFriends(Bitmap thumb, String linkUrl, String title, String description) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(linkUrl));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        return send(message, SendMessageToWX.Req.WXSceneSession);
    }

    /** Shares a text to the user's Moments. Returns whether the request reached WeChat. */
    public boolean shareToMoments(String text) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        return send(message, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean send(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
