package jadlib.internal.ad.core.model;

/** Stand-in for the JD ad mediation SDK's load result: the price an adapter's ad was won at. */
public class AdLoadResult {

    private final double price;

    public AdLoadResult(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
