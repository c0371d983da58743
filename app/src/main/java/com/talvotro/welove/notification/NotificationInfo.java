package com.talvotro.welove.notification;

/**
 * One status bar notice to show: its id, title, text, kind, when it happened (as text), how many
 * messages it stands for, and whether it may alert (sound and vibration) or only show quietly.
 */
public class NotificationInfo {

    private int id;
    private String title;
    private String content;
    private int type;
    private String time;
    private int count;
    private boolean online;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Whether the notice may alert with sound and vibration. */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
