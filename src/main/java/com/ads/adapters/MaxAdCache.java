package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MAX ads kept after their request timed out, by key, for a later request to take over.
 */
public class MaxAdCache {
    private static final Map<String, MaxAdHolder> holders = new ConcurrentHashMap<>();

    public static MaxAdHolder getMaxAds(String key) {
        return holders.get(key);
    }

    public static void putMaxAds(String key, MaxAdHolder holder) {
        holders.put(key, holder);
    }

    public static void removeMaxAds(String key) {
        holders.remove(key);
    }
}
