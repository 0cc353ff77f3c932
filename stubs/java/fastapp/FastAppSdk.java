/*
 * Stand-in for the SDK behind the fast-app plat 141 (FastAppSdkAdapter), which the code does not
 * name and this build does not have. init answers success on the main looper, or an error for an
 * empty or "fail"-prefixed id.
 */
package fastapp;

import android.content.Context;

import java.util.function.Consumer;

import standin.StandIn;

public class FastAppSdk {
    public static void init(Context context, String platAdId, Runnable onSuccess, Consumer<String> onError) {
        StandIn.answer("FastApp", "init", platAdId, onSuccess, onError);
    }
}
