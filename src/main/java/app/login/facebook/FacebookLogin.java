/*
 * Runs a Facebook SDK sign-in either as a normal login (loginMode 0) or to bind an account
 * (loginMode 1), then sends the user's id, avatar URL and name to the server login call. login and
 * bind set loginMode, then startFacebookLogin reads the app id and scheme resources, shows a
 * loading view, registers an SDK callback and starts the permission request. The SDK callback
 * fires only after the activity result is passed back through onActivityResult. On success a Graph
 * "me" request fetches the name and calls requestThirdPartyLogin, whose listener finishes the bind
 * or the login. Failures go through showFailView, which chooses between bind toasts and
 * onLoginError by loginMode.
 */
package app.login.facebook;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import account.login.LoginUtils;
import app.login.LoginManager2;
import listener.CancelListener;
import base.CloseListener;
import login.BaseLoginAdapter;
import login.LoginAdapter;

/**
 * 脸书  登录 外层    登录   渠道
 */
public class FacebookLogin extends  BaseLoginAdapter implements LoginAdapter {
    /**
     * Read by every result handler to choose between the bind path and the login path; login sets
     * it to 0, while bind and changeBinding set it to 1 before any work starts.
     */
    private int loginMode = 0; // 0 由登录界面登录  1 绑定 facebook
    private String appId;
    private String fbSchemeId;
    /**
     * Replaced with a new instance on each start, so onActivityResult feeds only the latest
     * registration; null until the first start.
     */
    private CallbackManager callbackManager;
    /**
     * Reset to false at each start and set to true when an activity result is passed in.
     */
    private boolean resultReceived = false;//添加一个标志位，表示有没有结果返回


    /** 请求服务器 用anys 登陆 **/
    private void requestThirdPartyLogin(HashMap<String, Object> data) {
        // Sends the collected profile params with the current mode; offline hides both loading
        // views, failures go to showFailView, and success finishes a bind or a login.
        loginWithParams( loginMode,data,new CancelListener() {
            @Override
            public void onOffline() {
                //离线模式处理
                logInfo(" offLine");
                hideViewsByTag("loading_login_tag", "login_status_tag");
            }

            @Override
            public void onFail(String result, String code) {
                logInfo("loginFail code" + code +" msg " + result);
                // Code "-4" selects the change-notice toast, but showFailView uses it only in bind
                // mode.
                boolean isChangeNotice = "-4".equals(code);
                showFailView(isChangeNotice, result, code);
            }

            @Override
            public void onSuccess(LoginResultBean loginResultData) {
                // A result that arrives after the activity is gone is dropped without any UI or
                // callback.
                if (isActivityAlive()) {
                    // Bind mode shows a success toast and completes the bind directly; login mode
                    // first shows the success status view.
                    if (loginMode == 1) {
                        showErrorToast(LoginUtils.getInstance().getStringRes("jh_bind_suc"));
                        completeBind(loginResultData);
                    } else {
                        showView("login_status_tag", "success", new CloseListener() {
                            public void proceed() {
                                logInfo("成功");
                                onLoginSuccess(loginResultData);
                            }

                            // Closing the success view still runs proceed, so the login success is
                            // reported either way.
                            @Override
                            public void onClose() {
                                proceed();
                            }
                        });
                    }
                }
            }
        });
    }

    private boolean initFacebookConfig(){
        ensureActivity();
        // The resource id is looked up by name in the host app's package; the value is then
        // checked before use.
        int fbAppId = activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName());
        appId = activity.getString(fbAppId);
        logInfo("appId:" + appId);
        // An empty value or "1" counts as not configured, so the error is shown and the start
        // stops before any SDK call.
        if (TextUtils.isEmpty(appId) || "1".equals(appId)) {
            showError("appId 为空 or appId = 1","0");
            showErrorToast("facebook_app_id null");
            return false;
        }
        int fbSchemeId_id = activity.getResources().getIdentifier("fb_login_protocol_scheme", "string", activity.getPackageName());
        fbSchemeId = activity.getString(fbSchemeId_id);
        logInfo("fbSchemeId:" + fbSchemeId);

