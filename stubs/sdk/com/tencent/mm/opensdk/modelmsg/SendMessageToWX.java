package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK's SendMessageToWX (no registry serves the SDK): the request that
 * shares a message to a WeChat chat or to Moments.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** Asks WeChat to share the message to the given scene. */
    public static class Req extends BaseReq {

        /** A chat with a friend the user picks in WeChat. */
        public static final int WXSceneSession = 0;
        /** The user's Moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
