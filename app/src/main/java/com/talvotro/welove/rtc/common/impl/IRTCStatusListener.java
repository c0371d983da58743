package com.talvotro.welove.rtc.common.impl;

/**
 * Callbacks forwarded from an RTC implementation to the UI layer. ByteRTCImpl never calls
 * onSelfEnterRoom or onConnectionRecovery.
 */
public interface IRTCStatusListener {
    //当SDK连接成功并获取质量参数时回调
    void onSelfEnterRoom(long delay);

    //当远端用户加入当前用户所在房间时
    void onLoverEnterRoom(String uid);

    //远端用户退出房间时，这个代表用户调用leaveRoom或者超时退出的所有情况
    void onLoverExitRoom(String uid, int reason);

    //网络质量回调，自己和远端用户的网络质量都通过这个接口回调
    /**
     *
     * @param uid 用户ID
     * @param txQuality 发送网络质量
     * @param rxQuality 接收网络质量
     */
    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    //网络类型发送改变时，比如切换了网络（WIFI切换为4G）。
    void onNetworkTypeChanged(int type);

    //连接发生了错误，分为LOST(1)和INTERRUPTED(2),做下区分
    void onConnectionError(int type);

    //告警信息
    void onWarning(int warn);

    //SDK 运行时出现了（网络或媒体相关的）错误
    void onError(int err);

    //恢复连接
    void onConnectionRecovery();

    //连接状态变更，当SDK网络连接状态变更时，SDK会触发该事件
    void onConnectionStateChanged(int state, int reason);
}
