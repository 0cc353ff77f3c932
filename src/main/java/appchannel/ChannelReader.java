package appchannel;

import app.AppContextProvider;

/**
 * Reads the distribution channel from the manifest's "CHANNEL" meta-data.
 */
public class ChannelReader {

    /**
     * The channel, or "" when the manifest names none.
     */
    public static String readChannel() {
        return AppContextProvider.getMetaData(AppContextProvider.getContext(), "CHANNEL");
    }
}
