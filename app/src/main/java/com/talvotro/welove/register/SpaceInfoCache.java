package com.talvotro.welove.register;

import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.session.UserSession;

/**
 * Stores the love space info a Rx SpaceInfoReq got into the session: the space id (so the next
 * launch goes home), then the space fields and both profiles, as a login stores them.
 */
public class SpaceInfoCache {

    public static void save(SpaceInfoResult result) {
        Space space = result.getSpace();
        if (space != null) {
            UserSession.getInstance().setLoveSpaceId(space.getLoveSpaceId());
        }
        LoginSessionSaver.saveSpaceInfo(result);
    }
}