        if (TextUtils.isEmpty(fbSchemeId) || "1".equals(fbSchemeId)) {
            showErrorToast("fb_login_protocol_scheme null");
            showError("appKey 为空 or appKey = 1","0");
            return false;
        }
        // Logs the resource ids, not their string values.
        logInfo("Facebook---login---fbAppId:" + fbAppId + ",fbSchemeId:" + fbSchemeId_id);
        return true;
    }

    /**
     * All failure paths end here, whether they come from the SDK, the Graph request or the server
     * call.
     */
    private void showFailView(boolean isChangeNotice, String result, String code) {
        if (!isActivityAlive()) {
            logInfo("showFailView mContext null");
            return;
        }
        // Both loading tags are hidden first, so whichever one startFacebookLogin showed does not
        // stay on screen.
        hideViewsByTag("loading_login_tag", "login_status_tag");
        if (loginMode == 1) {
            if (isChangeNotice) {
                showErrorToast(LoginUtils.getInstance().getStringRes("jh_change_notice"));
            } else {
                showErrorToast(LoginUtils.getInstance().getStringRes("jh_dl_fail"));
            }
            failBind(code);
        } else {
            onLoginError(result,code);
        }
    }


    private void startFacebookLogin() {

        resultReceived = false;
       if (!initFacebookConfig()){
           return;
       }

        // Bind mode shows the "loading_login_tag" view and login mode shows the "login_status_tag"
        // view; showFailView hides both.
        if (loginMode != 0) {
            showLoadingView("loading_login_tag");

        } else {
            showLoadingView("login_status_tag");
        }

        LoginManager2.getInstance().setPendingAdapter(this);
        callbackManager = CallbackManager.Factory.create();
        final LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {


                logInfo("Facebook---login---onSuccess---loginResult:" + loginResult.toString());
                // The access token from the SDK result authorizes the Graph "me" request;
                // executeAsync below means this callback runs later, off the current call.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null object means no profile came back, which is reported as a
                                // failure with code "0".
                                if (object != null) {
                                    String userId = loginResult.getAccessToken().getUserId();
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("openId", userId);

                                    // The avatar URL is built from the user id, and unionId is the
                                    // same id as openId.
                                    String iconUrl = "http://graph.facebook.com/"
                                            + userId
                                            + "/picture?type=large";
                                    String unionId = userId;

                                    params.put("unionId", unionId);
                                    params.put("icon", iconUrl);
                                    logInfo(" openId " + userId);
                                    logInfo(" icon " + iconUrl);
                                    logInfo(" unionId " + unionId);
                                    try {
                                        // getString throws if "name" is missing; the error is then
                                        // reported and the server call is skipped.
                                        String name = object.getString("name");
                                        // Bind sends the name as userName; login sends it as both
                                        // nickname and name.
                                        if (loginMode == 1) {
                                            params.put("userName", name);
                                        }else{
                                            params.put("nickname", name);
                                            params.put("name", name);

                                        }
                                        logInfo(" name " + name);
                                    } catch (Exception e) {
                                        logInfo(" Exception 用户信息json 异常111 "
                                                + e);
                                        showError(" Exception 用户信息json 异常111 ","0");
                                        return;
                                    }
                                    requestThirdPartyLogin(params);
                                } else {
                                    logInfo(" Exception 用户信息 为空111");
                                     showError(" Exception 用户信息 为空111","0");
                                }
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                logInfo("登录取消");
                // A user cancel is reported as a failure with code "0".
                showError("登录失败：用户取消","0");
            }

            @Override
            public void onError(FacebookException exception) {
            	
            	 // The exception is logged only when it is non-null; both cases then report the
            	 // same failure with code "0".
            	 if(exception!=null){
            		 logInfo("登录失败：code:"+exception.getMessage());
            	 }else{
                 	logInfo("登录失败：code: null");
            	 }
            	 showError("登录失败,FacebookException:","0");
            }
        });
        // Asks only for the public_profile permission; the outcome comes back through
        // onActivityResult into the callback above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));

    }

    /* 提示登录错误 */
    private void showError(String content, String code ) {
        // Always passes isChangeNotice as false, so the change-notice toast never appears on this
        // path.
        showFailView(false, content, code);
    }


    //解绑 facebook
    @Override
    public void changeBinding(String openId, String content, final String title) {
        logInfo("解绑fb");
        // Bind mode is set first, so notifyClose below reports mode 1.
        loginMode = 1;

        // Both proceeding and closing the confirmation view run the unbind request.
        showView("login_un_bind", title, new CloseListener() {
            public void proceed() {
                showLoadingView("loading_login_tag");
                removeBind(openId, content, new CancelListener() {
                    @Override
                    public void onOffline() {
                        logInfo(" 解绑offLine");
                        hideViewsByTag("login_un_bind", "loading_login_tag");

                        // Offline closes with only the mode; the failure path below also passes
                        // the server code.
                        notifyClose(loginMode);
                    }

                    @Override
                    public void onFail(String result, String code) {
                        hideViewsByTag("login_un_bind", "loading_login_tag");
                        showErrorToast(LoginUtils.getInstance().getStringRes("jh_dl_fail"));
                        notifyClose(loginMode,code);
                        logInfo("解绑失败");
                    }

                    @Override
                    public void onSuccess(LoginResultBean data) {
                        logInfo(" 解绑成功");
                        hideViewsByTag("login_un_bind", "loading_login_tag");
                        completeUnbind(data);
                    }
                });
            }

            @Override
            public void onClose() {
                proceed();
            }
        });

    }

    @Override
    public void bind(String openId, String token) {
        logInfo(" 绑定facebook");
        loginMode = 1;
        //绑定
        startFacebookLogin();
    }

    @Override
    public void login(String scene, String payload) {
        loginMode = 0;
        logInfo(" 进入 fb 登录");
        startFacebookLogin();
    }



    @Override
    public int getType() {
        // Type, name and sub-type all come from LoginFormat.FB, so they stay consistent with one
        // another.
        return LoginFormat.FB.getType();
    }

    @Override
    public String getPlatformName() {
        return LoginFormat.FB.getLoginType();
    }

    @Override
    public int getSubType() {
        return LoginFormat.FB.getSubType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logInfo(" 代理返回 onActivityResult ");
        // The result is marked as received before it is forwarded; the null check covers a result
        // that arrives before any start.
        resultReceived = true;
        if (callbackManager!=null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }
}
