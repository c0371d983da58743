package com.talvotro.welove.views.flexibleinputbar.welove;

/**
 * Action types an emoticon page reports with each tap, so one listener tells the kinds apart.
 */
public final class Constants {

    /** A unicode emoji of the emoji pages. */
    public static final int EMOTICON_CLICK_EMOJI = 1;
    /** A text face (kaomoji), inserted as it is. */
    public static final int EMOTICON_CLICK_KAOMOJI = 2;
    /** A sweet animation (chat feed type 5). */
    public static final int EMOTICON_CLICK_SWEET = 3;
    /** A report (heart) animation (chat feed type 6). */
    public static final int EMOTICON_CLICK_REPORT = 4;
    /** A sticker of a downloaded custom emotion packet (chat feed type 27). */
    public static final int EMOTICON_CLICK_CUSTOM_EMOITON = 5;

    private Constants() {
    }
}
