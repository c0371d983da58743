package jadlib.internal.ad.core.load;

/** Stand-in for the JD ad mediation SDK's ad lifecycle: an ad event that can be let go. */
public interface AdLifecycle {

    void destroy();
}
