package sdk.ads.core.common.model;

/** Stand-in for the JD ad mediation SDK's ad kinds in its reports: platform, format, action. */
public final class AdTypes {

    private AdTypes() {
    }

    public enum Platform { TIKTOK }

    public enum Format { FEED, BANNER }

    public enum Action { AD }
}
