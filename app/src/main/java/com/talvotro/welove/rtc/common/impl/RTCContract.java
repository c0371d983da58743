/*
 * Declares the contract for the video call screen: an abstract presenter covering RTC setup, room
 * entry and exit, camera control, recording and JavaScript bridge calls, plus the view interfaces
 * it reports back to.
 */
package com.talvotro.welove.rtc.common.impl;

import android.content.Intent;
import android.net.Uri;

import com.talvotro.welove.base.BasePresenter;
import com.talvotro.welove.base.BaseView;
import com.talvotro.welove.model.BridgeData;
import com.talvotro.welove.model.RTCParams;

import javax.microedition.khronos.opengles.GL10;

public interface RTCContract {
    /**
     * Bound to a view type V through BasePresenter; each step listed here is left to concrete
     * presenters.
     */
    abstract class VideoGamePresenter<V extends BaseView> extends BasePresenter<V> {


        /**
         * Receives an RTCType naming which engine to set up.
         */
        public abstract void initRTCSdkContext(RTCType rtcType);

        public abstract void onCreateInit(Intent intent);

        public abstract void initByteEffectHelper();

        public abstract void startRecord();

        public abstract void addJavascriptInterface();

        public abstract void startScreenRecord();

        public abstract void stopRecord();

        public abstract void stopScreenRecord();

        public abstract void enableAlgorithmTask(boolean enable, String task);

        public abstract void setPause(boolean paused);

        /**
         * 初始化RTCSDK配置信息
         * @param roomId 房间ID
         * @param uid 用户ID
         * @param token 用于鉴权
         */
        public abstract void initRTCSdk(String roomId, String uid, String token);

        /**
         * Takes a GL10 handle, as GL render callbacks supply it.
         */
        public abstract void onProcessDrawFrame(GL10 gl);

        public abstract void onSurfaceChanged(int width, int height);

        public abstract void onScreenRecordStart(boolean recordStart);

        public abstract void joinRoom();

        public abstract void exitRoom();

        public abstract void openCamera();

        public abstract void closeCamera();

        public abstract void destroy();

        /**
         * One overload sends a structured BridgeData.DataJson; the other sends a numeric code with
         * a string.
         */
        public abstract void runEvaluateJavaScript(String method, final BridgeData.DataJson dataJson);

        public abstract void runEvaluateJavaScript(final int code, final String data);

        protected abstract void requestBindResultApi(RTCParams params);
    }

    interface VideoGameView extends BaseView {
        void showPlaceHolder(boolean isShow);
        void showInviteMsg();
        /**
         * Same arguments as IRTCStatusListener.onNetworkQuality, so quality events can be passed
         * through unchanged.
         */
        void showNetworkQuality(String uid, int txQuality, int rxQuality);
    }

    interface VideoGameShareView {
        void shareToDouyin(Uri uri);

        void shareToKuaiShou(Uri uri);
    }
}
