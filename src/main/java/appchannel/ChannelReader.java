package appchannel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.AppContextProvider;

/**
 * Reads the distribution channel from the manifest's "CHANNEL" meta-data.
 */
public class ChannelReader {
    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * The channel, or "" when the manifest names none.
     */
    public static String readChannel() {
        Context context = AppContextProvider.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
