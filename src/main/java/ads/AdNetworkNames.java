/*
 * Maps lowercase ad network names to numeric id strings, filled once by the static block when the
 * class loads. Also holds display names for two Google networks.
 */
package ads;

import java.util.HashMap;

public class AdNetworkNames {
    public static String admobName = "Google Admob";
    public static String adManagerName = "Google Ad Manager";
    /**
     * Several aliases share one id, so a lookup by any of them gives the same value: "fyber",
     * "inneractive" and "dt exchange" all give "19". Keys are lowercase and may contain spaces,
     * and HashMap lookups are case-sensitive, so callers must pass names in exactly that form.
     */
    public static HashMap<String, String> networkIds = new HashMap<>();

    static {
        networkIds.put("admob", "4");
        networkIds.put("ad manager", "4");
        networkIds.put("amazon", "59");
        networkIds.put("applovin", "8");
        networkIds.put("bidmachine", "69");
        networkIds.put("bigo", "524");
        networkIds.put("chartboost", "29");
        networkIds.put("fyber", "19");
        networkIds.put("inneractive", "19");
        networkIds.put("dt exchange", "19");
        networkIds.put("inmobi", "80");
        networkIds.put("ironsource", "18");
        networkIds.put("vungle", "7");
        networkIds.put("liftoff", "7");
        networkIds.put("line", "522");
        networkIds.put("facebook", "17");
        networkIds.put("meta", "17");
        networkIds.put("mbridge", "15");
        networkIds.put("mintegral", "15");
        networkIds.put("moloco", "549");
        networkIds.put("mytarget", "33");
        networkIds.put("pangle", "81");
        networkIds.put("pubmatic", "513");
        networkIds.put("reklamup", "70");
        networkIds.put("tradplus", "58");
        networkIds.put("unity", "6");
        networkIds.put("verve", "50");
        networkIds.put("hybid", "50");
        networkIds.put("yandex", "63");
        networkIds.put("zmaticoo", "542");
    }


}
