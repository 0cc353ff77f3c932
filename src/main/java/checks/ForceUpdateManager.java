package checks;

import android.app.Activity;

import com.common.common.OnlineConfigUtil;
import com.common.common.R;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * Force-update check: the online value "force_update_min_version" is the lowest version code
 * allowed to play; an app below it shows the update dialog.
 */
public class ForceUpdateManager {
    private static final String MIN_VERSION_KEY = "force_update_min_version";

    public static void checkForceUpdate(Activity activity, IUpgradeCallBack callBack) {
        if (UpgradeManager.isBelow(activity, OnlineConfigUtil.getOnlineConfigParams(MIN_VERSION_KEY))) {
            UpgradeManager.showDialog(activity, R.string.force_update_message, callBack);
        } else {
            callBack.showDialogCallback(UpgradeManager.RESULT_NO_DIALOG);
        }
    }
}
