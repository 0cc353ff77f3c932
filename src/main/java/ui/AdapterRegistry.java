package ui;

import locator.ServiceLocator;
import login.BaseLoginAdapter;
import login.LoginAdapter;

/**
 * Finds the login adapter of a login type among the LoginAdapter services.
 */
public class AdapterRegistry {
    /**
     * The registered adapter whose platform name is the login type, or null when there is none.
     */
    public BaseLoginAdapter getAdapter(String loginType) {
        for (LoginAdapter adapter : ServiceLocator.getInstance().getServices(LoginAdapter.class)) {
            if (adapter instanceof BaseLoginAdapter && adapter.getPlatformName().equals(loginType)) {
                return (BaseLoginAdapter) adapter;
            }
        }
        return null;
    }
}
