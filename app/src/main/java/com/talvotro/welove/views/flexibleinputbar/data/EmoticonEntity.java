package com.talvotro.welove.views.flexibleinputbar.data;

/**
 * One cell of an emoticon page: the text it inserts (a kaomoji) or, for sweet, report and custom
 * stickers, the sub type it sends; iconUri is a drawable id ("drawable://id") or a file path to
 * show instead of the text.
 */
public class EmoticonEntity {

    private String content;
    private String iconUri;
    private int subType;

    public EmoticonEntity() {
    }

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public EmoticonEntity(String iconUri, String content, int subType) {
        this(iconUri, content);
        this.subType = subType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
