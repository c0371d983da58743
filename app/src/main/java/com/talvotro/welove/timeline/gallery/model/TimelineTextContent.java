package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * The text page of a timeline feed (text or anniversary feed) in the image viewer, with the owner flag (1 = posted by me).
 */
public class TimelineTextContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private int ownerFlag;

    public TimelineTextContent(String content, int ownerFlag) {
        this.content = content;
        this.ownerFlag = ownerFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOwnerFlag() {
        return ownerFlag;
    }

    public void setOwnerFlag(int ownerFlag) {
        this.ownerFlag = ownerFlag;
    }
}
