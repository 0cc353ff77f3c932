/*
 * Minimal login platform contract: setup with the Application, plus a platform name.
 */
package login;

import android.app.Application;

public interface LoginPlatform {
    void init(Application app);
    String getPlatformName();
}
