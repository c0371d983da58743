package com.mbridge.msdk.foundation.data;

import java.util.List;

/** Stand-in for the Mintegral (mbridge) SDK's ad campaign: the ad's end screen and tracking. */
public class AdCampaign {

    /** The URLs to report when the ad shows. */
    public static class TrackingInfo {
        private List<String> showTrackingUrls;

        public List<String> getShowTrackingUrls() {
            return showTrackingUrls;
        }
    }

    private int endScreenType;
    private String endScreenUrl;
    private String requestId;
    private TrackingInfo trackingInfo;

    public int getEndScreenType() {
        return endScreenType;
    }

    public String getEndScreenUrl() {
        return endScreenUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }
}
