/*
 * Hands every caller the same cached thread pool, which reuses idle threads and creates new ones
 * without limit.
 */
package app.launch;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool of background threads.
 */
public class ThreadPoolProvider {
    private static final ThreadPoolProvider instance = new ThreadPoolProvider();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolProvider() {
    }

    /**
     * The context is not used; each call returns the one instance.
     */
    public static ThreadPoolProvider from(Context context) {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
