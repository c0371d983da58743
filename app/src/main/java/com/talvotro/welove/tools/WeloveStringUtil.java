package com.talvotro.welove.tools;

/** Small string helpers. */
public class WeloveStringUtil {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The length of the text as Weibo counts it against its 140 limit: a character outside ASCII
     * counts one, two ASCII characters count one (rounded up).
     */
    public static int getTextCount(String text) {
        if (text == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }
}
