/*
 * Builds a subscription-status request from the caller's product list plus app, user and device
 * details. It then posts the request to the pay server path through HttpClient and hands the
 * parsed QuerySubsResponse to the callback.
 */
package com.common.ad.googlepay;

import pay.experience.PayApi;

import app.launch.SdkIdProvider;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.OnlineConfigUtil;
import com.google.gson.reflect.TypeToken;

import net.HttpClient;
import net.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;

import app.AppContextProvider;

public class SubsStatusQuery {
    public static void querySubsStatus(final List<QuerySubsRequest.QueryItem> spList, final ResponseCallback<QuerySubsResponse> callback) {
        final String url = "/PayServer/publish/querySubStatus.do";

        final QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(AppContextProvider.getContext().getPackageName());
        request.setSpList(spList);
        // Putting the constant first means a null app type does not throw and falls to the else
        // branch.
        if (AppType.SDK.equals(AppContextProvider.getAppType())) {
            request.setDbtId(SdkIdProvider.getUserId(AppContextProvider.getContext()));
        } else {
            request.setDbtId(AppContextProvider.getUserId());
        }
        request.setGameId(PayApi.getAppId());
        request.setAppVer(AppContextProvider.getAppVersion(AppContextProvider.getContext()));
        request.setChnl(AppContextProvider.getChannel());
        request.setModel(AppContextProvider.getModel());
        // The SDK level is sent as text, so API level 33 becomes "33".
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(AppContextProvider.getDeviceId(false));
        request.setInstVer(OnlineConfigUtil.getInstallVersion(AppContextProvider.getContext()));

        // The anonymous TypeToken subclass keeps the full response type so Gson can deserialise
        // into QuerySubsResponse.
        Type type = new TypeToken<QuerySubsResponse>() {
        }.getType();
        HttpClient.post(request, PayApi.baseUrl, url, type, callback);

    }

}
