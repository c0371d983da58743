/*
 * One operation record with type, actor, description, icon and time. Setting the timestamp also
 * fills in the date and time display strings, which have no setters of their own.
 */
package com.talvotro.welove.model.receive.check;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckInRecord {

    public static final int OPT_BY_MYSELF = 0;
    public static final int OPT_BY_PEER = 1;

    public static final int OPT_CREATE = 1;
    public static final int OPT_PUNCH = 3;
    public static final int OPT_URGE = 4;

    private int iconFlag;
    private int optType;
    private String optDescrb;
    private int optWho;
    private long optTimestamp;

    private String optData;
    private String optTime;

    /**
     * Each record owns its formatters because SimpleDateFormat keeps mutable state. Both use the
     * default locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getOptDescrb() {
        return optDescrb;
    }

    public void setOptDescrb(String optDescrb) {
        this.optDescrb = optDescrb;
    }

    public int getOptWho() {
        return optWho;
    }

    public void setOptWho(int optWho) {
        this.optWho = optWho;
    }

    public long getOptTimestamp() {
        return optTimestamp;
    }

    public void setOptTimestamp(long optTimestamp) {
        this.optTimestamp = optTimestamp;
        // The timestamp is read as milliseconds since the epoch. Example: 0 gives "1970-01-01" and
        // "00:00" in UTC, and may give another date and hour in the device's time zone.
        Date date = new Date(optTimestamp);
        this.optData = dateFormat.format(date);
        this.optTime = timeFormat.format(date);
    }

    /**
     * Returns null until setOptTimestamp has been called, since that method is the only place
     * these strings are filled in.
     */
    public String getOptData() {
        return optData;
    }

    public String getOptTime() {
        return optTime;
    }
}
