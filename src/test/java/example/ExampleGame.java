package example;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.launch.LaunchDayTracker;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryStatusOut;
import pay.experience.Answer;
import pay.experience.PayApi;
import server.PayServer;

/**
 * A game that uses this SDK, one short method per area.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Start: the app comes up, runs its launch steps, and the game reads the launch counters. */
    @Test
    public void launch() {
        assertNotNull(AppStart.start());
        LaunchDayTracker tracker = LaunchDayTracker.getInstance();
        System.out.println("Game: launch " + tracker.getLaunchCount() + " of this version, day "
                + tracker.getLaunchDayIndex(null) + ", first today: " + tracker.isFirstLaunchToday());
    }

    /**
     * Ads: the mediation host's part for the platform apps. It builds them from the registry,
     * gives plat ids their app ids, starts their SDKs (stand-ins), then passes the player's age
     * (the game's age gate stored 10) to the started SDKs.
     */
    @Test
    public void adsPlatformApps() {
        android.app.Application application = (android.app.Application) AppStart.start().getApplicationContext();
        app.launch.ConfigStore.getInstance().putInt("user_age", 10);
        com.ads.adapters.DauAdsApp apps = com.ads.adapters.DauAdsApp.getInstance();
        apps.getAllAppPlatId();
        java.util.Map<String, java.util.Set<Integer>> platIds = new java.util.TreeMap<>();
        for (java.util.Map.Entry<Integer, com.ads.adapters.DauAdsApp> entry : apps.getAllApps().entrySet()) {
            platIds.computeIfAbsent(entry.getValue().getClass().getSimpleName(), k -> new java.util.TreeSet<>()).add(entry.getKey());
        }
        System.out.println("Host: platform apps by plat id " + platIds);
        String[] appIds = {"70900:ads-key", "283:moloco-key", "141:fast-id", "872:fast2", "106:inmobi-account",
                "661:mtg-app,mtg-key", "111:vungle-app", "760:max-app"};
        for (String appId : appIds) {
            String[] parts = appId.split(":");
            apps.setConfigPlatIdApp(Integer.parseInt(parts[0]), parts[1], null);
        }
        System.out.println("Host: app ids " + apps.getAppsMap().size() + " apps, fast apps " + apps.getFastAppsMap().values());
        for (java.util.Map.Entry<com.ads.adapters.DauAdsApp, String> entry : apps.getAppsMap().entrySet()) {
            entry.getKey().initAdsSdk(application, entry.getValue());
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("SDK start (stand-ins were told): " + standin.StandIn.calls(""));
        standin.StandIn.clear();
        for (com.ads.adapters.DauAdsApp platformApp : apps.getDAUAdsAppList()) {
            platformApp.returnAge();
        }
        System.out.println("Age pushed (stand-ins were told): " + standin.StandIn.calls(""));
    }

    /** Pay: against the pay stand-in, the game asks for an order's status and uploads its pay result. */
    @Test
    public void pay() throws Exception {
        AppStart.start();
        PayServer server = new PayServer();
        PayApi.baseUrl = server.baseUrl();
        Answer<PayQryStatusOut> status = new Answer<>();
        PayApi.qryPayStatus("order-1", status);
        for (PayQryStatusOut.OrderStatus order : status.await().data.getOrders()) {
            System.out.println("Game: order " + order.getOrderNo() + " has pay status " + order.getPayStatus());
        }
        Answer<NetResultBean> upload = new Answer<>();
        PayApi.upPayStatus("order-1", "1", "gp-1", "paid", "receipt", 0.99f, "USD", "1", 1, upload);
        System.out.println("Game: pay result uploaded, server answered code " + upload.await().data.getCode());
        server.stop();
    }
}
