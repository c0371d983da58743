/*
 * Subclass of BaseSend that declares no fields or methods of its own.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.api.BaseSend;

public class GetLoverPhoneNumberSend extends BaseSend {
}
