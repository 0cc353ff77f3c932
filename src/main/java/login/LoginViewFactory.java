/*
 * Service that builds a LoginView for a given context and type string.
 */
package login;

import android.content.Context;

import service.BaseService;

public interface LoginViewFactory extends BaseService {
    LoginView create(Context context, String type);
}
