/*
 * Names the two engines, BYTEDANCE and TENCENT, that a presenter can pick.
 */
package com.talvotro.welove.rtc.common.impl;

public enum RTCType {
    BYTEDANCE,
    TENCENT
}
