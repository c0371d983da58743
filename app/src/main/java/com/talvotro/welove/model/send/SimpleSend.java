/*
 * Request model that adds no fields, sending only what BaseSend carries.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

public class SimpleSend extends BaseSend {

}
