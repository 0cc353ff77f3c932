package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the ad modules' blocking work.
 */
public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable task) {
        pool.execute(task);
    }
}
