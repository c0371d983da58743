package com.talvotro.welove.tools;

/**
 * Flags that a settings screen raises for the screens behind it, which read them when they come
 * back to the front (and clear them once applied): e.g. the chat background set back to the
 * default.
 */
public class UIModifyFlagContainer {

    private static final UIModifyFlagContainer INSTANCE = new UIModifyFlagContainer();

    private boolean setDefaultBg;

    public static UIModifyFlagContainer getInstance() {
        return INSTANCE;
    }

    /** True when the chat background was set back to the default since the flag was cleared. */
    public boolean isSetDefaultBg() {
        return setDefaultBg;
    }

    public void setSetDefaultBg(boolean setDefaultBg) {
        this.setDefaultBg = setDefaultBg;
    }
}
