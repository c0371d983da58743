/*
 * Request body for adding an anniversary, built with an API URL passed to BaseSend and then filled
 * through setters. The date comes as separate year, month and day ints, with dateType, leapMonth,
 * needNotify and remindType as further int codes beside text, extension, colour and background
 * fields. No setter checks its value, so the caller must set each one the server needs.
 */
package com.talvotro.welove.model.send.anniversary;

import com.talvotro.welove.api.BaseSend;

public class AddAnniversarySend2 extends BaseSend {

    private int subType;
    /**
     * Year, month and day are stored exactly as given with no range check, so a value such as
     * month 13 or day 0 passes through unchanged.
     */
    private int year;
    private int month;
    private int day;
    private int dateType;
    private String text;
    /**
     * Plain int flags rather than booleans; any int field never set keeps the Java default of 0,
     * and the String fields keep null.
     */
    private int needNotify;
    private int leapMonth;
    private String extension;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;

    public AddAnniversarySend2(String apiUrl) {
        super(apiUrl);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(int needNotify) {
        this.needNotify = needNotify;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(int leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(int colorStyle) {
        this.colorStyle = colorStyle;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }
}
