package locator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import service.BaseService;

/**
 * The app's one registry of services, looked up by the interface they were registered under.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<Class<?>, List<BaseService>> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T extends BaseService> void register(Class<T> type, T service) {
        services.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(service);
    }

    /**
     * The first service registered under the type, or null when there is none.
     */
    public <T> T getService(Class<T> type) {
        List<BaseService> registered = services.get(type);
        return registered == null || registered.isEmpty() ? null : type.cast(registered.get(0));
    }

    /**
     * Every service registered under the type, in the order registered; empty when there is none.
     */
    public <T> List<T> getServices(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (BaseService service : services.getOrDefault(type, new ArrayList<>())) {
            list.add(type.cast(service));
        }
        return list;
    }
}
