package price;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Prices of shows served through a mediation network, reported under the show's id (its
 * creative id). A price that comes before the zone's show id is kept for the zone and reported
 * when the id arrives.
 */
public class ShowPriceManager {
    private static final ShowPriceManager instance = new ShowPriceManager();
    private final Map<String, String> showIds = new ConcurrentHashMap<>();
    private final Map<String, String> prices = new ConcurrentHashMap<>();

    private ShowPriceManager() {
    }

    public static ShowPriceManager getInstance() {
        return instance;
    }

    /**
     * The id of the zone's current show, or "".
     */
    public String getShowIdValue(String adzId) {
        String id = adzId == null ? null : showIds.get(adzId);
        return id == null ? "" : id;
    }

    /**
     * Records the zone's show id and reports a price kept for the zone.
     */
    public void saveShowId(String adzId, String showId) {
        showIds.put(adzId, showId);
        String price = prices.remove(adzId);
        if (price != null) {
            reportPrice(showId, price, "");
        }
    }

    /**
     * Reports the paid price of the show crid as the event "dbt_ad_price".
     */
    public void reportPrice(String crid, String price, String unitId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("type", "show");
        properties.put("crid", crid);
        properties.put("price", price);
        properties.put("unitId", unitId);
        OnlineConfigUtil.onNewEvent("dbt_ad_price", properties, new int[]{1, 4});
    }

    public void saveShowPrice(String adzId, String price) {
        prices.put(adzId, price);
    }
}
