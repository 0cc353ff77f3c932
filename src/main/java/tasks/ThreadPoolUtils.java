package tasks;

import app.AppContextProvider;
import app.launch.ThreadPoolProvider;

/**
 * Runs the ad modules' blocking work on the app's shared pool (ThreadPoolProvider).
 */
public class ThreadPoolUtils {

    public static void runOnThreadPool(Runnable task) {
        ThreadPoolProvider.from(AppContextProvider.getContext()).getExecutor().execute(task);
    }
}
