package com.talvotro.welove.model.receive.spaceinfo;

/**
 * One member of the love space as the space info lists them: id, name, avatar, gender (1 male,
 * 0 female), cover type and url, phone number.
 */
public class Users {

    private long userId;
    private String userName;
    private String headurl;
    private long photoId;
    private int gender;
    private int coverType;
    private String phoneNumber;
    private String coverUrl;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadurl() {
        return headurl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getGender() {
        return gender;
    }

    public int getCoverType() {
        return coverType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
