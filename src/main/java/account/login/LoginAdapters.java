/*
 * Routes account binding changes to login adapters. The caller's string type and subType codes are
 * mapped to a LoginFormat login type, and the adapter that LoginManager2 holds for that type is
 * asked to bind or change a binding. Type "2" uses subType to pick a third-party adapter, while
 * "3" and "4" go straight to the email and phone adapters and ignore subType. Unknown codes are
 * only logged and give null, so the public methods then do nothing.
 */
package account.login;

import com.common.account.utils.LoginFormat;

import app.login.LoginManager2;
import login.BaseLoginAdapter;

/**
 * 功能描述：登录适配器统一调用入口
 */
public class LoginAdapters {

    /**
     * volatile so that a thread passing the unlocked null check never sees a partly constructed
     * instance.
     */
    private static volatile LoginAdapters instance;

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static LoginAdapters getInstance() {
        if (instance == null) {
            synchronized (LoginAdapters.class) {
                if (instance == null) {
                    instance = new LoginAdapters();
                }
            }
        }
        return instance;
    }

    private void log(String s) {
        LoginUtils.log(s);
    }

    /**
     * 根据type获取adapter
     */
    private BaseLoginAdapter getAdapterByType(String subType, String type) {
        // type must not be null, since a switch on a null String throws NullPointerException.
        // Callers must null-check the result: for example, type "3" always gives the EMAIL
        // adapter, whatever subType is, and type "9" gives null.
        switch (type) {
            case "2":  //第三方登录账号
                return getAdapterBySubType(subType);
            case "3":  //邮箱账号
                return getAdapter(LoginFormat.EMAIL.getLoginType());
            case "4":  //手机号
                return getAdapter(LoginFormat.PHONE.getLoginType());
            default:
                log("输入的type类型有误");
                break;
        }
        return null;
    }

    /**
     * 根据subType获取adapter
     */
    private BaseLoginAdapter getAdapterBySubType(String subType) {
        switch (subType) {
            case "1":
                return getAdapter(LoginFormat.WT.getLoginType());
            case "2":  //QQ登录
                return getAdapter(LoginFormat.QQ.getLoginType());
            case "3":  //Facebook登录
                return getAdapter(LoginFormat.FB.getLoginType());
            case "5":  //line登录
                return getAdapter(LoginFormat.LINE.getLoginType());
            case "7":  //Google
                return getAdapter(LoginFormat.GOOGLE.getLoginType());
            case "8":  //Google游戏服务
                return getAdapter(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            default:
                log("输入的type类型有误");
                break;
        }
        return null;
    }

    /**
     * Every private mapper ends here, passing a LoginFormat login-type string to LoginManager2's
     * adapter lookup.
     */
    public BaseLoginAdapter getAdapter(String type) {
        return LoginManager2.getInstance().getAdapter(type);
    }

    /**
     * 修改账号
     */
    public void updateAccount(String type, String oldBindAccount, String newBindAccount) {
        // The "0" passed as subType is never read, because types "3" and "4" do not consult
        // subType.
        if ("4".equals(type) ||"3".equals(type)) {
            BaseLoginAdapter adapter = getAdapterByType("0", type);
            if (adapter != null) {
                adapter.changeBinding(oldBindAccount, newBindAccount, "");
            }
        } else {
            log("不是手机号、邮箱号无需修改");
        }
    }

    /**
     * 解绑
     */
    public void unbindAccount(String type, String subType, String oldBindAccount, String newBindAccount) {
        log("开始解绑账号");
        // This is the reverse of updateAccount's filter. Unknown types, and type "2" with an
        // unknown subType, reach the mapper, which logs and returns null.
        if ("4".equals(type) || "3".equals(type)) {//手机 邮箱，都不需要解绑
            log("邮箱、手机不支持解绑");
        } else {
            BaseLoginAdapter adapter = getAdapterByType(subType, type);
            if (adapter != null) {
                adapter.changeBinding(oldBindAccount, newBindAccount, "");
            }
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(String type, String subType, String openId, String token) {
        // Unlike update and unbind, there is no type filter here, so email and phone types also
        // reach their adapter's bind.
        LoginManager2.getInstance().initAppKeys();
        BaseLoginAdapter adapter = getAdapterByType(subType, type);
        if (adapter != null) {
            adapter.bind(openId, token);
        }
    }
}
