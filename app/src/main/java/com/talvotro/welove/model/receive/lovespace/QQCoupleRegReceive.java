package com.talvotro.welove.model.receive.lovespace;

import com.talvotro.welove.model.receive.UserLoginReceive;

/**
 * The answer to registering a QQ couple (/v1/passport/connect/qqCoupleRegister): the new session
 * of the user, the user's id and the id of the couple's new love space.
 */
public class QQCoupleRegReceive extends UserLoginReceive {
}
