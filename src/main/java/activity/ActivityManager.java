/*
 * Keeps the Activity most recently created or resumed in a volatile field, which
 * AppContextProvider reads from any thread. The field is cleared only when that same Activity is
 * destroyed, so it can still hold a paused or stopped Activity.
 */
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the foreground Activity through the lifecycle callbacks that UserApp registers.
 * Not android.app.ActivityManager.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();
    private volatile Activity currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // When another Activity is destroyed the field is left alone, so a newer foreground
        // Activity is not lost when an older one finishes after it resumed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
