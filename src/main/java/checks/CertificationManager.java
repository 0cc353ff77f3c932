package checks;

import android.app.Activity;

import app.launch.Logger;
import realname.RealNameVerifier;

/**
 * Starts the real-name certification check and logs its answer; nothing waits for it.
 */
public class CertificationManager {
    private static final String TAG = "GameTask-Certification";

    public static void checkCertification(Activity activity) {
        RealNameVerifier.verify(activity, verified -> Logger.log(TAG, "real-name certification verified: " + verified));
    }
}
