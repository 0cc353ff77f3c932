/*
 * Keeps one shared reporter. A caller builds an AdsRevenueBean, whose properties map is the event
 * payload, and asks canReportAdmobPurchase whether the zone's price filter allows that revenue for
 * that network. It then passes the answer to reportMaxAppPurchase, which either sends the map or
 * only logs it in debug builds.
 */
package utils;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the revenue of each paid ad impression as the event "dbt_ad_purchase".
 */
public class AdRevenueReporter {
    private static final AdRevenueReporter instance = new AdRevenueReporter();

    private AdRevenueReporter() {
    }

    public static AdRevenueReporter getInstance() {
        return instance;
    }

    /**
     * Sends the record unless canReport is false (the zone's revenue filter refused it).
     */
    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReport) {
        if (!canReport) {
            AdLogger.LogDByDebug("AdRevenueReporter filtered: " + bean.properties);
            return;
        }
        OnlineConfigUtil.onNewEvent("dbt_ad_purchase", bean.properties, new int[]{1, 4});
    }

    public boolean canReportAdmobPurchase(AdsRevenueBean bean, Map<String, Double> priceFilterMap) {
        // Reads revenue and network back out of the map, so the bean must come from these
        // constructors. The network name is turned into a network id: a revenue of 0.5 with a cap
        // of 0.2 for that id gives false.
        return PurchaseReportUtil.canReportPurchase((Double) bean.properties.get("revenue"),
                PurchaseReportUtil.getAdzPlatByName((String) bean.properties.get("network")), priceFilterMap);
    }

    /**
     * One paid impression: revenue, platform, zone code, serving network, and flag (1 when an
     * interstitial slot showed a video, -1 otherwise).
     */
    public static class AdsRevenueBean {
        /**
         * Every field sits under a fixed key, and the setters below add or overwrite keys in the
         * same map that is sent.
         */
        final HashMap<String, Object> properties = new HashMap<>();

        public AdsRevenueBean(double revenue, int platId, String adzCode, String network) {
            // Defaults flag to -1, the non-video case.
            this(revenue, platId, adzCode, network, -1);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String network, int flag) {
            properties.put("revenue", revenue);
            properties.put("platId", platId);
            properties.put("adzCode", adzCode);
            properties.put("network", network);
            properties.put("flag", flag);
        }

        public void setPrecisionTypeStr(String precision) {
            properties.put("precision", precision);
        }

        public void setPrecisionType(int precisionType) {
            properties.put("precisionType", precisionType);
        }

        public void setCreativeIdPrimary(String creativeId) {
            properties.put("creativeIdPrimary", creativeId);
        }

        public void setCreativeId(String creativeId) {
            properties.put("creativeId", creativeId);
        }
    }
}
