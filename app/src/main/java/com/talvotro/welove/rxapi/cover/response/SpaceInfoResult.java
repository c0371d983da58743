package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;

/**
 * Answer of the Rx space info request: the same love space info as the callback generation's
 * LoveSpaceInfoReceive (space, users, emotions, verified phone).
 */
public class SpaceInfoResult extends LoveSpaceInfoReceive {
}
