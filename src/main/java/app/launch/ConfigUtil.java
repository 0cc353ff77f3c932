package app.launch;

import android.text.TextUtils;

/**
 * Conversions of config values.
 */
public class ConfigUtil {
    /**
     * The value as an int; defValue when it is empty or not a number.
     */
    public static int getInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
