/*
 * Sends a pay-experience request through PayNetClient and, when it fails with the network error
 * code, resends the same arguments every 6 seconds until it succeeds or reaches a retry limit.
 * request() stores its arguments and callback in fields. On a failure it either calls retry(),
 * which counts the attempt and schedules request() again on the main-thread Handler, or resets
 * retryCount and passes the failure to the stored callback. The limit is 3 retries when
 * AdSwitchManager's network switch is on and 10 when it is off. Any other error code, and any
 * non-null success, ends the cycle at once.
 */
package pay.experience;

import app.launch.ToastHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.R;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.AppContextProvider;
import network.AdSwitchManager;

/**
 * ExperienceRetryRequester - 发起支付体验请求，网络错误时延时重试
 */
public class ExperienceRetryRequester {

    /**
     * 主线程Handler，用于延时发起重试请求
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 之前保存的回调
     */
    private ResultCallback<NetResultBean> callback;
    /**
     * 之前保存的平台地址
     */
    private String baseUrl;
    /**
     * 之前保存的Action
     */
    private String action;
    /**
     * 之前保存的参数
     */
    private Map<String, Object> params;
    /**
     * 当前的重试次数
     */
    private int retryCount = 0;

    /**
     * 发起请求，网络错误时每6秒重试一次：网络可用时最多重试3次，网络不可用时最多重试10次，
     * 成功一次也停止发起
     *
     * @param baseUrl  平台地址
     * @param action   请求的接口地址
     * @param params   请求参数
     * @param callback 回调
     */
    public void request(String baseUrl, String action, Map<String, Object> params, ResultCallback<NetResultBean> callback) {
        // Arguments are stored so retry() can resend the same request. A new call overwrites them;
        // retryCount goes back to 0 once a result is delivered, so each request has its own budget.
        this.baseUrl  = baseUrl;
        this.action   = action;
        this.params   = params;
        this.callback = callback;
        // The anonymous TypeToken subclass keeps NetResultBean as the target type of the parsed
        // response.
        PayNetClient.sendVersioned(params, baseUrl, action, new TypeToken<NetResultBean>() {
        }.getType(), "3.0", "apiVer", new BusinessCallback<NetResultBean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                PayLogger.log("PayModule-IPayExperience", "request fail--- code = " + code + ", errorMsg = " + errorMsg + "retryCount:" + retryCount);
                // Only ErrorCode.NET_ERR leads to a retry. Any other code resets the counter and
                // reaches the caller on the first failure.
                if (TextUtils.equals(ErrorCode.NET_ERR.code, code)) { //网络错误
                    // The switch state is read again on every failure, so the limit in force can
                    // change between attempts.
                    if (AdSwitchManager.getInstance().isNetworkSwitchOn(AppContextProvider.getContext())) {
                        // The counter counts retries already scheduled, so three failures schedule
                        // three resends. On the fourth failure retryCount is 3 and the failure is
                        // reported. That makes four attempts in all.
                        if (retryCount < 3) {
                            // 继续重试
                            retry();
                        } else {
                            retryCount = 0;
                            if (ExperienceRetryRequester.this.callback != null) {
                                ExperienceRetryRequester.this.callback.onFailed(code, errorMsg);
                            }
                        }
                    } else {
                        // The toast is shown on every failure in this branch, including the one
                        // that is finally reported.
                        ToastHelper.getInstance().showMessage(AppContextProvider.getCurrentContext(), AppContextProvider.getContext().getString(R.string.base_pay_network_error), true);
                        // The check is >= 10 here, so at most 10 resends are scheduled before the
                        // failure is passed on.
                        if (retryCount >= 10) {
                            retryCount = 0;
                            if (ExperienceRetryRequester.this.callback != null) {
                                ExperienceRetryRequester.this.callback.onFailed(code, errorMsg);
                            }
                        } else {
                            retry();
                        }
                    }
                } else {
                    retryCount = 0;
                    if (ExperienceRetryRequester.this.callback != null) {
                        ExperienceRetryRequester.this.callback.onFailed(code, errorMsg);
                    }
                }
            }

            @Override
            public void onSuccess(NetResultBean data) {
                if (data != null) {
                    PayLogger.log("PayModule-IPayExperience", "request success---baseUrl:" + baseUrl + ",action:" + action + "retryCount:" + retryCount);
                    retryCount = 0;
                    if (ExperienceRetryRequester.this.callback != null) {
                        ExperienceRetryRequester.this.callback.onSuccess(data);
                    }
                }
            }
        });
    }

    /**
     * 重试，等待6秒后重新发起请求
     */
    private void retry() {
        // The increment happens before scheduling, so the next failure handler sees the updated
        // count.
        this.retryCount++;
        // The Handler is bound to the main Looper, so the resend always starts on the main thread
        // 6000 ms later, whatever thread reported the failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // run() reads the fields when it executes. If request() is called again while a
                // retry is pending, the newer arguments are the ones sent.
                request(baseUrl, action, params, callback);
            }
        }, 6 * 1000);
    }
}
