/*
 * Exercises each rewarded-video adapter the way the mediation host does: handle for a waterfall
 * request or handleBidder for a bid, then showAd once isLoaded. Every callback the host listener
 * receives is recorded. The listener is a dynamic proxy over AdPlatConfigRewarded, so any callback
 * lands in heard under its method name, and a bid as "price <price>". Time advances only through
 * idle() on Robolectric's paused main looper, and show() allows 1500 ms for the load and 1500 ms
 * for play. Side effects are checked through StandIn's recorded SDK calls, Robolectric's log and
 * MaxAdCache, after freshProcess resets the SDK manager singletons and those records.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.jh.adapters.MaxRewardedVideoAdapter;
import com.utils.AdsBidType;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.launch.ConfigStore;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import listener.AdPlatConfigRewarded;
import standin.StandIn;
import testing.Singletons;

/**
 * The rewarded-video adapters on the SDK stand-ins, driven as the mediation host drives them:
 * request (handle, or handleBidder for a bid), show once loaded, and what the listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    /**
     * SDK managers whose singleton state would otherwise carry over between tests, e.g. an already
     * initialised Mintegral or AppLovin SDK.
     */
    private static final Class<?>[] SINGLETONS = {AppLovinSdkManager.class, MintegralSdkManager.class,
            MolocoInitManager.class, VungleInitManager.class, UnityInitManager.class, FacebookInitManager.class};
    /** A whole show with a click, after the load. */
    private static final List<String> PLAYED = Arrays.asList("onReceiveAdSuccess", "onShowAd", "onVideoStarted",
            "onClickAd", "onVideoCompleted", "onVideoRewarded", "onCloseAd");

    private Activity act;
    /**
     * The shared event list that show() returns, so adapters passed to show() must be built with
     * listener(heard).
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        Singletons.reset(SINGLETONS);
        StandIn.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A host listener that notes each callback's name (a bid answer as "price <price>"). */
    private static AdPlatConfigRewarded listener(List<String> events) {
        // Each proxied call returns null. onBidPrice's first argument is the adapter, so its price
        // is read when the callback fires, e.g. "price 2.5".
        return (AdPlatConfigRewarded) Proxy.newProxyInstance(AdPlatConfigRewarded.class.getClassLoader(),
                new Class<?>[]{AdPlatConfigRewarded.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    events.add(name.equals("onBidPrice") ? "price " + ((BaseAdapter) args[0]).getAdPrice() : name);
                    return null;
                });
    }

    private static AdConfigHolder zone() {
        // The same video zone serves every adapter; the Meta test adds customParams afterwards.
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-video";
        zone.adzCode = "video";
        zone.adzType = 4;
        return zone;
    }

    private static AdCallback plat(int platId, String ids, AdsBidType bidType) {
        // Only the id, the ids and the bid type are set. floorPrice and reqOutTime keep their
        // defaults unless a test overrides them, as with 300 ms and a floor of 2 further down.
        AdCallback plat = new AdCallback();
        plat.platId = platId;
        plat.adIdVals = ids;
        plat.bidType = bidType;
        return plat;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loads the adapter (already requested), checks it is ready, shows it; what was heard. */
    private List<String> show(VideoAdapterBase adapter) {
        // 1500 ms covers every load, including MAX's report 500 ms after its SDK answers; the
        // adapter's simple name labels a failed readiness check.
        idle(1500);
        assertTrue(adapter.getClass().getSimpleName(), adapter.isLoaded());
        adapter.showAd();
        // A further 1500 ms lets the show play out, so heard runs from the load's success to
        // onCloseAd.
        idle(1500);
        return heard;
    }

    private List<String> requestAndShow(VideoAdapterBase adapter) {
        adapter.handle(1);
        return show(adapter);
    }

    private static String log(String text) {
        // Returns the first message, under any tag, that contains text, or null;
        // assertNotNull(log(...)) therefore only checks that such a line was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void waterfallAdapters_loadShowAndReportTheWholeVideo() {
        // The last comma part names the unit, and its query click=1 adds onClickAd to the show;
        // the leading parts go to the SDK setup.
        VideoAdapterBase[] adapters = {
                new VungleRewardedAdapter(act, zone(), plat(111, "vungle-app,vplace?click=1", AdsBidType.WTF), listener(heard)),
                new MintegralRewardVideoAdapter(act, zone(), plat(661, "mtg-app,mtg-key,mv?click=1", AdsBidType.WTF), listener(heard)),
                new MintegralInterstitialVideoAdapter(act, zone(), plat(241, "mtg-app,mtg-key,miv?click=1", AdsBidType.WTF), listener(heard)),
                new UnityInterstitialVideo(act, zone(), plat(244, "game,uiv?click=1", AdsBidType.WTF), listener(heard)),
                new UnityVideoAdapter(act, zone(), plat(642, "game,uv?click=1", AdsBidType.WTF), listener(heard))};
        for (VideoAdapterBase adapter : adapters) {
            heard.clear();
            // Each adapter must produce exactly PLAYED, and isLoaded turning false afterwards
            // shows one show uses the ad up.
            assertEquals(adapter.getClass().getSimpleName(), PLAYED, requestAndShow(adapter));
            assertFalse(adapter.isLoaded());
        }
        assertNotNull(log("dbt_ad_videoComplete"));
    }

    @Test
    public void moloco_rewardsBeforeCompletion() {
        VideoAdapterBase adapter = new MolocoRewardedVideoAdapter(act, zone(), plat(283, "moloco-key,mpid?click=1", AdsBidType.WTF), listener(heard));
        // Moloco delivers onVideoRewarded before onVideoCompleted, the reverse of PLAYED.
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onVideoStarted", "onClickAd", "onVideoRewarded",
                "onVideoCompleted", "onCloseAd"), requestAndShow(adapter));
        // Exactly one mediation call is recorded, with the mediation name, version and REWARDED
        // format.
        assertEquals(Arrays.asList("Moloco.mediation MOLOCO_SDK_ADMOB 22.6.0 REWARDED"), StandIn.calls("Moloco.mediation"));
    }

    @Test
    public void apiVideo_reducesThePlatIdAndLooksUpItsApiId_adSwitchOffStopsIt() {
        // Plat 50701 yields api id 9, which AdvApi.view receives with the key and unit; plat 52103
        // yields 21 even with empty ids. The failure message names plat 601 for 60101, which has
        // no api id, so handle returns false.
        assertEquals(PLAYED, requestAndShow(new ApiVideoAdapter(act, zone(), plat(50701, "key,apid?click=1", AdsBidType.WTF), listener(heard))));
        assertTrue(new ApiVideoAdapter(act, zone(), plat(52103, "", AdsBidType.WTF), listener(new ArrayList<>())).handle(1));
        idle(0);
        assertEquals(Arrays.asList("AdvApi.view 9 key apid?click=1", "AdvApi.view 21 1 1"), StandIn.calls("AdvApi.view"));
        assertNotNull(log("event api_ad_adapter_show"));
        assertFalse("no api id row for plat 601", new ApiVideoAdapter(act, zone(), plat(60101, "key,apid", AdsBidType.WTF), listener(heard)).handle(1));

        // commit() writes ad_switch=0 synchronously, so the next handle already sees it. The
        // handle returns false, AdvApi.view stays at two calls after 20 s, and the listener hears
        // nothing.
        act.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("ad_switch", "0").commit();
        heard.clear();
        assertFalse(new ApiVideoAdapter(act, zone(), plat(50701, "key,apid", AdsBidType.WTF), listener(heard)).handle(1));
        idle(20000);
        assertEquals(2, StandIn.calls("AdvApi.view").size());
        assertEquals(Arrays.asList(), heard);
    }

    @Test
    public void meta_s2sBidCarriesTheTokenAndTheWonPayloadIsLoaded() throws Exception {
        FacebookInitManager.getInstance().initSDK(act, "", null);
        idle(0);
        // The Meta token may be filled off the main thread, so the test waits up to 100 × 20 ms =
        // 2 s for it before bidding.
        for (int i = 0; i < 100 && FacebookInitManager.getInstance().getFaceBookToken(act).isEmpty(); i++) {
            Thread.sleep(20);
        }
        AdConfigHolder zone = zone();
        // With bks_return_floor_price at 1, the plat's floorPrice of 1.5 goes into the request as
        // "bidFloor":1.5.
        zone.customParams.put("bks_return_floor_price", "1");
        // 123_456?click=1 yields the appId "123" asserted below.
        AdCallback plat = plat(737, "123_456?click=1,x", AdsBidType.S2S);
        plat.floorPrice = 1.5;
        FacebookRewardedVideoAdapter adapter = new FacebookRewardedVideoAdapter(act, zone, plat, listener(heard));
        BidRequest request = adapter.handleBidder();
        String json = new Gson().toJson(request);
        assertTrue(json, json.contains("\"appId\":\"123\"") && json.contains("\"token\":\"meta-token-")
                && json.contains("\"bidFloor\":1.5") && json.contains("\"wfName\":\"Facebook_737\""));

        // The won payload is loaded through one Meta.bid call, and the result's price 2.5 is
        // relayed as the first callback, ahead of the playback events.
        adapter.onBidResult(new Gson().fromJson("{\"payLoad\":\"won-markup\",\"price\":2.5}", BidResult.class));
        List<String> expected = new ArrayList<>(PLAYED);
        expected.add(0, "price 2.5");
        assertEquals(expected, requestAndShow(adapter));
        assertEquals(Arrays.asList("Meta.bid won-markup"), StandIn.calls("Meta.bid"));
    }

    @Test
    public void mintegralC2s_bidsLoadsTheWonTokenAndSendsWinAndLossNotices() {
        MintegralSdkManager.getInstance().initSDK(act, "mtg-app,mtg-key", null);
        idle(0);
        // The test expects price=2500 in the unit back as a bid of 2.5, i.e. divided by 1000.
        AdCallback plat = plat(326, "mtg-app,mtg-key,mc2s?price=2500&click=1", AdsBidType.C2S);
        MintegralRewardVideoC2S winner = new MintegralRewardVideoC2S(act, zone(), plat, listener(heard));
        assertNotNull(winner.handleBidder());
        idle(0);
        // On a win, the adapter loads the token its bid produced, recorded as Mintegral.token
        // token-mc2s.
        winner.receiveBidResult(true, 1.0, "other", new HashMap<>());
        List<String> expected = new ArrayList<>(PLAYED);
        expected.add(0, "price 2.5");
        assertEquals(expected, requestAndShow(winner));
        assertEquals(Arrays.asList("Mintegral.token token-mc2s"), StandIn.calls("Mintegral.token"));

        MintegralRewardVideoC2S loser = new MintegralRewardVideoC2S(act, zone(), plat, listener(new ArrayList<>()));
        loser.handleBidder();
        idle(0);
        // A loss to price 3.0 sends a loss notice with the reason "price not highest". StandIn
        // keeps calls across both adapters, so the single Mintegral.win is the winner's.
        loser.receiveBidResult(false, 3.0, "other", new HashMap<>());
        assertEquals(Arrays.asList("Mintegral.win token-mc2s"), StandIn.calls("Mintegral.win"));
        assertEquals(Arrays.asList("Mintegral.loss token-mc2s price not highest"), StandIn.calls("Mintegral.loss"));
    }

    /**
     * The C2S MAX request times out (after timeout ms): before the SDK answers (0), or after it
     * answered but before the load is reported 500 ms later (300). Either way the ad is parked and
     * the next request for the same unit takes it over; its show is reported as a kept ad's show.
     */
    private void parkThenAdopt(BiFunction<AdCallback, List<String>, VideoAdapterBase> make, int platId, String unit, int timeout) {
        heard.clear();
        // MAX is initialised before the C2S request.
        AppLovinSdkManager.getInstance().initSDK(act, "", null);
        idle(0);
        AdCallback slow = plat(platId, unit, AdsBidType.C2S);
        slow.reqOutTime = timeout;
        List<String> first = new ArrayList<>();
        VideoAdapterBase timedOut = make.apply(slow, first);
        timedOut.handleBidder();
        idle(1000);
        // The timed-out request's own listener hears only the zero price, whether the timeout came
        // before the SDK answered or after.
        assertEquals(Arrays.asList("price 0.0"), first);

        // Same plat id and unit with the default timeout: this request takes over the parked ad.
        VideoAdapterBase adopter = make.apply(plat(platId, unit, AdsBidType.C2S), heard);
        adopter.handleBidder();
        idle(1000);
        adopter.handle(1);
        List<String> expected = new ArrayList<>(PLAYED);
        expected.add(0, "price 0.002");
        assertEquals(expected, show(adopter));
        // Only one AppLovin.load for the unit across both requests shows the adopter reused the
        // parked load rather than loading again.
        assertEquals(Arrays.asList("AppLovin.load " + unit), StandIn.calls("AppLovin.load " + unit));
        assertNotNull(log("event dbt_ad_showTimeOut"));
    }

    @Test
    public void maxInterstitialAsVideo_c2sParksATimedOutLoadForTheNextRequest() {
        for (int timeout : new int[]{0, 300}) {
            // A distinct unit per timeout keeps the two runs apart, because StandIn's calls and
            // MaxAdCache are not reset inside the loop.
            String unit = "park-inters-" + timeout + "?revenue=0.002&click=1";
            parkThenAdopt((plat, events) -> new AppLovinC2sInterstitialAdapter(act, zone(), plat, listener(events)), 242, unit, timeout);
            // After the adoption, no entry is left under the key the test spells from the unit,
            // 242, video and 4.
            assertNull(MaxAdCache.getMaxAds(unit + "_242_video_4"));
        }
    }

    @Test
    public void maxRewarded_reportsRevenueAndParksATimedOutLoad() {
        for (int timeout : new int[]{0, 300}) {
            String unit = "park-rewarded-" + timeout + "?revenue=0.002&click=1";
            parkThenAdopt((plat, events) -> new MaxRewardedVideoAdapter(act, zone(), plat, listener(events)), 859, unit, timeout);
            // For the rewarded adapter, the cache key checked is the unit alone.
            assertNull(MaxAdCache.getMaxAds(unit));
        }
        // Revenue reporting is checked 2500 ms later: revenue 0.002 appears as revenue=0.002 and,
        // in the type=adv line, as price=2000.
        idle(2500);
        assertTrue(log("event dbt_ad_revenue").contains("revenue=0.002"));
        assertTrue(log("type=adv").contains("price=2000"));
        String purchase = log("event dbt_ad_purchase");
        assertTrue(purchase, purchase.contains("creativeId=creative-park-rewarded") && purchase.contains("network=AppLovin"));
    }

    @Test
    public void unityVideo_rewardsOnlyCompletedShows_andWaits60sForAShowUnlessTheStoreFlag() {
        // With completion=SKIPPED the show ends without onClickAd, onVideoCompleted or
        // onVideoRewarded, so only completed shows reward.
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onVideoStarted", "onCloseAd"),
                requestAndShow(new UnityVideoAdapter(act, zone(), plat(642, "game,skip?completion=SKIPPED", AdsBidType.WTF), listener(heard))));

        heard.clear();
        // show=hang never answers the show, and onShowAd never arrives. Counting show()'s 1500 ms
        // after showAd, nothing follows at 59.5 s, and onCloseAd with a "show time out" log comes
        // by 60.5 s.
        UnityVideoAdapter hangs = new UnityVideoAdapter(act, zone(), plat(642, "game,hang?show=hang", AdsBidType.WTF), listener(heard));
        hangs.handle(1);
        show(hangs);
        idle(58000);
        assertEquals(Arrays.asList("onReceiveAdSuccess"), heard);
        idle(1000);
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onCloseAd"), heard);
        assertNotNull(log("show time out"));

        // With UNITY_IS_SHOW_FLAG true in ConfigStore, the same hang closes within 1500 + 9000 =
        // 10.5 s of showAd.
        ConfigStore.getInstance().putBoolean("UNITY_IS_SHOW_FLAG", true);
        heard.clear();
        hangs = new UnityVideoAdapter(act, zone(), plat(642, "game,hang2?show=hang", AdsBidType.WTF), listener(heard));
        hangs.handle(1);
        show(hangs);
        idle(9000);
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onCloseAd"), heard);
    }

    @Test
    public void badUnitIdsFail_c2sAnswersPriceZero() {
        // Units named fail-* fail at the SDK. A waterfall adapter reports onReceiveAdFailed, while
        // a bidding one answers only price 0.0, without a failure callback.
        Object[][] cases = {
                {new VungleRewardedAdapter(act, zone(), plat(111, "vungle-app,fail-v", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new MintegralRewardVideoAdapter(act, zone(), plat(661, "mtg-app,mtg-key,fail-mv", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new MintegralInterstitialVideoAdapter(act, zone(), plat(241, "mtg-app,mtg-key,fail-miv", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new UnityInterstitialVideo(act, zone(), plat(244, "game,fail-uiv", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new UnityVideoAdapter(act, zone(), plat(642, "game,fail-uv", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new MolocoRewardedVideoAdapter(act, zone(), plat(283, "moloco-key,fail-mo", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new ApiVideoAdapter(act, zone(), plat(50701, "key,fail-api", AdsBidType.WTF), listener(heard)), "onReceiveAdFailed"},
                {new MaxRewardedVideoAdapter(act, zone(), plat(859, "fail-max", AdsBidType.C2S), listener(heard)), "price 0.0"},
                {new AppLovinC2sInterstitialAdapter(act, zone(), plat(242, "fail-alc", AdsBidType.C2S), listener(heard)), "price 0.0"},
                {new MintegralRewardVideoC2S(act, zone(), plat(326, "mtg-app,mtg-key,fail-mc2s", AdsBidType.C2S), listener(heard)), "price 0.0"}};
        // Mintegral is started before any request, for the Mintegral adapters in the table.
        MintegralSdkManager.getInstance().initSDK(act, "mtg-app,mtg-key", null);
        idle(0);
        for (Object[] entry : cases) {
            VideoAdapterBase adapter = (VideoAdapterBase) entry[0];
            heard.clear();
            // isBidding picks the request path, in line with each case's bid type: the C2S entries
            // bid and the WTF entries load.
            if (adapter.isBidding()) {
                adapter.handleBidder();
            } else {
                adapter.handle(1);
            }
            idle(1500);
            assertEquals(adapter.getClass().getSimpleName(), Arrays.asList(entry[1]), heard);
            assertFalse(adapter.isLoaded());
        }
    }

    /** BaseAdapter's rules through the MAX rewarded adapter, whose load reports 500 ms late. */
    @Test
    public void base_firstOutcomeOnly_timeout_stopLoad_floor() {
        AppLovinSdkManager.getInstance().initSDK(act, "", null);
        idle(0);
        AdCallback quick = plat(859, "late?revenue=1", AdsBidType.WTF);
        // 300 ms is shorter than the 500 ms MAX takes to report its load, so the request fails
        // with "time out" and the late load adds no success in the next 20 s.
        quick.reqOutTime = 300;
        new MaxRewardedVideoAdapter(act, zone(), quick, listener(heard)).handle(1);
        idle(20000);
        assertEquals(Arrays.asList("onReceiveAdFailed"), heard);
        assertNotNull(log("msg=time out"));

        heard.clear();
        // With the default timeout, the same 500 ms report arrives in time.
        new MaxRewardedVideoAdapter(act, zone(), plat(859, "ontime", AdsBidType.WTF), listener(heard)).handle(1);
        idle(20000);
        assertEquals(Arrays.asList("onReceiveAdSuccess"), heard);

        heard.clear();
        MaxRewardedVideoAdapter stopped = new MaxRewardedVideoAdapter(act, zone(), plat(859, "stopped", AdsBidType.WTF), listener(heard));
        stopped.handle(1);
        idle(100);
        // stopLoad comes 100 ms in, before the 500 ms report, so nothing reaches the listener.
        stopped.stopLoad();
        idle(20000);
        assertEquals(Arrays.asList(), heard);

        AdCallback floor = plat(859, "cheap?revenue=1.5", AdsBidType.C2S);
        // A floor of 2 above revenue 1.5 makes the bid 0.0 and logs a win=false line.
        floor.floorPrice = 2;
        new MaxRewardedVideoAdapter(act, zone(), floor, listener(heard)).handleBidder();
        idle(1000);
        assertEquals(Arrays.asList("price 0.0"), heard);
        assertNotNull(log("win=false"));
    }
}
