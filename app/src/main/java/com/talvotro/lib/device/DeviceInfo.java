package com.talvotro.lib.device;

/** Facts about the device the app runs on. */
public class DeviceInfo {

    /**
     * The push channel of this device (the vendor's push service it would use). No vendor push
     * service is in this build, so pushes come over the app's own connection.
     */
    public static String getPushPlatform() {
        return "Connector";
    }
}
