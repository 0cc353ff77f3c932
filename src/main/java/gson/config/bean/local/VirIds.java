package gson.config.bean.local;

/**
 * A virtual id configured under a mediation platform: the child network's platform id, its
 * network id (adzPlat), the id it reports under, and whether it bids (1).
 */
public class VirIds {
    private int bidding;
    private int platformId;
    private int adzPlat;
    private String virId;

    public int getBidding() {
        return bidding;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }
}
