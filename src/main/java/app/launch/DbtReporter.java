package app.launch;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.common.common.OnlineConfigUtil;

/**
 * Times each tag from reportStart to reportEnd and reports the duration (ms) as an event.
 */
public class DbtReporter {
    private static final DbtReporter instance = new DbtReporter();
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private DbtReporter() {
    }

    public static DbtReporter getInstance() {
        return instance;
    }

    public void reportStart(String tag) {
        startTimes.put(tag, SystemClock.elapsedRealtime());
    }

    /**
     * An end without a start has nothing to time and reports nothing.
     */
    public void reportEnd(String tag) {
        Long start = startTimes.remove(tag);
        if (start == null) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("duration", SystemClock.elapsedRealtime() - start);
        OnlineConfigUtil.onNewEvent(tag, properties, new int[]{1, 4});
    }
}
