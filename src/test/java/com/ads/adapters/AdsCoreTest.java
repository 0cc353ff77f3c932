/*
 * Exercises the DauAdsApp registry and the per-SDK init managers as the host calls them, reading
 * what each SDK was asked to do from StandIn's call log, which count tallies by prefix. Before
 * each test, freshProcess resets every class in SINGLETONS and empties the log. configuredApps
 * calls getAllAppPlatId before setConfigPlatIdApp so that plat ids have apps to map onto. initAll
 * then starts each configured app with its app id. Init results are posted to the main looper, so
 * tests idle it before reading any result.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.launch.ConfigStore;
import standin.StandIn;
import testing.Singletons;

/**
 * The platform apps (registry, app ids, SDK start, privacy push) and the SDK init managers, as
 * the mediation host drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCoreTest {
    /**
     * Classes whose instances are dropped before each test; the gdpr test calls freshProcess again
     * midway so the managers can start a second time.
     */
    private static final Class<?>[] SINGLETONS = {DauAdsApp.class, AdsSdkManager.class, AppLovinSdkManager.class,
            FastAppSdkManager.class, InMobiSdkManager.class, MintegralSdkManager.class, MolocoInitManager.class,
            VungleInitManager.class, UnityInitManager.class, FacebookInitManager.class, FyberInitManager.class};
    /** Plat id and app id the host gives each platform app. */
    private static final Object[][] APP_IDS = {{709, "ads-key"}, {283, "moloco-key"}, {141, "fast-id"}, {872, "fast2"},
            {106, "inmobi-account"}, {661, "mtg-app,mtg-key"}, {111, "vungle-app"}};
    /**
     * Call prefixes for the privacy setters that each started SDK should receive from returnAge.
     */
    private static final String[] PRIVACY = {"AdsSdk.childDirected", "InMobi.ageRestricted", "Mintegral.coppa", "Vungle.coppa"};

    private Application app;

    /** Drops the singletons' instances (field "instance"), as a new process has none. */
    @Before
    public void freshProcess() throws Exception {
        Singletons.reset(SINGLETONS);
        StandIn.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private void setOnline(String key, String value) {
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The host's part: builds the apps and gives each plat id its app id. */
    private DauAdsApp configuredApps() {
        DauAdsApp apps = DauAdsApp.getInstance();
        apps.getAllAppPlatId();
        for (Object[] entry : APP_IDS) {
            apps.setConfigPlatIdApp((Integer) entry[0], (String) entry[1], null);
        }
        return apps;
    }

    private void initAll(DauAdsApp apps) {
        // getAppsMap holds only the configured apps, each paired with its app id.
        for (Map.Entry<DauAdsApp, String> entry : apps.getAppsMap().entrySet()) {
            entry.getKey().initAdsSdk(app, entry.getValue());
        }
    }

    private static int count(String prefix) {
        return StandIn.calls(prefix).size();
    }

    @Test
    public void registry_buildsEveryAppAndMapsPlatIds() {
        DauAdsApp apps = DauAdsApp.getInstance();
        apps.getAllAppPlatId();
        // Twenty-three plat ids are registered, and some share one app, as 111 and 790 both give
        // the Vungle adapter.
        assertEquals(new HashSet<>(Arrays.asList(709, 283, 141, 872, 106, 850, 107, 867, 331, 332, 661, 804, 789, 821,
                136, 240, 241, 326, 327, 111, 790, 195, 196)), apps.getAllApps().keySet());
        DauAdsApp vungle = apps.getAllApps().get(111);
        assertTrue(vungle instanceof VungleSdkAdapter);
        assertSame(vungle, apps.getAllApps().get(790));

        // 11100 and 14100 are expected to resolve to the apps under 111 and 141; 790 changes
        // nothing because the Vungle app keeps its first app id; 999 matches no app.
        apps.setConfigPlatIdApp(11100, "vungle-app", null);
        apps.setConfigPlatIdApp(790, "other-app", null);
        apps.setConfigPlatIdApp(14100, "fast-id", null);
        apps.setConfigPlatIdApp(872, "fast2", null);
        apps.setConfigPlatIdApp(76001, "max-app", null);
        apps.setConfigPlatIdApp(999, "unknown", null);

        // Three apps end up configured, as both getAppsMap and getDAUAdsAppList show.
        assertEquals(3, apps.getAppsMap().size());
        assertEquals("vungle-app", apps.getAppsMap().get(vungle));
        assertEquals(3, apps.getDAUAdsAppList().size());
        // The fast apps live in a separate map, and 141 and 872 are different apps, so each keeps
        // its own id.
        Map<DauAdsApp, String> fast = apps.getFastAppsMap();
        assertEquals(2, fast.size());
        assertEquals("fast-id", fast.get(apps.getAllApps().get(141)));
        assertEquals("fast2", fast.get(apps.getAllApps().get(872)));
    }

    @Test
    public void initAdsSdk_startsEachSdkOnce() {
        DauAdsApp apps = configuredApps();
        // There are two rounds before the looper runs and one after it, yet each SDK is started
        // only once.
        initAll(apps);
        initAll(apps);
        ShadowLooper.idleMainLooper();
        initAll(apps);
        ShadowLooper.idleMainLooper();

        for (String sdk : new String[]{"AdsSdk", "Moloco", "FastApp", "InMobi", "Mintegral", "Vungle"}) {
            assertEquals(sdk, 1, count(sdk + ".init"));
        }
        // Mintegral's app id "mtg-app,mtg-key" reaches its SDK as only the part before the comma.
        assertEquals("Mintegral.init mtg-app", StandIn.calls("Mintegral.init").get(0));
        assertTrue(VungleInitManager.getInstance().isInit());
        assertTrue(MolocoInitManager.getInstance().isInit());
    }

    @Test
    public void initAdsSdk_inMobiAndMintegralWaitWhileTheirDelayIsSet() {
        // InMobi waits while its delay is "1" and Mintegral while its delay is "false"; Vungle,
        // with no delay key, starts at once.
        setOnline("inmobi_initsdk_delay", "1");
        setOnline("mtg_initsdk_delay", "false");
        DauAdsApp apps = configuredApps();
        initAll(apps);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("InMobi.init"));
        assertEquals(0, count("Mintegral.init"));
        assertEquals(1, count("Vungle.init"));

        // The values "0" and "" let the next initAll start both SDKs.
        setOnline("inmobi_initsdk_delay", "0");
        setOnline("mtg_initsdk_delay", "");
        initAll(apps);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("InMobi.init"));
        assertEquals(1, count("Mintegral.init"));
    }

    @Test
    public void returnAge_pushesTheFlagToStartedSdksOnly() {
        ConfigStore.getInstance().putInt("user_age", 10);
        DauAdsApp apps = configuredApps();
        for (DauAdsApp platformApp : apps.getDAUAdsAppList()) {
            // Before init, returnAge sets nothing on any SDK.
            platformApp.returnAge();
        }
        for (String setting : PRIVACY) {
            assertEquals(setting, 0, count(setting));
        }

        initAll(apps);
        ShadowLooper.idleMainLooper();
        StandIn.clear();
        for (DauAdsApp platformApp : apps.getDAUAdsAppList()) {
            platformApp.returnAge();
        }
        for (String setting : PRIVACY) {
            // With a stored age of 10, each started SDK receives its flag as true, exactly once.
            assertEquals(Arrays.asList(setting + " true"), StandIn.calls(setting));
        }

        StandIn.clear();
        // An age of -1 pushes no setting at all.
        ConfigStore.getInstance().putInt("user_age", -1);
        for (DauAdsApp platformApp : apps.getDAUAdsAppList()) {
            platformApp.returnAge();
        }
        for (String setting : PRIVACY) {
            assertEquals(setting, 0, count(setting));
        }
    }

    /** Each manager with the stand-in call that starts its SDK and a working id. */
    private static Object[][] managers() {
        // Facebook and AppLovin start with an empty id; Mintegral's id carries a third
        // comma-separated part.
        return new Object[][]{{FacebookInitManager.getInstance(), "Meta.init", ""},
                {FyberInitManager.getInstance(), "Fyber.init", "fyber-app"},
                {MolocoInitManager.getInstance(), "Moloco.init", "moloco-key"},
                {UnityInitManager.getInstance(), "Unity.init", "game-id"},
                {VungleInitManager.getInstance(), "Vungle.init", "vungle-app"},
                {AppLovinSdkManager.getInstance(), "AppLovin.init", ""},
                {MintegralSdkManager.getInstance(), "Mintegral.init", "mtg-app,mtg-key,unit"},
                {AdsSdkManager.getInstance(), "AdsSdk.init", "ads-key"},
                {InMobiSdkManager.getInstance(), "InMobi.init", "inmobi-account"},
                {FastAppSdkManager.getInstance(), "FastApp.init", "fast-id"}};
    }

    /** Collects what an init listener heard. */
    private static class Heard implements BaseInitManager.SdkInitListener {
        /**
         * Entries are kept in arrival order, so a repeated callback would show as a second entry.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onInitSucceed(Object initObject) {
            results.add("ok");
        }

        @Override
        public void onInitFail(Object initObject) {
            results.add("fail");
        }
    }

    @Test
    public void initManagers_startOnceAndAllListenersHearOneResult() {
        for (Object[] entry : managers()) {
            BaseInitManager manager = (BaseInitManager) entry[0];
            String start = (String) entry[1];
            Heard first = new Heard();
            Heard second = new Heard();
            manager.initSDK(app, (String) entry[2], first);
            manager.initSDK(app, (String) entry[2], second);
            // Two calls start the SDK once, and no listener hears anything until the looper runs.
            assertEquals(start, 1, count(start));
            assertTrue(start, first.results.isEmpty());

            ShadowLooper.idleMainLooper();
            assertEquals(start, Arrays.asList("ok"), first.results);
            assertEquals(start, Arrays.asList("ok"), second.results);
            assertTrue(start, manager.isInit());

            Heard late = new Heard();
            manager.initSDK(app, (String) entry[2], late);
            // A listener added after success hears "ok" at once, without the looper, and the SDK
            // is not started again.
            assertEquals(start, Arrays.asList("ok"), late.results);
            assertEquals(start, 1, count(start));
        }
    }

    @Test
    public void initManagers_failureLetsTheNextCallStartAgain() {
        // Facebook's outcome here comes from its placement list rather than its empty id, so the
        // list gets a failing entry first and is replaced before the retry.
        FacebookInitManager.getInstance().setidList(Arrays.asList("fail-placement"));
        for (Object[] entry : managers()) {
            BaseInitManager manager = (BaseInitManager) entry[0];
            String start = (String) entry[1];
            if (manager instanceof FyberInitManager || manager instanceof AppLovinSdkManager) {
                continue; // Fyber reports every status as success; AppLovin's start takes no id.
            }
            Heard failed = new Heard();
            // An id prefixed with "fail-" makes the start fail; the listener hears "fail" and
            // isInit stays false.
            manager.initSDK(app, "fail-" + entry[2], failed);
            ShadowLooper.idleMainLooper();
            assertEquals(start, Arrays.asList("fail"), failed.results);
            assertFalse(start, manager.isInit());

            if (manager instanceof FacebookInitManager) {
                FacebookInitManager.getInstance().setidList(Arrays.asList("placement"));
            }
            Heard retried = new Heard();
            manager.initSDK(app, (String) entry[2], retried);
            ShadowLooper.idleMainLooper();
            assertEquals(start, Arrays.asList("ok"), retried.results);
            // After a failure the next call starts the SDK again, so the log holds two starts.
            assertEquals(start, 2, count(start));
        }
        // Unity still holds an error after its failed start, even though the retry succeeded.
        assertNotNull(UnityInitManager.getInstance().getError());
    }

    @Test
    public void metaBidderToken_firstCallFetchesThenTheTokenIsKept() throws Exception {
        FacebookInitManager manager = FacebookInitManager.getInstance();
        // The fetch runs on a pool thread: the first call gives "" unless that thread was quicker.
        String first = manager.getFaceBookToken(app);
        String token = "";
        // Polls up to 100 times at 20 ms, about two seconds in all.
        for (int i = 0; i < 100 && token.isEmpty(); i++) {
            Thread.sleep(20);
            token = manager.getFaceBookToken(app);
        }
        assertTrue(token, token.startsWith("meta-token-"));
        assertTrue(first, first.isEmpty() || first.equals(token));
        // Once fetched, the token is returned again without a change.
        assertEquals(token, manager.getFaceBookToken(app));
    }

    @Test
    public void gdprConsentIsSetOnlyForEeaUsers() throws Exception {
        UnityInitManager.getInstance().initSDK(app, "game-id", null);
        VungleInitManager.getInstance().initSDK(app, "vungle-app", null);
        FyberInitManager.getInstance().initSDK(app, "fyber-app", null);
        ShadowLooper.idleMainLooper();
        // Without TCF values in the default preferences, none of the three SDKs receives a GDPR
        // setting.
        assertEquals(0, count("Unity.gdpr") + count("Vungle.gdpr") + count("Fyber.gdpr"));

        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0111").commit();
        // Resetting the singletons lets the managers start again and read the new values.
        freshProcess();
        UnityInitManager.getInstance().initSDK(app, "game-id", null);
        VungleInitManager.getInstance().initSDK(app, "vungle-app", null);
        FyberInitManager.getInstance().initSDK(app, "fyber-app", null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Unity.gdpr.consent false"), StandIn.calls("Unity.gdpr"));
        assertEquals(Arrays.asList("Vungle.gdpr false"), StandIn.calls("Vungle.gdpr"));
        assertEquals(Arrays.asList("Fyber.gdpr false"), StandIn.calls("Fyber.gdpr"));
    }
}
