package com.talvotro.welove.tools.alipay;

/** Base64 text of bytes (standard alphabet, no line breaks). */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
