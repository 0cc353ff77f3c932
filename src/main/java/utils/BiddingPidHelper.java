package utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdCallback;
import config.AdConfigHolder;
import config.VirIdsBean;
import gson.config.bean.local.VirIds;

/**
 * Maps a fill of a mediation platform to the child network's placement and virtual ids, from the
 * virtual ids each platform config lists (registered by the adapters when they request).
 */
public class BiddingPidHelper {
    private static final BiddingPidHelper instance = new BiddingPidHelper();
    /**
     * Virtual ids by "zone|plat" and by the platform's unit id (first of its ids).
     */
    private final Map<String, List<VirIds>> virIds = new ConcurrentHashMap<>();

    private BiddingPidHelper() {
    }

    public static BiddingPidHelper getInstance() {
        return instance;
    }

    public void putVirIds(AdConfigHolder adzConfig, AdCallback adPlatConfig) {
        if (adPlatConfig.admobPlatVirIds != null) {
            virIds.put(adzConfig.adzId + "|" + adPlatConfig.platId, adPlatConfig.admobPlatVirIds);
            virIds.put(adPlatConfig.adIdVals.split(",")[0], adPlatConfig.admobPlatVirIds);
        }
    }

    private VirIds find(String key, int adzPlat, String virId) {
        List<VirIds> list = key == null ? null : virIds.get(key);
        if (list != null) {
            for (VirIds item : list) {
                if (virId != null ? virId.equals(item.getVirId()) : item.getAdzPlat() == adzPlat) {
                    return item;
                }
            }
        }
        return null;
    }

    private static VirIdsBean toBean(VirIds item) {
        if (item == null) {
            return null;
        }
        VirIdsBean bean = new VirIdsBean();
        bean.bidding = item.getBidding();
        bean.platformId = item.getPlatformId();
        bean.adzPlat = item.getAdzPlat();
        bean.virId = item.getVirId();
        return bean;
    }

    /**
     * The id a MAX fill by network is reported under: the virtual id configured for that network
     * under unitId, else the network's own placement.
     */
    public String getMaxBiddingReportPid(String network, String networkPlacement, AdConfigHolder adzConfig, String unitId) {
        VirIds item = find(unitId, PurchaseReportUtil.getAdzPlatByName(network), null);
        return item != null ? item.getVirId() : networkPlacement;
    }

    /**
     * The virtual ids under unitId whose id is childPid, or null.
     */
    public VirIdsBean getMaxVirIdsByUnitid(String childPid, String unitId) {
        return childPid == null ? null : toBean(find(unitId, 0, childPid));
    }

    /**
     * The virtual ids configured for the network partnerId under plat parentPlatId in the zone, or
     * null.
     */
    public VirIdsBean getVirIdsByName(AdConfigHolder adzConfig, String partnerId, int parentPlatId) {
        return toBean(find(adzConfig.adzId + "|" + parentPlatId, PurchaseReportUtil.getAdzPlatByName(partnerId), null));
    }

    /**
     * Puts the child network's ids into an adapter's report parameters, reported as a sub-platform
     * (isSubPlat = mediationType) of platId; nothing without ids.
     */
    public static void setChildParam(HashMap<String, Object> params, VirIdsBean bean, int platId, int mediationType) {
        if (bean == null) {
            return;
        }
        params.put("platformId", bean.platformId);
        params.put("adzPlat", bean.adzPlat);
        params.put("adIdVals", bean.virId);
        params.put("isSubPlat", mediationType);
        params.put("pPlatId", platId);
    }
}
