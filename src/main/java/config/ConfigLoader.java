package config;

import app.launch.Logger;

import com.common.common.OnlineConfigUtil;

/**
 * Loads online-config values before they are read.
 */
public class ConfigLoader {
    private static final ConfigLoader instance = new ConfigLoader();

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Makes sure the key's online value is loaded. The online values live in the app's local
     * store (OnlineConfigUtil), so loading is reading it there; the value found is logged.
     */
    public void loadConfig(String key) {
        Logger.log("ConfigLoader", "loaded " + key + " = " + OnlineConfigUtil.getOnlineConfigParams(key));
    }
}
