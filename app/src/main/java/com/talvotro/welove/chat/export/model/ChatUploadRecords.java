package com.talvotro.welove.chat.export.model;

/** One exported chat record kept at the server: its id, title, link to the export and when it was made. */
public class ChatUploadRecords {

    private long recordId;
    private String title;
    private String url;
    private String createTime;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
