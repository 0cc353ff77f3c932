/*
 * Collects the fields of one bid request through chained setters: each setter stores its argument
 * unchanged and returns this, so preLoadBid can build the whole request in one expression. Nothing
 * is checked or defaulted here, so a field never set keeps Java's default (null, 0, 0.0 or false).
 * In BaseAdapter.handleBidder any non-null request counts as a started bid: it is reported as a
 * bid request and, for a C2S pre-load bidder, arms the bid timeout for getReqOutTime() ms instead
 * of firing it at once.
 */
package bidding;

/**
 * One server-side bid request, built by an adapter's preLoadBid and sent by the mediation host to
 * its bid server. A bare new BidRequest() only marks that a client-side bid has started.
 */
public class BidRequest {
    private String bidName;
    private String platId;
    private String appId;
    private String placementId;
    private String token;
    private int instl;
    private int adzType;
    private String impressionId;
    private String adzTag;
    private String sdkVer;
    private String zKey;
    /**
     * Stored as given and never compared here; BaseAdapter.takePrice checks the returned price
     * against the adapter's own floorPrice from the platform config.
     */
    private double bidFloor;
    private String bidFloorCur;
    private String wfName;
    private boolean s2s_return_floor_price;
    private boolean bks_return_floor_price;

    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public BidRequest setWfName(String wfName) {
        this.wfName = wfName;
        return this;
    }

    /**
     * The two floor-price flags are independent booleans, so setting one leaves the other as it
     * was.
     */
    public BidRequest setS2s_return_floor_price(boolean s2sReturnFloorPrice) {
        this.s2s_return_floor_price = s2sReturnFloorPrice;
        return this;
    }

    public BidRequest setBks_return_floor_price(boolean bksReturnFloorPrice) {
        this.bks_return_floor_price = bksReturnFloorPrice;
        return this;
    }
}
