package config;

import java.util.HashMap;
import java.util.Map;

/**
 * The config of one ad zone (slot), filled by the mediation host.
 */
public class AdConfigHolder {
    public String adzId;
    public String adzCode;
    public int adzType;
    /**
     * Highest revenue per impression reported for a network, keyed by the network's id (adzPlat,
     * as text); a network without an entry is not capped (utils.PurchaseReportUtil).
     */
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public Map<String, String> customParams = new HashMap<>();
    /**
     * Splash count-down in seconds; below 0 means 5.
     */
    public double countDown = -1;
}
