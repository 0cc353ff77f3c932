/*
 * Each call builds a new parameter map from baseParams (dbtId and appId), adds its own arguments
 * under keys named after them, and hands the map on. No state is kept between calls, since every
 * call makes its own map. Experience events go through a new ExperienceRetryRequester. Orders go
 * through PayNetClient.sendEncodedMap, which gets the reply type as well.
 */
package com.common.pay;

import android.content.Context;

import com.common.common.AppType;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import app.AppContextProvider;
import app.launch.SdkIdProvider;
import pay.experience.BusinessCallback;
import pay.experience.ExperienceRetryRequester;
import pay.experience.PayApi;
import pay.experience.PayNetClient;
import pay.experience.ResultCallback;

/**
 * The project's IPayExperience: experience events go through ExperienceRetryRequester (retried on
 * network errors), new orders through PayNetClient, both to PayApi.baseUrl.
 */
public class PayExperienceImpl implements IPayExperience {
    /**
     * Both paths are relative and are joined with PayApi.baseUrl in the calls below.
     */
    static final String EXPERIENCE_PATH = "/PayServer/pay/upExperience.do";
    static final String NEW_ORDER_PATH = "/PayServer/pay/newOrder.do";

    @Override
    public void submitExperience(String dbtEventKey, String eventName, String eventPriority, String popType,
            int expOrderNum, String strategyId, int issuedTimes, String dbtEventParam,
            ResultCallback<NetResultBean> callback) {
        // None of the call's keys clash with dbtId or appId, so put never overwrites the base
        // values.
        Map<String, Object> params = baseParams();
        params.put("dbtEventKey", dbtEventKey);
        params.put("eventName", eventName);
        params.put("eventPriority", eventPriority);
        params.put("popType", popType);
        // expOrderNum and issuedTimes go in as boxed Integers, not strings.
        params.put("expOrderNum", expOrderNum);
        params.put("strategyId", strategyId);
        params.put("issuedTimes", issuedTimes);
        params.put("dbtEventParam", dbtEventParam);
        // A new requester is made for every event; none is reused or held.
        new ExperienceRetryRequester().request(PayApi.baseUrl, EXPERIENCE_PATH, params, callback);
    }

    @Override
    public void submitOrder(Context context, String prodId, String orderType, String prodDesc, float price,
            String currency, String extra, String extraParams, BusinessCallback<PayNewOrderOut> callback) {
        Map<String, Object> params = baseParams();
        params.put("prodId", prodId);
        params.put("orderType", orderType);
        params.put("prodDesc", prodDesc);
        // The price is stored as a boxed Float, so it keeps float precision.
        params.put("price", price);
        params.put("currency", currency);
        params.put("extra", extra);
        params.put("extraParams", extraParams);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can read the
        // reply as PayNewOrderOut.
        PayNetClient.sendEncodedMap(params, PayApi.baseUrl, NEW_ORDER_PATH,
                new TypeToken<PayNewOrderOut>() {}.getType(), callback);
    }

    /**
     * dbtId (the SDK id when the app type is SDK, as PayApi does) and appId.
     */
    private static Map<String, Object> baseParams() {
        Map<String, Object> params = new HashMap<>();
        // AppType.SDK.equals(...) is false for C_GAME_APP and also for a null app type, so both of
        // those cases use getDbtId(); only SDK uses the SDK id.
        params.put("dbtId", AppType.SDK.equals(AppContextProvider.getAppType())
                ? SdkIdProvider.getSdkId(AppContextProvider.getContext()) : AppContextProvider.getDbtId());
        params.put("appId", PayApi.getAppId());
        return params;
    }
}
