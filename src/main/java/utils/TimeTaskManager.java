package utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.AppContextProvider;
import app.launch.NetworkUtils;

/**
 * Runs ad requests that wait for the network: a task added while a network is connected runs on
 * the main thread once the caller has returned; one added offline waits until a check (every
 * RETRY_MS) finds the network back. One task is kept per key: adding again replaces it.
 */
public class TimeTaskManager {
    private static final long RETRY_MS = 10 * 1000;
    private static volatile TimeTaskManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TimeTaskListener> tasks = new LinkedHashMap<>();

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    private TimeTaskManager() {
    }

    public static TimeTaskManager getInstance() {
        if (instance == null) {
            synchronized (TimeTaskManager.class) {
                if (instance == null) {
                    instance = new TimeTaskManager();
                }
            }
        }
        return instance;
    }

    public void addTimeTask(String key, TimeTaskListener listener) {
        synchronized (tasks) {
            tasks.put(key, listener);
        }
        handler.removeCallbacks(runTasks);
        handler.post(runTasks);
    }

    /**
     * True while no network is connected: ad requests then stop instead of failing on the network.
     */
    public boolean isStopRequestWithNoNet() {
        return !NetworkUtils.getInstance().isNetworkAvailable(AppContextProvider.getContext());
    }

    private final Runnable runTasks = new Runnable() {
        @Override
        public void run() {
            if (isStopRequestWithNoNet()) {
                AdLogger.LogDByDebug("TimeTaskManager: no network, tasks wait");
                handler.postDelayed(runTasks, RETRY_MS);
                return;
            }
            List<TimeTaskListener> due;
            synchronized (tasks) {
                due = new ArrayList<>(tasks.values());
                tasks.clear();
            }
            for (TimeTaskListener task : due) {
                task.taskTimeDown();
            }
        }
    };
}
