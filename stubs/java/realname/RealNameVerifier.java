/*
 * Stand-in for the real-name (identity) certification service, a sign-in service that is not part
 * of this build. It shows no screen and answers that the player is verified.
 */
package realname;

import android.app.Activity;

public class RealNameVerifier {
    public interface Listener {
        void onResult(boolean verified);
    }

    public static void verify(Activity activity, Listener listener) {
        listener.onResult(true);
    }
}
