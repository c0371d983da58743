package com.talvotro.welove.theme;

/**
 * One theme of the theme list: its id (0, the built-in theme), name, colour (of its preview) and
 * package, and its status here: 0 not downloaded, 1 downloading, 2 downloaded, 3 in use.
 */
public class ThemeItem {

    public static final int STATUS_NOT_DOWNLOADED = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_IN_USE = 3;

    private int themeId;
    private String name;
    private String color;
    private String packageUrl;
    private long packageSize;
    private transient int status;

    public int getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    /** The preview colour, "#RRGGBB". */
    public String getColor() {
        return color;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
