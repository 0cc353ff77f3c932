/*
 * Tests how ChannelHolder reads the CHANNEL meta-data from the manifest. The singleton is reset
 * before each test. An absent value gives an empty string and is read again on the next call,
 * while a non-empty value is kept once read.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Singletons;

@RunWith(RobolectricTestRunner.class)
public class ChannelHolderTest {

    @Before
    public void forgetCachedChannel() throws Exception {
        Singletons.reset(ChannelHolder.class);
    }

    @Test
    public void getChannel_readsManifestChannel() {
        assertEquals("googleplay", ChannelHolder.getInstance().getChannel());
    }

    @Test
    public void getChannel_readsAgainWhileEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Removing the key makes the first read empty, and that empty result must not be cached.
        metaData.remove("CHANNEL");
        assertEquals("", ChannelHolder.getInstance().getChannel());

        metaData.putString("CHANNEL", "huawei");
        assertEquals("huawei", ChannelHolder.getInstance().getChannel());
        // Once "huawei" has been read, later manifest changes are ignored.
        metaData.putString("CHANNEL", "other");
        assertEquals("huawei", ChannelHolder.getInstance().getChannel());
    }
}
