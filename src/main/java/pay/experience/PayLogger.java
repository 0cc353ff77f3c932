package pay.experience;

import android.util.Log;

/**
 * The pay module's log.
 */
public class PayLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
