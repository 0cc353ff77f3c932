/*
 * Login-module helpers. They build the lists of available login types and support items from
 * LoginAdapter services found through ServiceLocator, show toasts, read string resources, write
 * log lines and decrypt server replies. init must run first so each adapter is initialised with
 * the Application. getLoginTypes and getLoginSupportItems build their lists only when empty and
 * then return the same mutable lists. The REMOVE_TOURIST_LOGIN switch, read once in the
 * constructor, keeps the tourist (TU) login out of both lists.
 */
package account.login;

import app.launch.CipherUtil;
import app.launch.LogMasker;
import app.launch.Logger;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import app.AppContextProvider;
import appcontext.SwitchConfig;
import login.LoginAdapter;
import resource.ResUtil;
import locator.ServiceLocator;

/**
 * 功能描述：登录模块工具类
 */
public class LoginUtils {

    private static volatile LoginUtils instance;
    private Application application;
    private boolean removeTouristLogin;
    private final String signKey = "YOUR_SIGN_KEY";

    /**
     * Holds platform names in the order ServiceLocator returns the adapters, with TU possibly
     * appended.
     */
    private List<String> loginTypes;
    private List<LoginSupportItemInfo> loginSupportItems;

    private String emptyText = "";
    private View view = null;

    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }

    private LoginUtils() {
        loginTypes = new ArrayList<>();
        loginSupportItems = new ArrayList<>();
        removeTouristLogin = SwitchConfig.getBoolean("REMOVE_TOURIST_LOGIN", false);
    }

    private void logWithTag(String s) {
        LoginUtils.log("LoginUtils ---" + s);
    }

    public void init(Application application) {
        this.application = application;
        logWithTag("login init...");
        initAdapters();
    }

    /**
     * Appends to loginTypes without clearing it first. getLoginTypes calls it again only while the
     * list is empty.
     */
    private void initAdapters() {
        List<LoginAdapter> adapters = ServiceLocator.getInstance().getServices(LoginAdapter.class);

        for (LoginAdapter adapter : adapters) {
            logWithTag("AccountLoginAdapterProvider: " + adapter.getClass().getSimpleName());
            adapter.init(application);
            loginTypes.add(adapter.getPlatformName());
        }

        //适配器中没有游客登录时，按登录标记决定是否补充
        if (!loginTypes.contains(LoginFormat.TU.getLoginType())) {
            // The flags are turned into text and searched for the digit 0 anywhere. For example,
            // flags 10 give "10", which contains "0", so TU is added.
            String flagStr = String.valueOf(LoginHelper.getFlags(AppContextProvider.getInstance().getCurrentActivity()));
            if (!TextUtils.isEmpty(flagStr) && flagStr.contains("0")) {
                loginTypes.add(LoginFormat.TU.getLoginType());
            }
        }

        // Runs after both ways TU can be added, so the switch wins. List.remove drops only the
        // first TU entry.
        if (removeTouristLogin) {
            loginTypes.remove(LoginFormat.TU.getLoginType());
        }
    }

    /**
     * Does nothing without a current activity. The toast is shown on the UI thread, and the
     * activity is looked up again there.
     */
    public void showToast(final String msg) {
        final Activity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(AppContextProvider.getInstance().getCurrentActivity(), emptyText, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.show();
                }
            });
        }
    }

    /**
     * Returns an empty string when no activity is current or ResUtil reports -1 for the key.
     */
    public String getStringRes(String key) {
        Activity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (activity == null) {
            return "";
        }

        int id = ResUtil.getResId("string", key);
        if (id == -1) {
            return "";
        }

        return activity.getString(id);
    }

    public List<String> getLoginTypes() {
        if (loginTypes.isEmpty()) {
            initAdapters();
        }
        return loginTypes;
    }

    /**
     * Adds one item per non-null adapter, with its type and subType. When no TU adapter exists but
     * loginTypes already holds TU (added from the flags), a TU item is appended. loginTypes is
     * read directly here, so TU from the flags appears only if init or getLoginTypes has filled
     * it.
     */
    public List<LoginSupportItemInfo> getLoginSupportItems() {
        if (loginSupportItems.isEmpty()) {
            boolean hasTouristLoginAdapter = false;
            List<LoginAdapter> adapters = ServiceLocator.getInstance().getServices(LoginAdapter.class);
            for (LoginAdapter adapter : adapters) {
                if (adapter != null) {
                    LoginSupportItemInfo loginSupportInfo = new LoginSupportItemInfo();
                    int type = adapter.getType();
                    //移除游客登录开关打开时，不列出游客登录适配器
                    if (removeTouristLogin && type == LoginFormat.TU.getType()) {
                        continue;
                    }
                    if (!hasTouristLoginAdapter && type == LoginFormat.TU.getType()) {
                        hasTouristLoginAdapter = true;
                    }
                    loginSupportInfo.setType(type);
                    loginSupportInfo.setSubType(adapter.getSubType());
                    loginSupportItems.add(loginSupportInfo);
                }
            }

            //没有游客登录适配器但登录类型中有游客登录时，补充游客登录项
            if (!removeTouristLogin && !hasTouristLoginAdapter && loginTypes.contains(LoginFormat.TU.getLoginType())) {
                LoginSupportItemInfo supportTourist = new LoginSupportItemInfo();
                supportTourist.setType(LoginFormat.TU.getType());
                supportTourist.setSubType(LoginFormat.TU.getSubType());
                loginSupportItems.add(supportTourist);
            }
        }

        return loginSupportItems;
    }

    /**
     * Debug builds, or builds with logging shown, print the text raw. Otherwise the text is passed
     * through LogMasker.mask and wrapped in #$# markers.
     */
    public static void log(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            Logger.log("Account-LOGIN3.0", s);
        } else {
            Logger.log("Account-LOGIN3.0", "#$#" + LogMasker.mask(s) + "#$#");
        }
    }

    /**
     * Null or empty input is returned as given. If CipherUtil throws, the input is returned
     * unchanged, so callers go on to parse the undecrypted text.
     */
    public String decrypt(String baseStr) {
        if (!TextUtils.isEmpty(baseStr)) {
            try {
                String key = "YOUR_AES_KEY";
                String iv = "0000000000000000";
                return CipherUtil.decrypt(baseStr, key, iv);
            } catch (Exception e) {
                e.printStackTrace();
                return baseStr;
            }
        }

        return baseStr;
    }
}
