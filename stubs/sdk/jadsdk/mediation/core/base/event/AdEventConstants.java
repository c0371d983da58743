package jadsdk.mediation.core.base.event;

/** Stand-in for the JD ad mediation SDK's ad kinds in its reports (the splash and interstitial adapters' SDK version): platform, format, action. */
public final class AdEventConstants {

    private AdEventConstants() {
    }

    public enum Platform { TIKTOK }

    public enum Format { SPLASH, INTERSTITIAL }

    public enum Action { AD, CLOSE }
}
