/*
 * Checks that each of CipherHelper's three decrypt entry points, with or without a Context,
 * returns an empty string for the same encoded input.
 */
package app.launch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {

    @Test
    public void hiddenStringsStayHidden_helperGivesEmpty() {
        assertEquals("", CipherHelper.decrypt("c2VjcmV0"));
        assertEquals("", CipherHelper.decryptSafely("c2VjcmV0"));
        assertEquals("", CipherHelper.decryptWithContext(RuntimeEnvironment.getApplication(), "c2VjcmV0"));
    }
}
