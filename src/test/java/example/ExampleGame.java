package example;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.launch.ConfigStore;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdBannerCallback;
import listener.AdLoadListener;
import listener.AdPlatConfigRewarded;
import app.launch.LaunchDayTracker;
import app.login.LoginSdkManager;
import com.ads.adapters.AppLovinSdkManager;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseSplashAdapter;
import com.ads.adapters.DauAdsApp;
import com.ads.adapters.MaxBannerAdapter;
import com.ads.adapters.MaxHotSplashAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.ads.adapters.VideoAdapterBase;
import com.ads.adapters.VungleRewardedAdapter;
import com.common.game.MainGameAct;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryStatusOut;
import com.common.route.account.AccountLoginProvider;
import com.facebook.login.LoginManager;
import listeners.AdEventListener;
import locator.ServiceLocator;
import login.LoginView;
import pay.experience.Answer;
import pay.experience.PayApi;
import server.PayServer;
import standin.StandIn;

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
     * Login: against the login stand-in that the start runs, a tourist logs in through the
     * AccountLoginProvider, the game reads the state, keeps a value in the cloud, pulls it back
     * and logs out.
     */
    @Test
    public void login() throws Exception {
        MainGameAct act = AppStart.start();
        AccountLoginProvider account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        List<Integer> heard = listenToLogin();
        account.loginComStatic(0, "0");
        closeStatus(act);
        await(() -> heard.contains(LoginSdkManager.LOGIN_SUCCESS) ? heard : null);
        System.out.println("Game: login state " + account.serverLoginState() + ", user " + account.serverLoginGetUserInfo(false));
        account.serverLoginUploadData("level", "7");
        await(() -> heard.contains(LoginSdkManager.UPLOAD_SUCCESS) ? heard : null);
        account.serverLoginGetData("level");
        await(() -> heard.contains(LoginSdkManager.PULL_SUCCESS) ? heard : null);
        account.serverLoginExit();
        await(() -> heard.contains(LoginSdkManager.LOGOUT) ? heard : null);
        System.out.println("Game: login state " + account.serverLoginState());
    }

    /**
     * Facebook: a tourist logs in and links the Facebook account the player signs in with (the
     * Facebook stand-in); after a logout, logging in with Facebook brings that account back.
     */
    @Test
    public void facebook() throws Exception {
        MainGameAct act = AppStart.start();
        AccountLoginProvider account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        List<Integer> heard = listenToLogin();
        LoginManager.userId = "fb-100";
        LoginManager.userName = "Ann";
        account.loginComStatic(0, "0");
        closeStatus(act);
        await(() -> heard.contains(LoginSdkManager.LOGIN_SUCCESS) ? heard : null);
        account.serverNoUiBindAccount("2", "3", "", "");
        System.out.println("Player signs in with Facebook; the game's Activity relays the result");
        account.onActivityResult(64206, Activity.RESULT_OK, null);
        await(() -> heard.contains(LoginSdkManager.BIND) ? heard : null);
        System.out.println("Game: user " + account.serverLoginGetUserInfo(true));
        account.serverLoginExit();
        await(() -> heard.contains(LoginSdkManager.LOGOUT) ? heard : null);
        heard.clear();
        account.serverNoUiLoginApp("5", "", "");
        account.onActivityResult(64206, Activity.RESULT_OK, null);
        closeStatus(act);
        await(() -> heard.contains(LoginSdkManager.LOGIN_SUCCESS) ? heard : null);
        System.out.println("Game: logged in with Facebook as " + account.serverLoginGetUserInfo(false));
    }

    /** The game's listener of login results: prints each and keeps its status. */
    private static List<Integer> listenToLogin() {
        List<Integer> heard = new CopyOnWriteArrayList<>();
        LoginSdkManager.getInstance().setStatusListener((status, text) -> {
            System.out.println("Game hears: status " + status + " \"" + text + "\"");
            heard.add(status);
        });
        return heard;
    }

    /** The player reads the login status (once it has its result and OK button) and closes it. */
    private static void closeStatus(MainGameAct act) throws InterruptedException {
        ViewGroup notice = await(() -> {
            ViewGroup status = (ViewGroup) act.getWindow().getDecorView().findViewWithTag("login_status_tag");
            return status != null && status.getChildCount() > 1 ? status : null;
        });
        System.out.println("Player sees \"" + ((TextView) notice.getChildAt(0)).getText() + "\" and closes it");
        ((LoginView) notice).finish();
    }

    /**
     * Ads: the mediation host's part for the platform apps. It builds them from the registry,
     * gives plat ids their app ids, starts their SDKs (stand-ins), then passes the player's age
     * (the game's age gate stored 10) to the started SDKs.
     */
    @Test
    public void adsPlatformApps() {
        Application application = (Application) AppStart.start().getApplicationContext();
        ConfigStore.getInstance().putInt("user_age", 10);
        DauAdsApp apps = DauAdsApp.getInstance();
        apps.getAllAppPlatId();
        Map<String, Set<Integer>> platIds = new TreeMap<>();
        for (Map.Entry<Integer, DauAdsApp> entry : apps.getAllApps().entrySet()) {
            platIds.computeIfAbsent(entry.getValue().getClass().getSimpleName(), k -> new TreeSet<>()).add(entry.getKey());
        }
        System.out.println("Host: platform apps by plat id " + platIds);
        String[] appIds = {"70900:ads-key", "283:moloco-key", "141:fast-id", "872:fast2", "106:inmobi-account",
                "661:mtg-app,mtg-key", "111:vungle-app", "760:max-app"};
        for (String appId : appIds) {
            String[] parts = appId.split(":");
            apps.setConfigPlatIdApp(Integer.parseInt(parts[0]), parts[1], null);
        }
        System.out.println("Host: app ids " + apps.getAppsMap().size() + " apps, fast apps " + apps.getFastAppsMap().values());
        for (Map.Entry<DauAdsApp, String> entry : apps.getAppsMap().entrySet()) {
            entry.getKey().initAdsSdk(application, entry.getValue());
        }
        ShadowLooper.idleMainLooper();
        System.out.println("SDK start (stand-ins were told): " + StandIn.calls(""));
        StandIn.clear();
        for (DauAdsApp platformApp : apps.getDAUAdsAppList()) {
            platformApp.returnAge();
        }
        System.out.println("Age pushed (stand-ins were told): " + StandIn.calls(""));
    }

    /**
     * Ads, splash: the host's part for one MAX splash (plat 760, stand-in unit id). It builds the
     * zone and platform configs, creates the adapter with a listener that prints what the host
     * hears, requests it and shows it once loaded.
     */
    @Test
    public void splashAd() {
        MainGameAct act = AppStart.start();
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "splash-1";
        zone.adzCode = "SPLASH";
        AdCallback plat = new AdCallback();
        plat.platId = 760;
        plat.adIdVals = "max-splash-unit?revenue=0.0015&shownFor=3000";
        AdEventListener printer = (AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    System.out.println("Host hears: " + method.getName());
                    if (method.getName().equals("onReceiveAdSuccess")) {
                        System.out.println("Host: splash loaded, showing it");
                        ((BaseAdapter) args[0]).startShowAd();
                    }
                    return null;
                });
        BaseSplashAdapter splash = new MaxHotSplashAdapter(new FrameLayout(act), act, zone, plat, printer);
        splash.handle(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /**
     * Banner: the mediation host's part for one banner. It starts AppLovin MAX, creates the MAX
     * banner adapter of plat 760 with its zone and platform configs and a listener that prints
     * what it hears, requests it, and shows it in the game's banner container once it has loaded;
     * then the player taps it.
     */
    @Test
    public void bannerAd() {
        MainGameAct act = AppStart.start();
        RelativeLayout container = new RelativeLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppLovinSdkManager.getInstance().initSDK(act, "", null);
        ShadowLooper.idleMainLooper();
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-1";
        zone.adzCode = "home_banner";
        AdCallback plat = new AdCallback();
        plat.platId = 760;
        plat.adIdVals = "max-banner-unit";
        AdBannerCallback printer = (AdBannerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdBannerCallback.class}, (proxy, method, args) -> {
                    System.out.println("Host hears: " + method.getName());
                    return null;
                });
        MaxBannerAdapter banner = new MaxBannerAdapter(container, act, zone, plat, printer);
        banner.handle(1);
        ShadowLooper.idleMainLooper();
        System.out.println("Host: banner loaded " + banner.isLoaded() + ", showing it");
        banner.startShowAd();
        ShadowLooper.idleMainLooper();
        System.out.println("Game: banner container holds " + container.getChildAt(0));
        container.getChildAt(0).performClick();
    }

    /**
     * Rewarded video: the mediation host's part for one adapter. It creates the Vungle rewarded
     * adapter of plat 111 with its zone and platform configs and a listener that prints each
     * callback the host hears, requests the video, and shows it once loaded.
     */
    @Test
    public void rewardedVideo() {
        MainGameAct act = AppStart.start();
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-video";
        zone.adzCode = "video";
        zone.adzType = 4;
        AdCallback plat = new AdCallback();
        plat.platId = 111;
        plat.adIdVals = "vungle-app,rewarded-placement";
        AdPlatConfigRewarded printer = (AdPlatConfigRewarded) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdPlatConfigRewarded.class}, (proxy, method, args) -> {
                    System.out.println("Host hears: " + method.getName());
                    return null;
                });
        VideoAdapterBase video = new VungleRewardedAdapter(act, zone, plat, printer);
        video.handle(1);
        ShadowLooper.idleMainLooper();
        System.out.println("Host: video loaded " + video.isLoaded() + ", showing it");
        video.showAd();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Interstitial: the mediation host's part for one slot. It builds the zone config and the
     * platform config of MAX (plat 760; the stand-in's unit id carries the serving network and the
     * revenue), creates the adapter with a listener that prints what the host hears, requests it
     * and shows it when loaded.
     */
    @Test
    public void adsInterstitial() {
        MainGameAct act = AppStart.start();
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-1";
        zone.adzCode = "INTERSTITAL";
        AdCallback plat = new AdCallback();
        plat.platId = MaxInterstitialAdapter.ADPLAT_ID;
        plat.adIdVals = "max-unit?network=APPLOVIN_EXCHANGE&revenue=0.0042";
        AdLoadListener printer = (AdLoadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdLoadListener.class}, (proxy, method, args) -> {
                    System.out.println("Host hears: " + method.getName());
                    if (method.getName().equals("onReceiveAdSuccess")) {
                        ((BaseAdapter) args[0]).startShowAd();
                    }
                    return null;
                });
        new MaxInterstitialAdapter(act, zone, plat, printer).handle(1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnlineConfigUtil")) {
            if (item.msg.contains("dbt_ad_purchase")) {
                System.out.println("Revenue reported: " + item.msg);
            }
        }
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

    /** Lets the app run (its requests go out on other threads) until there is a result. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertNotNull(result.get());
        return result.get();
    }
}
