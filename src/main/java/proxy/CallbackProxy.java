package proxy;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

/**
 * Callbacks that arrive on the main thread, whatever thread calls them.
 */
public class CallbackProxy {
    /**
     * A cb of the interface whose every call is posted to the main thread; the calls go nowhere
     * when cb is null.
     */
    public static <T> T create(final T cb, Class<T> iface) {
        final Handler main = new Handler(Looper.getMainLooper());
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                (proxy, method, args) -> {
                    if (cb != null) {
                        main.post(() -> {
                            try {
                                method.invoke(cb, args);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    }
                    return null;
                }));
    }
}
