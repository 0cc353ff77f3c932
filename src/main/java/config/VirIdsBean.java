package config;

/**
 * The virtual ids of the child network that served a mediated ad (see utils.BiddingPidHelper).
 */
public class VirIdsBean {
    public int bidding;
    public int platformId;
    public int adzPlat;
    public String virId;
}
