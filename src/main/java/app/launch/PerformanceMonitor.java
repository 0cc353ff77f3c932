/*
 * A single shared stopwatch: startMonitor records the elapsed time and the heap in use, and
 * stopMonitor logs the time since then and the heap growth. A second startMonitor before stopping
 * overwrites the first, and stopMonitor without a start measures from zero.
 */
package app.launch;

import android.os.SystemClock;

/**
 * Measures the time and the memory used between startMonitor and stopMonitor, and logs them.
 */
public class PerformanceMonitor {
    private static final PerformanceMonitor instance = new PerformanceMonitor();
    private long startMillis;
    private long startMemory;

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        return instance;
    }

    public void startMonitor() {
        startMillis = SystemClock.elapsedRealtime();
        startMemory = usedMemory();
    }

    public void stopMonitor() {
        Runtime runtime = Runtime.getRuntime();
        Logger.log("GameTask-PerformanceMonitor", "took " + (SystemClock.elapsedRealtime() - startMillis)
                + " ms, memory used " + usedMemory() / 1024 + " KB (" + (usedMemory() - startMemory) / 1024
                + " KB more) of " + runtime.maxMemory() / 1024 + " KB, " + runtime.availableProcessors() + " cores");
    }

    /**
     * The heap in use is the allocated total minus the free part, so the growth can be negative
     * after a garbage collection.
     */
    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
