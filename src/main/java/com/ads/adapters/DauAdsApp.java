/*
 * Serves both as a process-wide registry and as the base type for per-platform app initializers.
 * getAllAppPlatId creates each "app" class from AdapterRegistry through its no-argument
 * constructor and indexes it under every id in its PLAT_IDS, noting the ids of fast apps.
 * setConfigPlatIdApp then records each configured platform's instance with its app id in mAppsMap
 * and, for fast ones, in mFastAppsMap. getAllAppPlatId must run first, or setConfigPlatIdApp finds
 * no instance and records nothing. Subclasses override the empty hooks.
 */
package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.common.common.OnlineConfigUtil;
import config.UnitIdConfig;
import registry.AdapterRegistry;
import utils.AdLogger;
import utils.AgeRestrictionHelper;

public class DauAdsApp {

    private static String TAG = "DAUAdsApp";

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads once the reference is set.
     */
    public static volatile DauAdsApp instance = null;

    public final static String DELAY_INIT_KEY = "badplatform_initsdk_delay";

    // 所有平台id文件中设置这个值
    public int[] PLAT_IDS = new int[]{};

    /**
     * Maps plat id to instance; an instance that lists several ids appears under each one, and a
     * later class that claims the same id replaces the earlier one.
     */
    private HashMap<Integer, DauAdsApp> mAllAppList = new HashMap<>();


    /**
     * Keyed by instance, with the first app id recorded for it as the value.
     */
    private HashMap<DauAdsApp, String> mAppsMap = new HashMap<>();

    private HashMap<DauAdsApp, String> mFastAppsMap = new HashMap<>();

    private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<>();

    public static DauAdsApp getInstance() {
        if (instance == null) {
            synchronized (DauAdsApp.class) {
                if (instance == null) {
                    instance = new DauAdsApp();
                }
            }
        }
        return instance;
    }

    public void getAllAppPlatId() {
        List<Class<?>> apps = AdapterRegistry.getInstance().getAdapterClass().get("app");
        AdLogger.LogDByDebug(TAG + " getAppPlatId apps : " + apps.size());
        // An empty registry list leaves every map empty.
        if (apps.size() < 1) {
            return;
        }


        for (int i = 0; i < apps.size(); i++) {
            try {
                // A class that fails to construct or to cast is logged and skipped while the loop
                // goes on; ids put before the failure stay registered.
                DauAdsApp dauAdsApp = (DauAdsApp) apps.get(i).getConstructor().newInstance();
                for (int j = 0; j < dauAdsApp.getPLAT_IDS().length; j++) {
                    mAllAppList.put(dauAdsApp.getPLAT_IDS()[j], dauAdsApp);
                    if(dauAdsApp.isFastApp())
                        FAST_PLAT_IDS.add(dauAdsApp.getPLAT_IDS()[j]);
                }
            } catch (Exception e) {
                AdLogger.LogDByDebug(TAG + " getAppPlatId Exception e : " + e.getMessage());
            }
        }
        AdLogger.LogDByDebug(TAG + " mAllAppList : " + mAllAppList);
        AdLogger.LogDByDebug(TAG + " FAST_PLAT_IDS : " + FAST_PLAT_IDS.toString());
    }

    public HashMap<Integer, DauAdsApp> getAllApps() {
        return mAllAppList;
    }

    public HashMap<DauAdsApp, String> getAppsMap() {
        AdLogger.LogDByDebug(TAG + " mAppsMap : " + mAppsMap.size());
        return mAppsMap;
    }

    public List<DauAdsApp> getDAUAdsAppList() {
        List<DauAdsApp> appList = new ArrayList<>();
        // Null keys are skipped, so the list holds only the instances that were really recorded.
        for (DauAdsApp dauAdsApp : mAppsMap.keySet()) {
            if (null != dauAdsApp) {
                appList.add(dauAdsApp);
            }
        }
        return appList;
    }

    public HashMap<DauAdsApp, String> getFastAppsMap() {
        AdLogger.LogDByDebug(TAG + " mFastAppsMap : " + mFastAppsMap.size());
        return mFastAppsMap;
    }

    public void initAdsSdk(Application application, String appId) {

    }


    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public void returnAge() {

        // Privacy states are updated only when AgeRestrictionHelper allows the age to be returned.
        if (AgeRestrictionHelper.canReturnAge()) {
            updatePrivacyStates();
        }

    }

    /**
     * 更新隐私协议的开关
     */
    public void updatePrivacyStates() {

    }


    /**
     * 返回true时，该平台会记入mFastAppsMap
     */
    public boolean isFastApp() {
        return  false;
    }

    public boolean splashInitAdvance() {
        return false;
    }

    public void setConfigPlatIdApp(int platId, String appid, UnitIdConfig unitIdConfig) {
        // Uses the same folding as the adapters, for example 76001 becomes 760, so the id matches
        // the keys from PLAT_IDS.
        if (10000 < platId) {
            platId = platId / 100;
        }

        if (mAllAppList.containsKey(platId)) {
            DauAdsApp dauAdsApp = mAllAppList.get(platId);
            // addUnitId runs for every configured id, even when the instance was already recorded
            // under another id.
            dauAdsApp.addUnitId(platId, appid, unitIdConfig);

            // The first app id recorded for an instance is kept; later ids for the same instance
            // only reach addUnitId.
            if(mAppsMap.containsKey(dauAdsApp)){
                return;
            }
            mAppsMap.put(dauAdsApp, appid);

            // Fast status is looked up by the folded plat id.
            if (FAST_PLAT_IDS.contains(platId)) {
                mFastAppsMap.put(dauAdsApp, appid);
            }
        }
    }

    /**
     * 添加appId，如果有特殊处理,在对应的广告平台类中重写
     *
     * @param platId ad platformId
     * @param appId  对应的appid
     * @param config 广告平台配置
     */
    public void addUnitId(int platId, String appId, UnitIdConfig config) {

    }

    /**
     * 根据在线参数判断是否特殊延迟初始化
     * @return 在线参数非空且不为"0"时返回true
     */
    public boolean specialDelayInit(String unitId) {
        // The unitId is used directly as the name of the online parameter.
        String val = OnlineConfigUtil.getOnlineConfigParams(unitId);
        if (TextUtils.isEmpty(val) || "0".equals(val)) {
            return false;
        } else {
            return true;
        }
    }
}
