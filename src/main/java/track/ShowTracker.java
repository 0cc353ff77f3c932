package track;

import app.launch.ConfigStore;
import utils.AdLogger;

/**
 * Counts the ads shown on this device (ConfigStore "ad_show_count").
 */
public class ShowTracker {
    static final String SHOW_COUNT_KEY = "ad_show_count";

    public static void recordShow() {
        ConfigStore store = ConfigStore.getInstance();
        int count = store.getInt(SHOW_COUNT_KEY, 0) + 1;
        store.putInt(SHOW_COUNT_KEY, count);
        AdLogger.LogDByDebug("ShowTracker shows: " + count);
    }
}
