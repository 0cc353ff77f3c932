package com.common.common.utils;

import app.launch.ConfigStore;

/**
 * Device identifiers.
 */
public class DevicesUtils {

    /**
     * The device's OAID as the OAID provider of the host stored it ("DBT_OAID"), or "" when
     * there is none.
     */
    public static String getOaid() {
        return ConfigStore.getInstance().getString("DBT_OAID", "");
    }
}
