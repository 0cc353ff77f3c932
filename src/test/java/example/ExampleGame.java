package example;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game that uses this SDK, one short method per area.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void startsTheApp() {
        assertNotNull(AppStart.start());
    }
}
