package account.login;

import android.content.Context;
import android.text.TextUtils;

import com.common.account.bean.LoginKey;

import java.util.HashMap;
import java.util.Map;

import app.AppContextProvider;

/**
 * Reads the app's WeChat and QQ login keys from the manifest's meta-data.
 */
public class AppKeyLoader {
    /**
     * "Wechat" (meta-data WECHAT_APP_ID, WECHAT_APP_KEY) and "QQ" (QQ_APP_ID, QQ_APP_KEY), each
     * present when its app id is set.
     */
    public static Map<String, LoginKey> loadKeys(Context context) {
        Map<String, LoginKey> keys = new HashMap<>();
        putKey(keys, context, "Wechat", "WECHAT");
        putKey(keys, context, "QQ", "QQ");
        return keys;
    }

    private static void putKey(Map<String, LoginKey> keys, Context context, String name, String prefix) {
        String appId = AppContextProvider.getMetaData(context, prefix + "_APP_ID");
        if (!TextUtils.isEmpty(appId)) {
            keys.put(name, new LoginKey(appId, AppContextProvider.getMetaData(context, prefix + "_APP_KEY")));
        }
    }
}
