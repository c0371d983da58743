package com.talvotro.welove.base;

/** App-wide state of this run: where the video game was opened from. */
public class GlobalState {

    private static GlobalState instance;
    private String videoGameSource;

    public static synchronized GlobalState getInstance() {
        if (instance == null) {
            instance = new GlobalState();
        }
        return instance;
    }

    public void setVideoGameSource(String videoGameSource) {
        this.videoGameSource = videoGameSource;
    }
}
