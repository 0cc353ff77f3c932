package network;

import android.content.Context;

import app.launch.ConfigUtil;

import com.common.common.OnlineConfigUtil;

/**
 * The app's global switches, from the online values "ad_switch" and "network_switch" (on unless
 * set to 0).
 */
public class AdSwitchManager {
    private static final AdSwitchManager instance = new AdSwitchManager();

    private AdSwitchManager() {
    }

    public static AdSwitchManager getInstance() {
        return instance;
    }

    public boolean isAdSwitchOpen(Context context) {
        return ConfigUtil.getInt(OnlineConfigUtil.getOnlineConfigParams("ad_switch"), 1) != 0;
    }

    public boolean isNetworkSwitchOn(Context context) {
        return ConfigUtil.getInt(OnlineConfigUtil.getOnlineConfigParams("network_switch"), 1) != 0;
    }
}
