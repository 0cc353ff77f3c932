package utils;

import com.common.common.OnlineConfigUtil;

import java.util.HashMap;

/**
 * AdMob load statistics: each failed load (error code and message) as the event
 * "dbt_ad_admob_error", each successful one as "dbt_ad_admob_success".
 */
public class AdReportManager {
    private static final AdReportManager instance = new AdReportManager();

    private AdReportManager() {
    }

    public static AdReportManager getInstance() {
        return instance;
    }

    public void reportErrorMsg(ErrorInfo info) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("code", info.code);
        properties.put("msg", info.msg);
        OnlineConfigUtil.onNewEvent("dbt_ad_admob_error", properties, new int[]{1, 4});
    }

    public void reportAdSuccess() {
        OnlineConfigUtil.onNewEvent("dbt_ad_admob_success", new int[]{1, 4});
    }

    /**
     * One failed load.
     */
    public static class ErrorInfo {
        final int code;
        final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
