/*
 * Holds a public, mutable default ad type and an ordered array of ad lifecycle event names, from
 * request through show error.
 */
package ads;

public class AdEvents {
    public static int defaultAdType = 4;
    public static String[] adEventNames = new String[]{
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError",
    };
}
