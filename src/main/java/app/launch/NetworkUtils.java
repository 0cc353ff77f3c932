/*
 * Answers two questions about connectivity through the system ConnectivityManager: whether the
 * active network is connected, and whether it offers the internet capability.
 */
package app.launch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtils {
    private static final NetworkUtils instance = new NetworkUtils();

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return instance;
    }

    /**
     * Whether a network is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when there is no active network, which counts as
        // unavailable.
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the active network reaches the internet.
     */
    public boolean isNetworkReady(Context context) {
        ConnectivityManager manager = connectivity(context);
        // With no active network the capabilities come back null and the answer is false. Having
        // the internet capability does not mean the network was validated.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
