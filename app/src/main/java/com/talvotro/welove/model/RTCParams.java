/*
 * Holds a call's room id and the placement of the local and partner video views, each given as
 * string x, y, width and height values. It is Serializable with a fixed serialVersionUID. toString
 * renders it as JSON through Gson, which uses the field names as keys and by default leaves out
 * null fields.
 */
package com.talvotro.welove.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class RTCParams implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable as long as the field changes remain
     * serialization-compatible.
     */
    private static final long serialVersionUID = -6477195094300790542L;

    private long roomId;

    //自家视频相关配置
    private String videoX;
    private String videoY;
    private String videoW;
    private String videoH;

    //对方视频的相关配置
    private String loverVideoX;
    private String loverVideoY;
    private String loverVideoW;
    private String loverVideoH;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getVideoX() {
        return videoX;
    }

    public void setVideoX(String videoX) {
        this.videoX = videoX;
    }

    public String getVideoY() {
        return videoY;
    }

    public void setVideoY(String videoY) {
        this.videoY = videoY;
    }

    public String getVideoW() {
        return videoW;
    }

    public void setVideoW(String videoW) {
        this.videoW = videoW;
    }

    public String getVideoH() {
        return videoH;
    }

    public void setVideoH(String videoH) {
        this.videoH = videoH;
    }

    public String getLoverVideoX() {
        return loverVideoX;
    }

    public void setLoverVideoX(String loverVideoX) {
        this.loverVideoX = loverVideoX;
    }

    public String getLoverVideoY() {
        return loverVideoY;
    }

    public void setLoverVideoY(String loverVideoY) {
        this.loverVideoY = loverVideoY;
    }

    public String getLoverVideoW() {
        return loverVideoW;
    }

    public void setLoverVideoW(String loverVideoW) {
        this.loverVideoW = loverVideoW;
    }

    public String getLoverVideoH() {
        return loverVideoH;
    }

    public void setLoverVideoH(String loverVideoH) {
        this.loverVideoH = loverVideoH;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call. Because roomId is a primitive, it always appears as a
        // number, even when it is 0.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
