package app.launch;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
