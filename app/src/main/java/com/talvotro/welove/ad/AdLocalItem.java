package com.talvotro.welove.ad;

/**
 * An ad whose picture was downloaded: its id, the local picture, and what a tap does (op type:
 * open a game of the given type, a feed, or a link with its name).
 */
public class AdLocalItem implements java.io.Serializable {

    private long id;
    private String localPath;
    private int opType;
    private int gameType;
    private long feedId;
    private String link;
    private String linkName;

    public long getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOpType() {
        return opType;
    }

    public int getGameType() {
        return gameType;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getLink() {
        return link;
    }

    public String getLinkName() {
        return linkName;
    }
}
