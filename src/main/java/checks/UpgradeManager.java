package checks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import activity.ActivityManager;
import app.AppContextProvider;
import app.launch.ConfigUtil;

import com.common.common.OnlineConfigUtil;
import com.common.common.R;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * Upgrade check: the online value "upgrade_version" is the newest version code; an app below it
 * shows an upgrade dialog.
 */
public class UpgradeManager {
    public static final int RESULT_NO_DIALOG = 0;
    public static final int RESULT_NOT_FETCHED = 1;
    public static final int RESULT_DIALOG_CLOSED = 2;
    private static final String UPGRADE_VERSION_KEY = "upgrade_version";
    private static Context fetchedFor;

    /**
     * The first check of an app run that finds no upgrade value answers RESULT_NOT_FETCHED; from
     * then on the value counts as fetched, and none means no upgrade.
     */
    public static void checkUpgrade(IUpgradeCallBack callBack) {
        String version = OnlineConfigUtil.getOnlineConfigParams(UPGRADE_VERSION_KEY);
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (TextUtils.isEmpty(version) && fetchedFor != AppContextProvider.getContext()) {
            fetchedFor = AppContextProvider.getContext();
            callBack.showDialogCallback(RESULT_NOT_FETCHED);
        } else if (activity != null && isBelow(activity, version)) {
            showDialog(activity, R.string.upgrade_message, callBack);
        } else {
            callBack.showDialogCallback(RESULT_NO_DIALOG);
        }
    }

    /**
     * Whether the app's version code is below the given one (false when none is given).
     */
    static boolean isBelow(Context context, String versionCode) {
        return AppContextProvider.getAppVersionCode(context) < ConfigUtil.getInt(versionCode, 0);
    }

    /**
     * Shows the message and answers RESULT_DIALOG_CLOSED once the dialog is dismissed.
     */
    static void showDialog(Activity activity, int messageId, final IUpgradeCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> callBack.showDialogCallback(RESULT_DIALOG_CLOSED))
                .show();
    }
}
