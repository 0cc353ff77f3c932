/*
 * Builds a fresh map of the app's identity for login-server requests from the application Context:
 * the APP_ID meta-data, the version name, the package, the channel, the install id, the device id
 * and the device model.
 */
package account.login;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.AppContextProvider;
import app.launch.DensityUtils;

/**
 * The app's identity, sent with every login-server request.
 */
public class CommonParams {
    private static final CommonParams instance = new CommonParams();

    private CommonParams() {
    }

    public static CommonParams getInstance() {
        return instance;
    }

    /**
     * The first call of getDbtId creates and stores the install id, so later maps carry the same
     * one.
     */
    public Map<String, ?> getParams() {
        Context context = AppContextProvider.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", DensityUtils.getAppIdFromContext(context));
        params.put("appVer", AppContextProvider.getAppVersion(context));
        params.put("pkg", context.getPackageName());
        params.put("chnl", AppContextProvider.getChannel());
        params.put("dbtId", AppContextProvider.getDbtId());
        // Passing false skips the IMEI, so this is the Android id, or "" when none is readable.
        params.put("deviceId", AppContextProvider.getDeviceId(false));
        params.put("model", AppContextProvider.getModel());
        return params;
    }
}
