/*
 * Sends account requests to the login server on background threads and turns the replies into
 * listener callbacks. The requests are login, bind, unbind, logout, account cancellation and
 * per-user key/value data. Each request map gets token, userId and CommonParams values, is
 * serialised to JSON and wrapped by encryptParams, and is posted with NetworkUtil. The reply goes
 * through LoginUtils.decrypt and is then parsed as a LoginResultBean by one of the handlers. Code
 * "0" means success, and every handler except handleLoginResult treats "-99" as an expired token.
 * The singleton shares state across calls: the last login map for retryLogin, a one-shot userId
 * flag and the most recent request URL written by worker threads.
 */
package account.login;

import app.launch.ConfigUtil;
import app.launch.ThreadPoolProvider;

import android.text.TextUtils;

import com.common.account.bean.LoginResultBean;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.login.LoginManager2;
import app.AppContextProvider;
import appcontext.SwitchConfig;
import listener.CancelListener;
import listener.GameInfoListener;
import network.AdSwitchManager;
import network.NetworkUtil;
import proxy.CallbackProxy;

/**
 * 功能描述：登录模块数据网络工具类
 */
public class LoginNet {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile LoginNet instance;

    public static LoginNet getInstance() {
        if (instance == null) {
            synchronized (LoginNet.class) {
                if (instance == null) {
                    instance = new LoginNet();
                }
            }
        }
        return instance;
    }

    /**
     * Each worker thread writes this just before posting. With several requests in flight, it
     * holds whichever URL was set last.
     */
    private String requestUrl = "";
    /**
     * Created eagerly. The null checks before each execute recreate it with a new cached pool,
     * except in postLoginData, which falls back to the ThreadPoolProvider executor instead.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The map from the most recent mode-0 login, kept by reference. Later puts by postLoginData
     * (token, common params) stay in it and are resent by retryLogin.
     */
    private HashMap<String, Object> loginParams;


    /**
     * Mode 0 is a login and is the only mode recorded for retry. Mode 1 binds, and any other value
     * updates union info. The caller's map is changed in place.
     */
    public void loginWithMode(int mode, HashMap<String, Object> requestData, CancelListener callback) {
        String url;
        if (mode == 0) {
            url = "/UserPropServ/ctrlztn/login/version/v3";
            // The one-shot flag is cleared as soon as it is used, so only the next mode-0 login
            // carries the reserved userId. The LOGIN_ADD_USER_ID switch below instead adds it on
            // every mode-0 login.
            if (toAddUserIdOnLogin) {
                toAddUserIdOnLogin = false;
                requestData.put("userId", LoginManager2.getInstance().getUserId());
            }
            loginParams = requestData;
            if (SwitchConfig.getBoolean("LOGIN_ADD_USER_ID", false)) {
                requestData.put("userId", LoginManager2.getInstance().getUserId());
            }
        } else if (mode == 1) {
            requestData.put("userId", LoginManager2.getInstance().getUserId());
            url = "/UserPropServ/aggreLogin/bind";
        }else {
            requestData.put("userId", LoginManager2.getInstance().getUserId());
            url = "/UserPropServ/aggreLogin/updateUnionInfo";
        }

        postLoginData(requestData, callback, url);
    }

    /**
     * Posts to the same login path but does not store loginParams, so a later retryLogin resends
     * the last mode-0 login, not this one.
     */
    public void login(boolean addUserId, HashMap<String, Object> requestData, CancelListener callback) {
        if (addUserId) {
            requestData.put("userId", LoginManager2.getInstance().getUserId());
        }
        postLoginData(requestData, callback, "/UserPropServ/ctrlztn/login/version/v3");
    }

    /**
     * Set through setAddUserIdOnLogin and read only by mode-0 logins in loginWithMode.
     */
    private boolean toAddUserIdOnLogin = false;
    //主动控制是否下次登录上传预留用户ID
    public void setAddUserIdOnLogin(boolean isAdd){
        toAddUserIdOnLogin = isAdd;
    }

    /**
     * 重新登录
     */
    public void retryLogin(CancelListener callback) {
        // Does nothing until a mode-0 login has run. The retry carries rTFlag=true and drops
        // userId even if the flag or switch added it. Because postLoginData only fills a missing
        // token, the token stored from the first attempt is resent unchanged.
        if (loginParams != null) {
            loginParams.put("rTFlag", true);
            if (loginParams.containsKey("userId")) {
                loginParams.remove("userId");
            }
            postLoginData(loginParams, callback, "/UserPropServ/ctrlztn/login/version/v3");
        }
    }

