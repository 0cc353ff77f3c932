/*
 * Builds one registry eagerly and fills its map once in the private constructor, with one kind,
 * "app". Callers reach it only through getInstance and then read the map.
 */
package registry;

import com.ads.adapters.AdsSdkAdapter;
import com.ads.adapters.AppLovinPlatformAdapter;
import com.ads.adapters.FastAppSdkAdapter;
import com.ads.adapters.FastAppSdkAdapter2;
import com.ads.adapters.InMobiAdapter;
import com.ads.adapters.MintegralSdkAdapter;
import com.ads.adapters.VungleSdkAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad classes in this build, by kind: "app" lists the platform apps (DauAdsApp subclasses,
 * built through their no-argument constructors).
 */
public class AdapterRegistry {
    private static final AdapterRegistry instance = new AdapterRegistry();
    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    private AdapterRegistry() {
        adapterClass.put("app", Arrays.asList(AdsSdkAdapter.class, AppLovinPlatformAdapter.class, FastAppSdkAdapter.class,
                FastAppSdkAdapter2.class, InMobiAdapter.class, MintegralSdkAdapter.class, VungleSdkAdapter.class));
    }

    public static AdapterRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the map itself rather than a copy, so a caller's change is seen by every caller. The
     * "app" list comes from Arrays.asList, so adding to it or removing from it throws.
     */
    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }
}
