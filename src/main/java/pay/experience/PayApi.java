/*
 * Builds and sends pay-server requests. Most request methods fill a request object or map with the
 * device and app identity plus order data. They then hand it to PayNetClient or PayExecutor with a
 * fixed path under baseUrl, and the parsed result reaches the caller's BusinessCallback. dbtId
 * comes from SdkIdProvider for SDK-type apps and from AppContextProvider otherwise.
 * requestExperience and createNewOrder only forward to PayManagerCom's IPayExperience. upPayStatus
 * and upSendStatus post through PayExecutor on the current activity's UI thread.
 * isRemoveNewOrderEnabled resolves a switch from online config and ConfigStore, then keeps it in a
 * static cache.
 */
package pay.experience;

import app.launch.CipherUtil;
import app.launch.ConfigStore;
import app.launch.DensityUtils;
import app.launch.Logger;
import app.launch.SdkIdProvider;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.OnlineConfigUtil;
import com.common.common.login.UserInfo;
import com.common.common.utils.DevicesUtils;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusIn;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayQueryFixOrderIn;
import com.common.pay.PaySendResultIn;
import com.common.pay.PayUpResultIn;
import com.common.pay.TestDeviceRequest;
import com.common.pay.UpPayResultIn;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import config.ConfigLoader;
import app.AppContextProvider;

/**
 * 支付接口Api工具类，负责远程HTTP请求接口服务
 */
public class PayApi {

    /**
     * Forwards every argument unchanged to IPayExperience.submitExperience. No request object is
     * built here.
     */
    public static void requestExperience(String dbtEventKey, String eventName, String eventPriority,
            String popType, int expOrderNum, String strategyId, int issuedTimes,
            String dbtEventParam, ResultCallback<NetResultBean> callback) {
        PayManagerCom.getInstance().getIPayExperience().submitExperience(dbtEventKey, eventName,
                eventPriority, popType, expOrderNum, strategyId, issuedTimes,
                dbtEventParam, callback);
    }

