package com.talvotro.welove.push.model;

/**
 * What a push that opens the app carries (its "intent_params" JSON): the push type and, for a
 * WeChat mini program, its link and name; for a push card of the partner's action, the action feed,
 * the thing's id by kind (wish, album and upload record, check-in, anniversary, timeline feed), its
 * text, album name and times.
 */
public class CircleIntentModel {

    private int type;
    private String miniproLink;
    private String miniproLinkName;
    private long actionFeedId;
    private long wishId;
    private long albumId;
    private long uploadRecordId;
    private long clockinId;
    private long anniversaryId;
    private long timelineId;
    private String content;
    private String albumName;
    private long createTime;
    private long anniversaryTime;

    public int getType() {
        return type;
    }

    public String getMiniproLink() {
        return miniproLink;
    }

    public String getMiniproLinkName() {
        return miniproLinkName;
    }

    public long getActionFeedId() {
        return actionFeedId;
    }

    public long getWishId() {
        return wishId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getUploadRecordId() {
        return uploadRecordId;
    }

    public long getClockinId() {
        return clockinId;
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public String getContent() {
        return content;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getAnniversaryTime() {
        return anniversaryTime;
    }
}
