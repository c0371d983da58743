package com.talvotro.lib.analytics;

/**
 * The user attributes sent with an analytics event (the gender).
 */
public class AnalyticsUser {

    private int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "gender=" + gender;
    }
}
