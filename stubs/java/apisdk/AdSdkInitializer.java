/*
 * Plain stand-in for the in-house API ad source's SDK start; that source's ad server is not part
 * of this build. It starts once per process and logs the start.
 */
package apisdk;

import android.content.Context;

import utils.AdLogger;

/**
 * Starts the in-house API ad source's SDK part (api id 21), once per process.
 */
public class AdSdkInitializer {
    private static final AdSdkInitializer instance = new AdSdkInitializer();
    private boolean started;

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return instance;
    }

    public synchronized void initSDK(Context ctx) {
        if (started) {
            return;
        }
        started = true;
        AdLogger.LogDByDebug("AdSdkInitializer: API ad source started for " + ctx.getPackageName());
    }
}
