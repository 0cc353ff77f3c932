package adutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters of this app run, by key (the ad adapters count requests, fills, shows and clicks under
 * adzId_platId_kind).
 */
public class ShowNumManager {
    private static final ShowNumManager instance = new ShowNumManager();
    private final Map<String, Double> counts = new ConcurrentHashMap<>();

    private ShowNumManager() {
    }

    public static ShowNumManager getInstance() {
        return instance;
    }

    public double getNumCount(String key) {
        Double count = counts.get(key);
        return count == null ? 0 : count;
    }

    public void addNumCount(String key) {
        counts.merge(key, 1.0, Double::sum);
    }
}
