package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that the manifest declares and the app does not hold yet.
 * The Activity hands the answer on through onRequestPermissionsResult.
 */
public class Tasks {
    public static final int REQUEST_CODE = 7001;
    private static Callback pending;

    /**
     * Calls back at once when no runtime permission is missing, else once they are answered.
     */
    public static void run(Activity activity, Callback callback) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (isRuntime(pm, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            callback.onComplete();
            return;
        }
        pending = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode) {
        Callback callback = pending;
        if (requestCode == REQUEST_CODE && callback != null) {
            pending = null;
            callback.onComplete();
        }
    }

    private static boolean isRuntime(PackageManager pm, String permission) {
        try {
            int level = pm.getPermissionInfo(permission, 0).protectionLevel;
            return (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
