/*
 * Keeps one lazily created channel holder for the process. The channel is read through
 * appchannel.ChannelReader on the first request and cached for later calls.
 */
package app.launch;

import android.text.TextUtils;

/**
 * App渠道信息存储类
 */
public class ChannelHolder {
    private static volatile ChannelHolder instance;
    private String channel;

    private ChannelHolder() {

    }

    public static ChannelHolder getInstance() {
        if (instance == null) {
            synchronized (ChannelHolder.class) {
                if (instance == null) {
                    instance = new ChannelHolder();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        // A null or empty cached value triggers another read, so an empty result is read again on
        // every call.
        if (TextUtils.isEmpty(channel)) {
            channel = appchannel.ChannelReader.readChannel();
        }
        return channel;
    }
}
