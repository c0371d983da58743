package com.talvotro.welove.tools;

/** Small string helpers. */
public class WeloveStringUtil {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
