package com.talvotro.welove.timeline.feedqueue;

import android.content.Context;

import com.talvotro.welove.model.receive.album.Photo;

import java.util.List;

/**
 * A timeline post waiting in FeedServiceQueueManager's queue: its text, photos (uploaded one by
 * one), place, client id and status (0 waiting, 1 in flight, 2 posted, 3 failed); once posted, the
 * server's feed id and time. The task id starts from the time the task was made.
 */
public class FeedTask {

    private long taskId = System.currentTimeMillis();
    private int status;
    private List<Photo> photoList;
    private String feedContent;
    private String location;
    private boolean haveLocation;
    private double lon;
    private double lat;
    private String clientId;
    private Context context;
    private long feedId;
    private String timestamp;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isHaveLocation() {
        return haveLocation;
    }

    public void setHaveLocation(boolean haveLocation) {
        this.haveLocation = haveLocation;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
