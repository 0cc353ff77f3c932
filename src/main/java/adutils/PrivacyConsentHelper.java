package adutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * GDPR state as a consent tool stores it in the app's default preferences under the IAB TCF keys
 * "IABTCF_gdprApplies" (1 = the user is in the EEA) and "IABTCF_PurposeConsents" ('1' at purpose
 * 1 = consent to personalised ads).
 */
public class PrivacyConsentHelper {
    private static final PrivacyConsentHelper instance = new PrivacyConsentHelper();

    private PrivacyConsentHelper() {
    }

    public static PrivacyConsentHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean isLocationEea(Context ctx) {
        return prefs(ctx).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /**
     * True outside the EEA; inside it, only with the user's consent.
     */
    public boolean isAllowPersonalAds(Context ctx) {
        return !isLocationEea(ctx) || prefs(ctx).getString("IABTCF_PurposeConsents", "").startsWith("1");
    }

    /**
     * Runs task later on the main thread, after the caller has returned.
     */
    public void startAsyncTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
