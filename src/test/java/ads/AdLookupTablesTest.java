/*
 * Pins a few entries of the ad id lookup tables. AdvApiIds returns an id pair for known platforms
 * and null otherwise, and AdNetworkNames maps lower-case aliases to one network id.
 */
package ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ads.adapters.AdvApiIds;

@RunWith(RobolectricTestRunner.class)
public class AdLookupTablesTest {

    @Test
    public void apiIds_knownAndUnknownPlat() {
        assertArrayEquals(new int[]{517, 1}, AdvApiIds.getApiIds(517));
        assertNull(AdvApiIds.getApiIds(541));
        assertArrayEquals(new int[]{524, 24}, AdvApiIds.getVideoIntersApiIds(524));
        assertNull(AdvApiIds.getVideoIntersApiIds(501));
    }

    @Test
    public void networkIds_aliasesShareOneId() {
        assertEquals("19", AdNetworkNames.networkIds.get("fyber"));
        assertEquals("19", AdNetworkNames.networkIds.get("dt exchange"));
        // Lookups are case-sensitive: the mixed-case name is absent.
        assertNull(AdNetworkNames.networkIds.get("Fyber"));
    }
}
