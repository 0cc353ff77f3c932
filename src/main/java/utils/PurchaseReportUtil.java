package utils;

import java.util.Locale;
import java.util.Map;

import ads.AdNetworkNames;
import app.AppContextProvider;
import app.launch.ConfigUtil;
import app.launch.DensityUtils;

import com.common.common.OnlineConfigUtil;

/**
 * Ad-revenue report rules (not billing): the per-network revenue cap of a zone, network ids, and
 * the AdMob banner's bottom margin.
 */
public class PurchaseReportUtil {

    /**
     * False when the zone caps this network's revenue per impression (priceFilterMap, keyed by the
     * network id as text) and revenue is above the cap.
     */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        Double cap = priceFilterMap == null ? null : priceFilterMap.get(String.valueOf(adzPlat));
        return cap == null || revenue <= cap;
    }

    /**
     * The network id (ads.AdNetworkNames) of a network name as the SDKs give it, e.g. "Google
     * AdMob" or "APPLOVIN_EXCHANGE"; 0 for an unknown name.
     */
    public static int getAdzPlatByName(String name) {
        if (name == null) {
            return 0;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String id = AdNetworkNames.networkIds.get(lower);
        if (id == null) {
            for (Map.Entry<String, String> entry : AdNetworkNames.networkIds.entrySet()) {
                if (lower.contains(entry.getKey())) {
                    id = entry.getValue();
                    break;
                }
            }
        }
        return ConfigUtil.getInt(id, 0);
    }

    /**
     * The AdMob banner's bottom margin in px, from the online value "admob_banner_bottom_margin"
     * (dp, 0 when unset).
     */
    public static int getAdmobBannerBottomMargin() {
        int dp = ConfigUtil.getInt(OnlineConfigUtil.getOnlineConfigParams("admob_banner_bottom_margin"), 0);
        return DensityUtils.dpToPx(AppContextProvider.getContext(), dp);
    }
}
