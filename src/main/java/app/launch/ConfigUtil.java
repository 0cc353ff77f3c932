package app.launch;

import android.text.TextUtils;
import android.util.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Conversions of config values.
 */
public class ConfigUtil {
    /**
     * Login types in the order of LoginManager2's type names: tourist, phone, email, QQ, WeChat,
     * Facebook, Google, Huawei, Line, Google game service.
     */
    private static final String[] LOGIN_TYPES = {"0", "1", "2", "3", "4", "5", "7", "huawei", "6", "8"};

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

    /**
     * The value as a double; 0 when it is empty or not a number.
     */
    public static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toStringOrDefault(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * A price already scaled to micro-units, as whole units of text: 1500.4 gives "1500".
     */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatPlatId(int platId) {
        return String.valueOf(platId);
    }

    /**
     * Index of a login type in the type-name table, or -1 for an unknown type.
     */
    public static int getLoginTypeIndex(String loginType) {
        for (int i = 0; i < LOGIN_TYPES.length; i++) {
            if (LOGIN_TYPES[i].equalsIgnoreCase(loginType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
