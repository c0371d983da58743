package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** An answer that carries nothing but the result and the error message. */
public class SimpleReceive extends BaseReceive {
}
