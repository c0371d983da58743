package com.talvotro.welove.videoCompo.videoDecoration;

/**
 * One decoration of a recorded video: its type (0 none, 1 animation, 2 picture with text), id
 * (the video's sub type), preview picture and description. getResId is what is drawn over the
 * video (none here).
 */
public class DecoInfo {

    private int type;
    private int id;
    private int previewRes;
    private String desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPreviewRes() {
        return previewRes;
    }

    public void setPreviewRes(int previewRes) {
        this.previewRes = previewRes;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The drawable drawn over the video; 0 when the decoration draws nothing. */
    public int getResId() {
        return 0;
    }
}
