package com.install.tracker.model;

/**
 * Stand-in for the install-attribution SDK's lookup status.
 */
public class InstallStatus {

    /** The lookup found install data. */
    public static final int FOUND = 0;
    /** The lookup found no install data. */
    public static final int NO_DATA = 1;

    private final int code;

    public InstallStatus(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code == FOUND ? "found" : "no data";
    }
}
