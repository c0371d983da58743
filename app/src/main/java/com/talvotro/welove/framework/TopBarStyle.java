package com.talvotro.welove.framework;

/** The colours of the texts on the top bar of BaseActivity's frame (on the theme colour). */
public class TopBarStyle {

    public static final int TOP_BAR_TITLE_COLOR = 0xFFFFFFFF;
    public static final int TOP_BAR_LEFT_BUTTON_COLOR = 0xFFFFFFFF;
    public static final int TOP_BAR_RIGHT_BUTTON_COLOR = 0xFFFFFFFF;
}
