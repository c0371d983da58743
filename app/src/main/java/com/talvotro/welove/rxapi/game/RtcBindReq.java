/*
 * One request type covers both v5/game/rtc/bind and v5/game/rtc/leave. The leave flag, fixed at
 * construction, picks the endpoint when the observable is built, and both answers parse as
 * RtcBindResult.
 */
package com.talvotro.welove.rxapi.game;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Takes the user's seat in the couple's RTC room (answer: RtcBindResult); with leave = true, gives
 * it up. No progress dialog.
 */
public class RtcBindReq extends BaseRequest {

    private final long roomId;
    /**
     * Sent only when binding; leaving passes the room id alone.
     */
    private final String rtcType;
    private final boolean leave;

    public RtcBindReq(ApiCallback apiCallback, Context context, long roomId, String rtcType, boolean leave) {
        super(apiCallback, context);
        this.roomId = roomId;
        this.rtcType = rtcType;
        this.leave = leave;
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        GameApiService service = ServiceManager.getInstance().create(GameApiService.class);
        // Example: leave false with room 12 and type "tencent" posts room_id=12 and
        // rtc_type=tencent; leave true posts only room_id=12.
        return leave ? service.leaveRtcRoom(roomId) : service.bindRtcRoom(roomId, rtcType);
    }
}
