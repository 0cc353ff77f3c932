package listener;

import com.common.account.bean.LoginResultBean;

/**
 * Result of a login-server request.
 */
public interface CancelListener {
    void onSuccess(LoginResultBean result);

    void onFail(String msg, String code);

    default void onOffline() {
    }

    default void onCancel() {
    }

    /**
     * The token expired and the user must log in again.
     */
    default void onRelogin() {
    }
}
