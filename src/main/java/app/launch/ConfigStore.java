/*
 * Wraps the "config_store" SharedPreferences of the application Context in typed getters and
 * putters. AppContextProvider keeps the install id and the saved login user here.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContextProvider;

/**
 * The app's persistent key/value store (SharedPreferences file "config_store").
 */
public class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    /**
     * The preferences are fetched anew on each call from AppContextProvider.getContext(), so this
     * singleton holds no Context.
     */
    private SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background. A read right after sees the new value in
        // memory, but a process killed before the write ends may lose it.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
