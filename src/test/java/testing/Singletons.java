package testing;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state across tests: a test that needs a new process of the app drops
 * the singletons it relies on, so each is made afresh on its next getInstance().
 */
public class Singletons {
    public static void reset(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
