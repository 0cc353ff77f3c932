package config;

import com.utils.AdsBidType;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * The config of one ad platform within a zone, filled by the mediation host (a data class,
 * despite its name).
 */
public class AdCallback {
    public int platId;
    /**
     * The platform's ids, comma separated (app id, unit id, ... as each adapter reads them).
     */
    public String adIdVals = "";
    /**
     * The platform's share of the zone's shows.
     */
    public double percent = 1;
    /**
     * Virtual ids of the child networks under a mediation platform.
     */
    public List<VirIds> admobPlatVirIds;
    public AdsBidType bidType = AdsBidType.WTF;
    /**
     * Lowest accepted bid price.
     */
    public double floorPrice;
    /**
     * Request timeout in ms.
     */
    public int reqOutTime = 10000;
    /**
     * Seconds to wait after a failed request before the next one; 0 waits not at all.
     */
    public int reqInterTime;
    /**
     * Most requests, fills, shows and clicks (in that order) per app run; 0 is no limit.
     */
    public int[] numLimits = new int[4];
}
