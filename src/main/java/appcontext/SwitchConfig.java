package appcontext;

import android.text.TextUtils;

import com.common.common.OnlineConfigUtil;

/**
 * Feature switches, from the online values of the same name ("1" or "true" is on).
 */
public class SwitchConfig {
    public static boolean getBoolean(String key, boolean defValue) {
        String value = OnlineConfigUtil.getOnlineConfigParams(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return "1".equals(value) || Boolean.parseBoolean(value);
    }
}
