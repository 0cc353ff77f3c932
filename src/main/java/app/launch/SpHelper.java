package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The old version's SharedPreferences (the package's default file), read to migrate its data.
 */
public class SpHelper {
    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance(Context context) {
        return new SpHelper(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
