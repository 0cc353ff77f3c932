package bidding;

/**
 * The bid server's reply to one BidRequest (parsed from its JSON by the mediation host): the ad
 * markup to load, the price, and the win and loss notice URLs.
 */
public class BidResult {
    private String payLoad;
    private double price;
    private String nurl;
    private String lurl;

    public String getPayLoad() {
        return payLoad;
    }

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }
}
