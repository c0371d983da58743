package com.talvimex.dlnaplayer.dlna;

/**
 * One video for the players: its address (a cast URI or a resource), title, where to start
 * (position in ms, kept up to date while it plays) and how the floating player shows it.
 */
public class DlnaVideoRequest {

    private String url;
    private int type;
    private String title;
    private int width;
    private int videoHeight;
    private Integer playerType;
    private Long position;
    private String completionMessage;
    private boolean keepOpen;
    private boolean autoStart;
    private boolean showSync;
    private boolean rotatable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The address as the floating player names it. */
    public String getVideoUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Height of the floating player in dp; 0 for its default. */
    public int getVideoHeight() {
        return videoHeight;
    }

    public Integer getPlayerType() {
        return playerType;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getCompletionMessage() {
        return completionMessage;
    }

    public boolean getKeepOpen() {
        return keepOpen;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean getShowSync() {
        return showSync;
    }

    public boolean getRotatable() {
        return rotatable;
    }

}
