/*
 * Sends start and end markers for named timing tags to DbtReporter. This happens only when the
 * online config value "enable_dbt_performance" reads as a nonzero int.
 */
package dbt;

import app.launch.ConfigUtil;
import app.launch.DbtReporter;

import com.common.common.OnlineConfigUtil;

public class DbtTracker {
    public static String appTag  = "dbt_appliction";
    public static String gameActTag  = "dbt_gameAct";

    public static String startTotalTag  = "dbt_start_total";

    //执行online.config的耗时
    public static String onlineConfigTag  = "dbt_online_config";


    /**
     * Read once when the class loads, so later changes to the online config do not switch
     * reporting on or off.
     */
    private static boolean performanceEnabled = ConfigUtil.getInt(OnlineConfigUtil.getOnlineConfigParams("enable_dbt_performance"), 0) != 0;

    public static void onStart(String tag) {
        if (performanceEnabled) {
            DbtReporter.getInstance().reportStart(tag);
        }
    }

    public static void onEnd(String tag) {
        if (performanceEnabled) {
            DbtReporter.getInstance().reportEnd(tag);
        }
    }
}
