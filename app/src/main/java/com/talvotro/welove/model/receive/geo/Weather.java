package com.talvotro.welove.model.receive.geo;

/**
 * The weather where one partner is: whose it is, its state (e.g. "rain"), and the reminder made
 * of it (type, title, warning text); the city, a description, the temperature (-1000: unknown)
 * and the weather type (0: unknown, 1 sunny ... 8 haze) that the user pop shows.
 */
public class Weather {

    /** The warning text of a weather that has nothing to warn of. */
    public static final String UNKOWN_NAME = "unknown";

    private long userId;
    private String weatherStatus;
    private String remindType;
    private String remindText;
    private String warnDesc;
    private String cityName;
    private String weather;
    private int temperature;
    private int weatherType;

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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }
}