    /**
     * orderNos travels as one string, in whatever joined form the caller supplies. The request is
     * sent as an encrypted object to qryOrderStatus.do.
     */
    public static void qryPayStatus(String orderNos, BusinessCallback<PayQryStatusOut> callback) {
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil" + "---qryPayStatus");
        PayQryStatusIn qryOrderStatusIn = new PayQryStatusIn();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            qryOrderStatusIn.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            qryOrderStatusIn.setDbtId(AppContextProvider.getDbtId());
        }
        // getAppId substitutes "0" when the app id can't be read, so the field is never empty.
        qryOrderStatusIn.setAppId(getAppId());
        qryOrderStatusIn.setOrderNos(orderNos);
        PayNetClient.sendEncryptedObject(qryOrderStatusIn, baseUrl, "/PayServer/pay/qryOrderStatus.do", new TypeToken<PayQryStatusOut>() {}.getType(), callback);
    }

    /**
     * Order creation is not built here. It is delegated to IPayExperience.submitOrder with the
     * same arguments.
     */
    public static void createNewOrder(Context context, String prodId, String orderType, String prodDesc,
            float price, String currency, String extra, String extraParams,
            BusinessCallback<PayNewOrderOut> callback) {
        PayManagerCom.getInstance().getIPayExperience().submitOrder(context, prodId, orderType, prodDesc,
                price, currency, extra, extraParams, callback);
    }

    public static void createNewOrderNoExtraParams(Context context, String prodId, String orderType, String prodDesc,
            float price, String currency, String extra,
            BusinessCallback<PayNewOrderOut> callback) {
        // Same as createNewOrder, with extraParams fixed to an empty string.
        createNewOrder(context, prodId, orderType, prodDesc, price, currency, extra, "", callback);
    }

    public static void upPayStatus(String orderNo, String payStatus, String platOrderNo, String resMsg, String receipt,
            float amount, String currency, String orderType, int prodNum,
            BusinessCallback<NetResultBean> callback) {
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil" + "---upPayStatus");
        PayUpResultIn payUpResultIn = new PayUpResultIn();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            payUpResultIn.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            payUpResultIn.setDbtId(AppContextProvider.getDbtId());
        }
        payUpResultIn.setOrderNo(orderNo);
        payUpResultIn.setPayStatus(payStatus);
        // payDate is the current time in milliseconds as a decimal string. It is taken when the
        // request is built on the caller's thread, not when the UI-thread post runs.
        payUpResultIn.setPayDate("" + System.currentTimeMillis());
        payUpResultIn.setPlatOrderNo(platOrderNo);
        payUpResultIn.setResMsg(resMsg);
        payUpResultIn.setReceipt(receipt);
        payUpResultIn.setAmount(amount);
        payUpResultIn.setCurrency(currency);
        payUpResultIn.setProdNum(prodNum);
        payUpResultIn.setOrderType(orderType);

        // Only the send is moved to the UI thread. The request object is fully built before this
        // call, so later changes by the caller can't reach it.
        AppContextProvider.getGameActivityHolder().getCurrentActivity().runOnUiThread(
                new Runnable() {
                    // The post runs on the UI thread of the current game activity. That activity
                    // must be non-null, or the call throws before anything is
                    // sent.
                    @Override
                    public void run() {
                        PayExecutor.getInstance().post(payUpResultIn, baseUrl, "/PayServer/pay/upPayResultNew.do", new TypeToken<NetResultBean>() {}.getType(), 10, callback);
                    }
                }
        );
    }

    /**
     * baseUrl is public and mutable. Each request method except reportTestDevice reads it at call
     * time, so assigning it redirects all later requests.
     */
    public static String baseUrl = "https://api.pay.example:8609";
    public static String testBaseUrl = "https://test.pay.example:8640";
    /**
     * Holds the last resolved remove-new-order value. Null or empty means not yet resolved, and
     * the next isRemoveNewOrderEnabled call resolves it again.
     */
    private static String cachedRemoveNewOrderFlag;

    /**
     * A null or empty value from DensityUtils becomes "0".
     */
    public static String getAppId() {
        String appId = DensityUtils.getAppIdFromContext(AppContextProvider.getContext());
        if (TextUtils.isEmpty(appId)) {
            appId = "0";
        }
        return appId;
    }

    /**
     * Identifies the caller by app id, channel, package, app version, device id and the cached
     * login user id. The request is sent encrypted to qryFixOrder.do.
     */
    public static void queryFixOrder(Context context, BusinessCallback<PayQryFixOrderOut> callback) {
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");
        PayQueryFixOrderIn queryFixOrderIn = new PayQueryFixOrderIn();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            queryFixOrderIn.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            queryFixOrderIn.setDbtId(AppContextProvider.getDbtId());
        }
        queryFixOrderIn.setAppId(getAppId());
        queryFixOrderIn.setChnl(AppContextProvider.getChannel());
        queryFixOrderIn.setPkg(AppContextProvider.getContext().getPackageName());
        queryFixOrderIn.setAppVer(AppContextProvider.getAppVersion(AppContextProvider.getContext()));
        queryFixOrderIn.setDeviceId(AppContextProvider.getDeviceId(false));
        // getUserId yields an empty string when there is no cached login, so the field is sent
        // empty rather than missing.
        queryFixOrderIn.setUserId(getUserId(context));
        PayNetClient.sendEncryptedObject(queryFixOrderIn, baseUrl, "/PayServer/pay/qryFixOrder.do", new TypeToken<PayQryFixOrderOut>() {}.getType(), callback);
    }

    /**
     * Returns the userId from the cached login. It returns "" when there is no cache, the cache
     * can't be read, or the userId is empty.
     */
    public static String getUserId(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            return userInfo.userId;
        }
        return "";
    }

    /**
     * Reads the encrypted login JSON stored under "login_user_info", decrypts it with CipherUtil,
     * and parses it into UserInfo. An empty cache, or any exception while decrypting or parsing,
     * yields null.
     */
    private static UserInfo loadUserInfo(Context context) {
        String userInfoCache = ConfigStore.getInstance().getString("login_user_info", "");
        if (!TextUtils.isEmpty(userInfoCache)) {
            try {
                String decrypt = CipherUtil.decrypt(userInfoCache, "YOUR_AES_KEY_HERE", "0000000000000000");
                return new Gson().fromJson(decrypt, UserInfo.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Unlike the encrypted-object requests, this one sends a String map through sendWithUrlParams
     * to the refund order list path.
     */
    public static void queryRefundProduct(Context context, BusinessCallback<PayQryRefundProductOut> callback) {
        Logger.log("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");
        Map<String, String> params = new HashMap<>();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            params.put("dbtId", SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            params.put("dbtId", AppContextProvider.getDbtId());
        }
        params.put("deviceId", AppContextProvider.getDeviceId(false));
        PayNetClient.sendWithUrlParams(params, baseUrl, "/PayServer/refund/orderList", new TypeToken<PayQryRefundProductOut>() {}.getType(), callback);
    }

    /**
     * Decodes the embedded string through decryptToString on every call and logs the result. It
     * returns null when decoding fails.
     */
    public static String getTestBaseUrl() {
        String base64Url = "1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa";
        String url = decryptToString(base64Url);
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---getTestBaseUrl:" + url);
        return url;
    }

    /**
     * Applies DensityUtils.decodeBytes, then CipherUtil.decrypt, then builds a UTF-8 string. Any
     * exception along the way makes the method return null.
     */
    public static String decryptToString(String str) {
        try {
            return new String(CipherUtil.decrypt(DensityUtils.decodeBytes(str)), "UTF-8");
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * Follows the same path as upPayStatus: the object is built on the caller's thread, with
     * finishDate set to the current milliseconds, and PayExecutor posts it from the current
     * activity's UI thread.
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt,
            BusinessCallback<NetResultBean> callback) {
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        PaySendResultIn sendResultIn = new PaySendResultIn();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            sendResultIn.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            sendResultIn.setDbtId(AppContextProvider.getDbtId());
        }
        sendResultIn.setAppId(getAppId());
        sendResultIn.setOrderNo(orderNo);
        sendResultIn.setStatus(status);
        sendResultIn.setPlatOrderNo(platOrderNo);
        sendResultIn.setFinishDate("" + System.currentTimeMillis());
        sendResultIn.setResMsg(resMsg);
        sendResultIn.setReceipt(receipt);

        AppContextProvider.getGameActivityHolder().getCurrentActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        PayExecutor.getInstance().post(sendResultIn, baseUrl, "/PayServer/pay/upSendResultNew.do", new TypeToken<NetResultBean>() {}.getType(), 10, callback);
                    }
                }
        );
    }

    /**
     * Reports the outcome of a resend for orderNo as result plus failMsg. It is sent directly
     * through PayNetClient, not through the UI thread.
     */
    public static void upResendResult(String orderNo, String result, String failMsg,
            BusinessCallback<NetResultBean> callback) {
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        UpPayResultIn resendResultIn = new UpPayResultIn();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            resendResultIn.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            resendResultIn.setDbtId(AppContextProvider.getDbtId());
        }
        resendResultIn.setAppId(getAppId());
        resendResultIn.setOrderNo(orderNo);
        resendResultIn.setResult(result);
        resendResultIn.setFailMsg(failMsg);
        PayNetClient.sendEncryptedObject(resendResultIn, baseUrl, "/PayServer/pay/upResendResult.do", new TypeToken<NetResultBean>() {}.getType(), callback);
    }

    /**
     * Builds an Object map of orderNo, dbtId and deviceId and sends it through sendEncodedMap to
     * the refund finish path.
     */
    public static void upRefundProductResult(String orderNo, BusinessCallback<NetResultBean> callback) {
        Logger.log("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            params.put("dbtId", SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            params.put("dbtId", AppContextProvider.getDbtId());
        }
        params.put("deviceId", AppContextProvider.getDeviceId(false));
        PayNetClient.sendEncodedMap(params, baseUrl, "/PayServer/refund/finish", new TypeToken<NetResultBean>() {}.getType(), callback);
    }

    /**
     * The only request here sent to getTestBaseUrl instead of baseUrl. It is sent unencrypted
     * through sendPlain, with oaid added to the usual device fields.
     */
    public static void reportTestDevice(BusinessCallback<NetResultBean> callback) {
        TestDeviceRequest testDeviceRequest = new TestDeviceRequest();
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            testDeviceRequest.setDbtId(SdkIdProvider.getSdkId(AppContextProvider.getContext()));
        } else {
            testDeviceRequest.setDbtId(AppContextProvider.getDbtId());
        }
        testDeviceRequest.setDeviceId(AppContextProvider.getDeviceId(false));
        testDeviceRequest.setAppVer(AppContextProvider.getAppVersion(AppContextProvider.getContext()));
        testDeviceRequest.setPkg(AppContextProvider.getContext().getPackageName());
        testDeviceRequest.setOaid(DevicesUtils.getOaid());
        PayNetClient.sendPlain(testDeviceRequest, getTestBaseUrl(), "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew", new TypeToken<PayQryStatusOut>() {}.getType(), callback);
    }

    /**
     * Any non-empty online value under this key makes isRemoveNewOrderEnabled return false, before
     * the cache is consulted.
     */
    private static String abConfigKey = "enable_remove_new_order_ab";

    /**
     * Written as "V1" each time the online legacy value is fetched.
     */
    private static String verConfigKey = "enableRemoveNewOrderVer";

    /**
     * ConfigStore key that persists "0" once the online value was found empty. Only "0" read from
     * it short-circuits the lookup.
     */
    private static String orderConfigKey = "enableRemoveNewOrder";

    /**
     * Online-config key that is loaded and read when neither the cache nor ConfigStore decides.
     */
    private static String legacyOrderConfigKey = "enable_remove_new_order";

    /**
     * Resolves in order: AB key, cache, ConfigStore, online config. For example, with no AB value
     * and an empty cache, a ConfigStore "0" returns false and caches "0". An online "1" returns
     * true and caches "1". An empty online value persists "0" and returns false.
     */
    public static boolean isRemoveNewOrderEnabled() {
        String abFlag = OnlineConfigUtil.getOnlineConfigParams(abConfigKey);
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---enableRemoveNewOrder enableRemoveNewOrderAb " + abFlag);

        // 配置了AB参数时不启用
        if (!TextUtils.isEmpty(abFlag)) {
            return false;
        }

        if (!TextUtils.isEmpty(cachedRemoveNewOrderFlag)) {
            return TextUtils.equals("1", cachedRemoveNewOrderFlag);
        }

        // A stored value other than "0" is not returned. It is replaced by the online lookup
        // below.
        cachedRemoveNewOrderFlag = ConfigStore.getInstance().getString(orderConfigKey, "");
        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---enableRemoveNewOrderAb payParams " + cachedRemoveNewOrderFlag);

        if (TextUtils.equals("0", cachedRemoveNewOrderFlag)) {
            return false;
        }

        // loadConfig for the legacy key is called before its value is read.
        ConfigLoader.getInstance().loadConfig(legacyOrderConfigKey);
        cachedRemoveNewOrderFlag = OnlineConfigUtil.getOnlineConfigParams(legacyOrderConfigKey);

        PayLogger.log("PayModule-PayManagerCom", "COMPayUtil---enableRemoveNewOrderAb onlineConfigParams " + cachedRemoveNewOrderFlag);

        ConfigStore.getInstance().putString(verConfigKey, "V1");

        // Persisting "0" means later process starts stop at the ConfigStore check and skip the
        // online lookup.
        if (TextUtils.isEmpty(cachedRemoveNewOrderFlag)) {
            ConfigStore.getInstance().putString(orderConfigKey, "0");
            return false;
        }

        // Only exactly "1" enables. Another non-empty value, such as "2", returns false, and it is
        // cached but not persisted.
        return TextUtils.equals("1", cachedRemoveNewOrderFlag);
    }
}
