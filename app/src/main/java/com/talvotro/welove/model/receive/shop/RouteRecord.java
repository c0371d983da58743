package com.talvotro.welove.model.receive.shop;

/** One step of a parcel's route: what happened and when (as the courier writes it). */
public class RouteRecord {

    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }
}
