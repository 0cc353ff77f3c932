package apiads;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;

/**
 * Events of the in-house API ad source's adapters, sent to the app's event sink with the ad type,
 * the api id and the placement.
 */
public class AdEventReporter {
    public static final String api_ad_adapter_success = "api_ad_adapter_success";
    public static final String api_ad_adapter_show = "api_ad_adapter_show";
    public static final String api_ad_adapter_start_show = "api_ad_adapter_start_show";

    private static final AdEventReporter instance = new AdEventReporter();

    private AdEventReporter() {
    }

    public static AdEventReporter getInstance() {
        return instance;
    }

    public void reportEvent(String event, String adType, int apiId, String placementId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("adType", adType);
        properties.put("apiId", apiId);
        properties.put("placementId", placementId);
        OnlineConfigUtil.onNewEvent(event, properties, new int[]{1, 4});
    }
}
