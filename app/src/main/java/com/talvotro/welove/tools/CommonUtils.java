package com.talvotro.welove.tools;

/** Small checks used across the app. */
public class CommonUtils {

    /** Returns the reference, or throws when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
