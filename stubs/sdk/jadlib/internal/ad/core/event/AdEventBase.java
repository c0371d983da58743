package jadlib.internal.ad.core.event;

/**
 * Stand-in for the JD ad mediation SDK's base of an adapter's ad event: the mediation tells the
 * adapter whose bid won (onBidWin; notifyBidWin in the SDK version of the splash and
 * interstitial adapters), which then renders its ad.
 */
public abstract class AdEventBase {

    /** The adapter's name in the mediation's errors and reports (its class's name). */
    public String mAdapterName = getClass().getSimpleName();

    public void onBidWin() {
    }

    public void notifyBidWin() {
    }
}
