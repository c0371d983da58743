package com.talvotro.welove.chat.network.response.login;

import com.talvotro.welove.network.BaseReceive;

/** The answer to the love space login with a platform token (v5/passport/sweet/login). */
public class LovespaceLoginResult extends BaseReceive {
}
