package bidding;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Auction prices and creative ids of child-network placements (a mediated fill is reported under
 * its child placement id): the prices are saved when the ad is shown and go out with the price
 * report of its paid impression.
 */
public class BiddingPriceManager {
    private static final BiddingPriceManager instance = new BiddingPriceManager();
    private final Map<String, Object[]> prices = new ConcurrentHashMap<>();
    private final Map<String, String> creativeIds = new ConcurrentHashMap<>();

    private BiddingPriceManager() {
    }

    public static BiddingPriceManager getInstance() {
        return instance;
    }

    /**
     * Keeps the winning price, the price it beat and the platform that bid it, for childPid.
     */
    public void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        if (childPid != null) {
            prices.put(childPid, new Object[]{adPrice, losePrice, losePlat});
        }
    }

    /**
     * Reports the paid price of reportPid's impression (with its saved auction prices) as the
     * event "dbt_ad_price".
     */
    public void reportPrice(String reportPid, String price, String unitId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("pid", reportPid);
        properties.put("price", price);
        properties.put("unitId", unitId);
        Object[] saved = reportPid == null ? null : prices.get(reportPid);
        if (saved != null) {
            properties.put("adPrice", saved[0]);
            properties.put("losePrice", saved[1]);
            properties.put("losePlat", saved[2]);
        }
        OnlineConfigUtil.onNewEvent("dbt_ad_price", properties, new int[]{1, 4});
    }

    public void saveCreativeId(String pid, String creativeId) {
        creativeIds.put(pid, creativeId);
    }

    /**
     * The creative id last recorded for the placement, or "".
     */
    public String getCreativeId(String reportPid) {
        String id = reportPid == null ? null : creativeIds.get(reportPid);
        return id == null ? "" : id;
    }
}
