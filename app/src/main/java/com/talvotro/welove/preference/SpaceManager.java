package com.talvotro.welove.preference;

/**
 * Which kind of love space this build serves: "welove" (the app's own accounts) or "lovespace"
 * (the QQ love-space build).
 */
public class SpaceManager {

    private static final SpaceManager INSTANCE = new SpaceManager();

    public static SpaceManager getInstance() {
        return INSTANCE;
    }

    public String getSpaceType() {
        return "welove";
    }
}
