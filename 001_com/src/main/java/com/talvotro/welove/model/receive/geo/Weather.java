package com.talvotro.welove.model.receive.geo;

/**
 * The weather where one partner is: whose it is, its state (e.g. "rain"), and the reminder made
 * of it (type, title, warning text).
 */
public class Weather {

    /** The warning text of a weather that has nothing to warn of. */
    public static final String UNKOWN_NAME = "unknown";

    private long userId;
    private String weatherStatus;
    private String remindType;
    private String remindText;
    private String warnDesc;

    public long getUserId() {
        return userId;
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public String getRemindType() {
        return remindType;
    }

    public String getRemindText() {
        return remindText;
    }

    public String getWarnDesc() {
        return warnDesc;
    }
}
