package com.talvotro.welove.videoCompo.videoDecoration;

/** A decoration that shows a picture over the video, with a line of text (or none) on it. */
public class ContentDecoInfo extends DecoInfo {

    private int contentRes;
    private String content;

    public int getContentRes() {
        return contentRes;
    }

    public void setContentRes(int contentRes) {
        this.contentRes = contentRes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getResId() {
        return contentRes;
    }
}
