package jadlib.internal.ad.core.event;

/**
 * Stand-in for the JD ad mediation SDK's base of an adapter's ad event: the mediation tells the
 * adapter whose bid won (onBidWin), which then renders its ad.
 */
public abstract class AdEventBase {

    public void onBidWin() {
    }
}
