package com.common.route.upgrade;

/**
 * Result of an update check; the codes are UpgradeManager's RESULT_* values.
 */
public interface IUpgradeCallBack {
    void showDialogCallback(int result);
}
