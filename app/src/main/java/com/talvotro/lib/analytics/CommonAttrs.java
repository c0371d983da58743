package com.talvotro.lib.analytics;

/** Attributes common to an analytics event: the user's gender. */
public class CommonAttrs {

    private int gender;

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "{gender=" + gender + "}";
    }
}
