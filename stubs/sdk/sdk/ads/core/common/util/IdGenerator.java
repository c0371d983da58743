package sdk.ads.core.common.util;

/** Stand-in for the JD ad mediation SDK's request ids. */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generate() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
