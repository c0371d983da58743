package com.talvotro.welove.rxapi.game;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/game/rtc/bind: the room the user is seated in, their id and token in it, the RTC
 * backend to use ("bytedance" or "tencent") and whether the partner is already in the room.
 */
public class RtcBindResult extends BaseResult {

    private long room_id;
    private String user_id;
    private String token;
    private String rtc_type;
    private int lover_in_room;

    public long getRoomId() {
        return room_id;
    }

    public String getUserId() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getRtcType() {
        return rtc_type;
    }

    public boolean isLoverInRoom() {
        return lover_in_room == 1;
    }
}