    /**
     * 删除第三方绑定
     */
    public void removeBind(HashMap<String, Object> requestData, CancelListener callback) {
        requestData.put("userId", LoginManager2.getInstance().getUserId());
        postLoginData(requestData, callback, "/UserPropServ/aggreLogin/removeBind");
    }

    /**
     * Builds a fresh map, so it never touches loginParams. The reply goes to handleLoginResult,
     * which has no "-99" branch, so an expired token reaches the listener as onFail with the
     * server's message and code.
     */
    public void logout(final CancelListener callback) {
        final CancelListener proxyCallback = CallbackProxy.create(callback, CancelListener.class);
        final HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("token", LoginManager2.getInstance().getToken());
        requestData.put("userId", LoginManager2.getInstance().getUserId());
        requestData.putAll(CommonParams.getInstance().getParams());

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        // Because the result handler runs inside the try, an exception thrown by the listener's
        // own onSuccess also lands in the catch and produces onFail with code 10003.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String url = "https://login.example:8603" + "/UserPropServ/ctrlztn/logout/version/v3";
                    requestUrl = url;
                    result = NetworkUtil.post(url, encryptParams(requestData));
                    log("loginSever result: " + result);
                    result = LoginUtils.getInstance().decrypt(result);
                    log("loginSever resultDecode: " + result);
                    handleLoginResult(result, proxyCallback);
                } catch (Exception e) {
                    log("result Exception " + e);
                    proxyCallback.onFail("request error", "10003");
                    reportNetworkError(e);
                }
            }
        });
    }

    /**
     * delStatus=1 and userId are sent through postCancelRequest, which always overwrites the token
     * with the current one.
     */
    public void cancelAccount(CancelListener callback) {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("delStatus", 1);
        requestData.put("userId", LoginManager2.getInstance().getUserId());
        postCancelRequest(requestData, callback, "/UserPropServ/ctrlztn/cancel/version/v3");
    }

    public void reportUserData(String key, String value, GameInfoListener callback) {
        String data = value;
        // A null value is sent as an empty string, so the kvmap entry always has a string value.
        if (data == null) {
            data = "";
        }

        postKvData(key, data, "/UserPropServ/userdata/reportUserData", callback);
    }

    public void getUserData(String key, GameInfoListener callback) {
        postKvData(key, "", "/UserPropServ/userdata/getUserData", callback);
    }

    /**
     * The path selects the request shape. A report sends kvmap as a JSON string, for example key
     * "level" and value "5" give {"level":"5"}. A read sends only dataKey. Both then add token,
     * userId and common params.
     */
    private void postKvData(final String key, final String value, final String path, GameInfoListener callback) {
        final GameInfoListener proxyCallback = CallbackProxy.create(callback, GameInfoListener.class);
        final HashMap<String, Object> requestData = new HashMap<>();

        if (TextUtils.equals(path, "/UserPropServ/userdata/reportUserData")) {
            String kvStr = null;
            try {
                HashMap<String, String> kvMap = new HashMap<>();
                kvMap.put(key, value);
                Gson gson = new Gson();
                kvStr = gson.toJson(kvMap);
            } catch (Exception e) {
                // If Gson throws, the same one-entry object is built by joining strings.
                kvStr = "{\"" + key + "\":\"" + value + "\"}";
            }
            requestData.put("kvmap", kvStr);
        } else {
            requestData.put("dataKey", key);
        }

        requestData.put("token", LoginManager2.getInstance().getToken());
        requestData.put("userId", LoginManager2.getInstance().getUserId());
        requestData.putAll(CommonParams.getInstance().getParams());

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String url = "https://login.example:8603" + path;
                    requestUrl = url;
                    result = NetworkUtil.post(url, encryptParams(requestData));
                    log("loginSever result: " + result);
                    result = LoginUtils.getInstance().decrypt(result);
                    log("loginSever resultDecode: " + result);
                    // The listener receives the value for this key, not the whole reply.
                    getKvValue(key, result, proxyCallback);
                } catch (Exception e) {
                    log("result Exception " + e);
                    proxyCallback.onFail(key);
                    reportNetworkError(e);
                }
            }
        });
    }

    /**
     * A token already in the map is kept, and only a missing one is filled from LoginManager2.
     * CommonParams is added afterwards with putAll, so its keys override the caller's keys of the
     * same name.
     */
    private void postLoginData(HashMap<String, Object> requestData, CancelListener callback, final String path) {
        final CancelListener proxyCallback = CallbackProxy.create(callback, CancelListener.class);

        if (requestData.get("token") == null) {
            requestData.put("token", LoginManager2.getInstance().getToken());
        }
        requestData.putAll(CommonParams.getInstance().getParams());

        log("requestData :" + requestData);

        // This fallback executor differs from the Executors.newCachedThreadPool used by the other
        // request methods.
        if (executor == null) {
            executor = ThreadPoolProvider.from(AppContextProvider.getContext()).getExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://login.example:8603" + path;
                    requestUrl = url;
                    String result = NetworkUtil.post(url, encryptParams(requestData));
                    log("loginSever result: " + result);
                    result = LoginUtils.getInstance().decrypt(result);
                    log("loginSever resultDecode: " + result);
                    handleLoginResponse(result, proxyCallback);
                } catch (Exception e) {
                    log("result Exception " + e);
                    if (proxyCallback != null) {
                        proxyCallback.onFail("request error", "10003");
                    }
                    reportNetworkError(e);
                }
            }
        });
    }

    /**
     * Returns a new map and leaves param unchanged. For example, {"userId":"42"} becomes the JSON
     * text {"userId":"42"}, the bytes from jniCall("3", json) are encoded by ConfigUtil.encode
     * into ENCODE_DATA, and apiVer "2.2" is added. The log line below repeats the jniCall only to
     * print its output.
     */
    public HashMap<String, Object> encryptParams(HashMap<String, Object> param) {
        HashMap<String, Object> retMap = new HashMap<>();

        Gson gson = new Gson();
        String jsonParas = gson.toJson(param);

        //加密
        log("加密前：" + jsonParas);
        retMap.put("apiVer", "2.2");
        byte[] sendBytes = UserAppEnv.getAppEnv().jniCall("3", jsonParas);
        retMap.put("ENCODE_DATA", ConfigUtil.encode(sendBytes));
        log("加密：" + ConfigUtil.encode(UserAppEnv.getAppEnv().jniCall("3", jsonParas)));

        return retMap;
    }

    private void log(String s) {
        LoginUtils.log("LoginNetUtils ---" + s);
    }


    /**
     * Used only by logout. A parse error gives onFail code 1000. A null bean gives 1001, which
     * happens when the decrypted text is null or empty because Gson returns null for those. Code
     * "0" gives onSuccess. Any other code, "-99" included, is passed to onFail with the server's
     * message.
     */
    private void handleLoginResult(String result, CancelListener callback) {
        Gson gson = new Gson();
        LoginResultBean resultBean = null;
        try {
            resultBean = gson.fromJson(result, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + result);
            if (callback != null) {
                callback.onFail("json Exception", "1000");
            }
            return;
        }
        log("result:" + resultBean);

        if (resultBean == null) {
            log(" resultBean " + result);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        log(" code: " + resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            if (callback != null) {
                callback.onSuccess(resultBean);
            }
        } else {
            if (callback != null) {
                callback.onFail(resultBean.getMsg(), resultBean.getCode());
            }
        }
    }

    /**
     * Same steps as handleLoginResult, plus "-99": LoginManager2 is told the token expired before
     * onRelogin fires, so its state is updated when the listener reacts.
     */
    private void handleLoginResponse(String result, CancelListener callback) {
        Gson gson = new Gson();
        LoginResultBean resultBean = null;
        try {
            resultBean = gson.fromJson(result, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + result);
            if (callback != null) {
                callback.onFail("json Exception", "1000");
            }
            return;
        }
        log("result:" + resultBean);

        if (resultBean == null) {
            log(" resultBean " + result);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        log(" code: " + resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (callback != null) {
                callback.onSuccess(resultBean);
            }
        } else if ("-99".equals(resultBean.getCode())) {
            LoginManager2.getInstance().onTokenExpired();
            if (callback != null) {
                callback.onRelogin();
            }
        } else {
            if (callback != null) {
                callback.onFail(resultBean.getMsg(), resultBean.getCode());
            }
        }
    }

    /**
     * Same checks and branches as handleLoginResponse. It is reached through postCancelRequest for
     * account cancellation.
     */
    private void handleTokenResponse(String result, CancelListener callback) {
        Gson gson = new Gson();
        LoginResultBean resultBean = null;
        try {
            resultBean = gson.fromJson(result, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + result);
            if (callback != null) {
                callback.onFail("json Exception", "1000");
            }
            return;
        }
        log("result:" + resultBean);

        if (resultBean == null) {
            log(" resultBean " + result);
            if (callback != null) {
                callback.onFail("date null", "1001");
            }
            return;
        }

        log(" code: " + resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (callback != null) {
                callback.onSuccess(resultBean);
            }
        } else if ("-99".equals(resultBean.getCode())) {
            LoginManager2.getInstance().onTokenExpired();
            if (callback != null) {
                callback.onRelogin();
            }
        } else {
            if (callback != null) {
                callback.onFail(resultBean.getMsg(), resultBean.getCode());
            }
        }
    }

    /**
     * On code "0", the raw text is checked for the substring "kvmap". If found, that JSON object
     * is read and optString gives the key's value, or "" if the key is absent. For example,
     * {"code":"0","kvmap":{"level":"5"}} with key "level" gives onSuccess("level","5"). If kvmap
     * is not an object, the listener gets "" instead. On "-99", the token is marked expired and
     * onFail(key) follows, since this listener has no relogin callback.
     */
    private void getKvValue(String key, String result, GameInfoListener callback) {
        Gson gson = new Gson();
        LoginResultBean resultBean = null;
        try {
            resultBean = gson.fromJson(result, LoginResultBean.class);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(key);
            }
            return;
        }

        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (result.contains("kvmap")) {
                JSONObject kvmap = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    kvmap = jsonObject.getJSONObject("kvmap");
                    String value = kvmap.optString(key);
                    log("=== value:" + value);
                    if (callback != null) {
                        callback.onSuccess(key, value);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        if (kvmap != null) {
                            callback.onSuccess(key, kvmap.toString());
                        } else {
                            callback.onSuccess(key, "");
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(key, "");
                }
            }
        } else if ("-99".equals(resultBean.getCode())) {
            LoginManager2.getInstance().onTokenExpired();
            callback.onFail(key);
        } else {
            callback.onFail(key);
        }
    }

    private void reportNetworkError(Exception e) {
        // Reads the ad switch for the current app and logs the exception message before branching
        // on its text.
        boolean isAdSwitchOn = AdSwitchManager.getInstance().isAdSwitchOpen(UserApp.curApp());
        String errMsg = e.getMessage();
        log("网络异常，准备上报事件，e: " + errMsg);
        if (isAdSwitchOn) {
            if (!TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("响应代码错误")) {
                    String regex = "[^0-9]";
                    Pattern pattern = Pattern.compile(regex);
                    pattern.matcher(errMsg);
                } else if (errMsg.contains("超时")) {
                }
            }
        }
    }

    /**
     * Unlike postLoginData, the token is always replaced with LoginManager2's current token.
     */
    private void postCancelRequest(final HashMap<String, Object> requestData, final CancelListener callback, final String path) {
        final CancelListener proxyCallback = CallbackProxy.create(callback, CancelListener.class);
        requestData.put("token", LoginManager2.getInstance().getToken());
        requestData.putAll(CommonParams.getInstance().getParams());

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String url = "https://login.example:8603" + path;
                    requestUrl = url;
                    result = NetworkUtil.post(url, encryptParams(requestData));
                    log("loginSever result: " + result);
                    result = LoginUtils.getInstance().decrypt(result);
                    log("loginSever resultDecode: " + result);
                    handleTokenResponse(result, proxyCallback);
                } catch (Exception e) {
                    log("result Exception " + e);
                    proxyCallback.onFail("request error", "10003");
                    reportNetworkError(e);
                }
            }
        });
    }

    /**
     * These static helpers forward to the private members of a given instance, so other code can
     * use its handlers and read or write requestUrl.
     */
    public static void logMessage(LoginNet loginNet, String s) {
        loginNet.log(s);
    }

    public static void dispatchLoginResponse(LoginNet loginNet, String result, CancelListener callback) {
        loginNet.handleLoginResponse(result, callback);
    }

    public static void getKvValue(LoginNet loginNet, String key, String result, GameInfoListener callback) {
        loginNet.getKvValue(key, result, callback);
    }

    /**
     * Returns the value it stored, so a call can be used as an expression.
     */
    public static String setRequestUrl(LoginNet loginNet, String requestUrl) {
        loginNet.requestUrl = requestUrl;
        return requestUrl;
    }

    public static void dispatchTokenResponse(LoginNet loginNet, String result, CancelListener callback) {
        loginNet.handleTokenResponse(result, callback);
    }

    public static void handleLoginResult(LoginNet loginNet, String result, CancelListener callback) {
        loginNet.handleLoginResult(result, callback);
    }

    public static String getRequestUrl(LoginNet loginNet) {
        return loginNet.requestUrl;
    }

    public static void reportError(LoginNet loginNet, Exception e) {
        loginNet.reportNetworkError(e);
    }
}
