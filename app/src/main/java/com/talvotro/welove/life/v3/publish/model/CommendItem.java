package com.talvotro.welove.life.v3.publish.model;

/**
 * The header of a life (v3) post draft: title, why we like it (commend), the final result text
 * (bottomDesc), the cover (head) and result (bottom) photos (a local path until uploaded, then
 * the url with its photo id), and the place with its price. content is the text one sub-editor
 * edits (the commend in the description editor, the result text in the bottom editor).
 */
public class CommendItem {

    private long userId;
    private long partnerId;
    private int category;
    private String title;
    private String commend;
    private String bottomDesc;
    private String headPhotoUrl;
    private long headPhotoId;
    private String bottomPhotoUrl;
    private long bottomPhotoId;
    private String address;
    private String placeName;
    private double latitude;
    private double longitude;
    private String price;
    private String content;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    /** The partner's user id (as setPartnerId). */
    public void setOtherUserId(long otherUserId) {
        this.partnerId = otherUserId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommend() {
        return commend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    public String getBottomDesc() {
        return bottomDesc;
    }

    public void setBottomDesc(String bottomDesc) {
        this.bottomDesc = bottomDesc;
    }

    public String getHeadPhotoUrl() {
        return headPhotoUrl;
    }

    public void setHeadPhotoUrl(String headPhotoUrl) {
        this.headPhotoUrl = headPhotoUrl;
    }

    public long getHeadPhotoId() {
        return headPhotoId;
    }

    public void setHeadPhotoId(long headPhotoId) {
        this.headPhotoId = headPhotoId;
    }

    public String getBottomPhotoUrl() {
        return bottomPhotoUrl;
    }

    public void setBottomPhotoUrl(String bottomPhotoUrl) {
        this.bottomPhotoUrl = bottomPhotoUrl;
    }

    public long getBottomPhotoId() {
        return bottomPhotoId;
    }

    public void setBottomPhotoId(long bottomPhotoId) {
        this.bottomPhotoId = bottomPhotoId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
