package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chartboost Mediation ads kept after their C2S request timed out, by key, for a later request to
 * take over.
 */
public class HeliumAdsCache {
    private static final Map<String, CachedHeliumAd> ads = new ConcurrentHashMap<>();

    public static CachedHeliumAd getHeliumAds(String key) {
        return ads.get(key);
    }

    public static void putHeliumAds(String key, CachedHeliumAd ad) {
        ads.put(key, ad);
    }

    public static void removeHeliumAds(String key) {
        ads.remove(key);
    }
}
