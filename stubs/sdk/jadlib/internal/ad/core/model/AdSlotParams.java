package jadlib.internal.ad.core.model;

/** Stand-in for the JD ad mediation SDK's slot parameters: the platform's app id, the placement, the slot on the ad platform and the ad's size. */
public class AdSlotParams {

    private final String appId;
    private final String placementId;
    private final String slotId;
    private final float width;
    private final float height;
    private final int timeout;

    public AdSlotParams(String appId, String placementId, String slotId, float width, float height) {
        this(appId, placementId, slotId, width, height, 0);
    }

    /** With the load's time limit in milliseconds (0: the ad SDK's own). */
    public AdSlotParams(String appId, String placementId, String slotId, float width, float height, int timeout) {
        this.timeout = timeout;
        this.appId = appId;
        this.placementId = placementId;
        this.slotId = slotId;
        this.width = width;
        this.height = height;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSlotId() {
        return slotId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getTimeout() {
        return timeout;
    }
}
