package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

/** Logout request: only the access token of the session to end. */
public class LogoutSend extends BaseSend {

}
