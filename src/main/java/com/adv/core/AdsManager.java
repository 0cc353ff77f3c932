package com.adv.core;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;

/**
 * Passes each paid ad impression's revenue to the host, as the event "dbt_ad_revenue".
 */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return instance;
    }

    public void ecpmCallBack(int adzType, double revenue) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("adzType", adzType);
        properties.put("revenue", revenue);
        OnlineConfigUtil.onNewEvent("dbt_ad_revenue", properties, new int[]{1, 4});
    }
}
