package resource;

import android.content.Context;

import app.AppContextProvider;

/**
 * Looks up the app's resources by name.
 */
public class ResUtil {
    /**
     * The id of the resource of the type ("string", "layout", ...) and name, or -1 when there is
     * none.
     */
    public static int getResId(String type, String name) {
        Context context = AppContextProvider.getContext();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
