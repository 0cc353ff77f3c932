/*
 * Drives each interstitial adapter as the mediation host does, on a fresh MainGameAct with the SDK
 * manager singletons reset. Each test checks the listener events, the logged report events and the
 * recorded SDK calls. The listener is a dynamic proxy that turns each callback into a short string
 * in heard, so a test compares one list against the expected order. requestAndShow is the
 * waterfall path of handle, 600 ms of looper time, then show; C2S and S2S tests first call
 * handleBidder and settle the auction with receiveBidResult before handle. parkThenAdopt checks
 * that an ad loaded after its request timed out is reused by the slot's next adapter, and the last
 * test checks the base class's timeout, first-outcome, stopLoad and floor rules.
 */
package com.ads.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.common.game.MainGameAct;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.launch.ConfigStore;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import constant.AdCodeConstants;
import listener.AdLoadListener;
import server.StandInServer;
import standin.StandIn;
import testing.Singletons;

/**
 * The interstitial adapters, driven as the mediation host drives them, on the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    /**
     * Each of these singletons is reset before every test, so an SDK started in one test is not
     * already started in the next.
     */
    private static final Class<?>[] SDK_MANAGERS = {AdMobSdkManager.class, AppLovinSdkManager.class, HeliumSdkManager.class,
            IronSourceManager.class, MintegralSdkManager.class, MolocoInitManager.class, VungleInitManager.class};

    private Activity act;
    /** What the host heard, in order. */
    private final List<String> heard = new ArrayList<>();
    /** The host's listener: "loaded", "failed <error>", "price <the adapter's price>", "show", "click", "close". */
    private final AdLoadListener host = (AdLoadListener) Proxy.newProxyInstance(AdLoadListener.class.getClassLoader(),
            new Class<?>[]{AdLoadListener.class}, (proxy, method, args) -> {
                String name = method.getName();
                // Names other than the three above lose their "on" prefix and last two letters,
                // then are lowercased: onShowAd gives "show", onClickAd "click", onCloseAd
                // "close".
                heard.add(name.equals("onReceiveAdSuccess") ? "loaded"
                        : name.equals("onReceiveAdFailed") ? "failed " + args[1]
                        : name.equals("onBidPrice") ? "price " + ((BaseAdapter) args[0]).getAdPrice()
                        : name.substring(2, name.length() - 2).toLowerCase());
                // Every call is answered with null, the value for a void method.
                return null;
            });

    @Before
    public void freshProcess() throws Exception {
        Singletons.reset(SDK_MANAGERS);
        StandIn.clear();
        act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        // Runs what the activity's setup posted before the test starts.
        idle(0);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within the next ms of looper time, advancing its clock; 0
        // runs only what is already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The host's part: the zone and platform configs, and the adapter of plat id on them. */
    private <T extends BaseAdapter> T adapter(Class<T> type, String adzCode, int platId, String ids, AdsBidType bidType) throws Exception {
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-" + adzCode;
        zone.adzCode = adzCode;
        zone.adzType = 1;
        AdCallback plat = new AdCallback();
        plat.platId = platId;
        plat.adIdVals = ids;
        plat.bidType = bidType;
        // Interstitial adapters need this public constructor, which takes no container, or
        // getConstructor throws NoSuchMethodException.
        return type.getConstructor(Context.class, AdConfigHolder.class, AdCallback.class, AdLoadListener.class)
                .newInstance(act, zone, plat, host);
    }

    /** Requests as the host does, waits for the load, checks it and shows the ad. */
    private void requestAndShow(BaseAdapter ad) {
        assertTrue(ad.handle(1));
        // 600 ms of looper time is the allowance these tests give a load to answer.
        idle(600);
        assertTrue(ad.isLoaded());
        ad.startShowAd();
        idle(0);
    }

    /** True when the app sent the event name with all the given properties. */
    private static boolean sent(String name, String... properties) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnlineConfigUtil")) {
            // Begins true only for a message starting "event <name> "; each property must also
            // appear as a substring, and with no properties the name alone decides.
            boolean all = item.msg.startsWith("event " + name + " ");
            for (String property : properties) {
                all &= item.msg.contains(property);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adMob_loadsShowsAndAnAdOlderThanAnHourIsNotLoaded() throws Exception {
        // The third comma field, x, is left out of the load: the SDK gets "app,unit?click=1".
        AdMobInterstitialAdapter ad = adapter(AdMobInterstitialAdapter.class, "INTERSTITAL", 807, "app,unit?click=1,x", AdsBidType.WTF);
        assertTrue(ad.handle(1));
        idle(0);
        // mInterLoadedTime is in seconds: 3601 s old is past the hour and reads as not loaded,
        // while 3599 s still reads as loaded.
        Field loadedAt = AdMobInterstitialAdapter.class.getDeclaredField("mInterLoadedTime");
        loadedAt.setAccessible(true);
        long now = System.currentTimeMillis() / 1000;
        loadedAt.set(ad, now - 3601);
        assertFalse(ad.isLoaded());
        loadedAt.set(ad, now - 3599);
        assertTrue(ad.isLoaded());

        ad.startShowAd();
        idle(0);
        assertEquals(asList("loaded", "show", "click", "close"), heard);
        assertEquals(asList("AdMob.load app,unit?click=1"), StandIn.calls("AdMob.load"));
    }

    @Test
    public void admobCollapseBanner_showsInTheSlotAndTheOverlayCollapsesAndClosesIt() throws Exception {
        AdmobCollapseBanner ad = adapter(AdmobCollapseBanner.class, AdCodeConstants.ADS_CODE_INTERSTITAL5, 325,
                "banner?micros=2500&click=1", AdsBidType.WTF);
        // Counts taken before showing, so the asserts see one view added to the content and one
        // overlay added to the decor view, and both gone after the close.
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        ViewGroup content = act.findViewById(android.R.id.content);
        int overlays = decor.getChildCount();
        int views = content.getChildCount();
        requestAndShow(ad);
        assertEquals(asList("loaded", "show", "click"), heard);
        assertEquals(asList("AdMob.extras collapsible=bottom"), StandIn.calls("AdMob.extras"));
        // micros=2500 is reported as price=2500 unchanged.
        assertTrue(sent("dbt_ad_price", "type=adv", "price=2500"));
        assertEquals(views + 1, content.getChildCount());
        assertEquals(overlays + 1, decor.getChildCount());

        // A down touch at (0, 0) on the overlay, the child at the old count, closes the banner.
        decor.getChildAt(overlays).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        assertEquals(asList("loaded", "show", "click", "close"), heard);
        assertEquals(views, content.getChildCount());
        assertEquals(overlays, decor.getChildCount());
        assertEquals(asList("AdMob.destroy banner?micros=2500&click=1"), StandIn.calls("AdMob.destroy"));
    }

    @Test
    public void maxWaterfall_reportsTheServingNetworkAndTheRevenue() throws Exception {
        MaxInterstitialAdapter ad = adapter(MaxInterstitialAdapter.class, "INTERSTITAL", 760,
                "max-unit?network=APPLOVIN_EXCHANGE&revenue=0.0042&click=1", AdsBidType.WTF);
        requestAndShow(ad);
        assertEquals(asList("loaded", "show", "click", "close"), heard);
        // The exchange as serving network adds platformId 805 to the extra report fields.
        assertEquals(805, ad.getExtraReportParameter().get("platformId"));
        // Revenue 0.0042 is reported as price=4200, the revenue times a million, and stored under
        // USER_VALUE_KEY as given.
        assertTrue(sent("dbt_ad_price", "type=adv", "price=4200"));
        assertEquals("0.0042", ConfigStore.getInstance().getString(BaseInterstitialAdapter.USER_VALUE_KEY, ""));

        // The purchase event is expected only after two seconds of looper time.
        idle(2000);
        assertTrue(sent("dbt_ad_purchase", "revenue=0.0042", "creativeId=creative-max-unit"));
    }

    /**
     * A C2S request that times out (after timeout ms) before its load is reported parks its ad
     * (price 0), whether the SDK answers after the timeout (0) or already did (300); the slot's
     * next request adopts it without a new load, bids its price, and the host shows it.
     */
    private void parkThenAdopt(Class<? extends BaseAdapter> type, int platId, String ids, BaseInitManager sdk, String load, int timeout) throws Exception {
        heard.clear();
        // Counts earlier loads so that the check after show sees exactly one more load across both
        // adapters.
        int loads = StandIn.calls(load).size();
        sdk.initSDK(act, ids, null);
        idle(0);
        BaseAdapter first = adapter(type, "C2S", platId, ids, AdsBidType.C2S);
        first.adPlatConfig.reqOutTime = timeout;
        first.handleBidder();
        // The first adapter gives up here; its bid is heard as "price 0.0".
        idle(timeout);
        BaseAdapter second = adapter(type, "C2S", platId, ids, AdsBidType.C2S);
        // The second adapter starts with no C2S request in flight.
        assertFalse(second.isRequestingC2SInstanceAds());
        second.handleBidder();
        idle(600);
        // It wins against 0.001, so handle must find the adopted ad already loaded, with no new
        // SDK load.
        second.receiveBidResult(true, 0.001, "other", new HashMap<>());
        assertTrue(second.handle(1));
        assertTrue(second.isLoaded());
        second.startShowAd();
        idle(0);
        assertEquals(loads + 1, StandIn.calls(load).size());
        assertTrue(sent("dbt_ad_showTimeOut"));
    }

    @Test
    public void maxC2s_adoptsTheAdParkedAfterATimeout() throws Exception {
        for (int timeout : new int[]{0, 300}) {
            // The unit name carries the timeout, so each round has its own unit.
            parkThenAdopt(AppLovinC2SInterstitial.class, 859, "c2s-unit-" + timeout + "?revenue=0.002", AppLovinSdkManager.getInstance(), "AppLovin.load", timeout);
            // No "click", since these ids carry no click=1, unlike the Chartboost case.
            assertEquals(asList("price 0.0", "price 0.002", "loaded", "show", "close"), heard);
        }
    }

    @Test
    public void chartboostC2s_adoptsTheAdParkedAfterATimeout() throws Exception {
        parkThenAdopt(HeliumC2sInterstitialAdapter.class, 128, "helium-app,sig,placement?price=2500&click=1",
                HeliumSdkManager.getInstance(), "Helium.load", 0);
        assertEquals(asList("price 0.0", "price 2.5", "loaded", "show", "click", "close"), heard);
    }

    @Test
    public void ironSourceDemandOnly_loadsShowsAndStandsBackInMediationMode() throws Exception {
        requestAndShow(adapter(IronSourceInterstitialAdapter.class, "INTERSTITAL", 647, "is-key,instance-1?click=1", AdsBidType.WTF));
        assertEquals(asList("loaded", "show", "click", "close"), heard);

        // With the mediation-mode flag set to "1" in online_config, the demand-only adapter
        // refuses the request and never calls load.
        act.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(IronSourceManager.MEDIATION_MODE_KEY, "1").commit();
        assertFalse(adapter(IronSourceInterstitialAdapter.class, "INTERSTITAL", 647, "is-key,instance-2", AdsBidType.WTF).handle(1));
        idle(0);
        assertEquals(0, StandIn.calls("IronSource.load instance-2").size());
    }

    @Test
    public void mintegralC2s_bidsBeforeItLoadsAndSendsTheWinOrLossNotice() throws Exception {
        MintegralSdkManager.getInstance().initSDK(act, "mtg-app,mtg-key", null);
        idle(0);
        MintegralC2SInterstitial ad = adapter(MintegralC2SInterstitial.class, "C2S", 326, "mtg-app,mtg-key,mtg-unit?price=2500&click=1", AdsBidType.C2S);
        // The C2S bid: the price 2500 from the query is heard as 2.5, before any load.
        assertNotNull(ad.handleBidder());
        idle(0);
        // Winning against 1.0 sends the win notice with the bid token, and the load that follows
        // uses the same token.
        ad.receiveBidResult(true, 1.0, "other", new HashMap<>());
        requestAndShow(ad);
        assertEquals(asList("price 2.5", "loaded", "show", "click", "close"), heard);
        assertEquals(asList("Mintegral.win token-mtg-unit"), StandIn.calls("Mintegral.win"));
        assertEquals(1, StandIn.calls("Mintegral.loadFromBid token-mtg-unit").size());

        ad.handleBidder();
        idle(0);
        // A second bid lost to 3.0 sends exactly one loss notice, with the reason price not
        // highest.
        ad.receiveBidResult(false, 3.0, "other", new HashMap<>());
        assertEquals(asList("Mintegral.loss token-mtg-unit price not highest"), StandIn.calls("Mintegral.loss"));
    }

    @Test
    public void mintegralInterstitial_loadsAndShows() throws Exception {
        requestAndShow(adapter(MintegralInterstitialAdapter.class, "INTERSTITAL", 661, "mtg-app,mtg-key,mtg-inter?click=1", AdsBidType.WTF));
        assertEquals(asList("loaded", "show", "click", "close"), heard);
    }

    @Test
    public void molocoInterstitial_loadsAndShows() throws Exception {
        requestAndShow(adapter(MolocoInterstitialAdapter.class, "INTERSTITAL", 283, "moloco-key,moloco-unit?click=1", AdsBidType.WTF));
        assertEquals(asList("loaded", "show", "click", "close"), heard);
        assertEquals(asList("Moloco.mediation MOLOCO_SDK_ADMOB 22.6.0 INTERSTITIAL"), StandIn.calls("Moloco.mediation"));
    }

    /** The host's bid server: the markup for the request's placement at price 1.5, with the notice URLs. */
    private static BidResult bid(BidRequest request, String noticeServer) {
        JsonObject sent = new Gson().toJsonTree(request).getAsJsonObject();
        JsonObject reply = new JsonObject();
        // The markup names the placement, so the SDK's markup call shows which bid it loaded.
        reply.addProperty("payLoad", "markup-" + sent.get("placementId").getAsString());
        reply.addProperty("price", 1.5);
        reply.addProperty("nurl", noticeServer + "/win?price=${AUCTION_PRICE}");
        reply.addProperty("lurl", noticeServer + "/loss?price=${AUCTION_PRICE}");
        return new Gson().fromJson(reply, BidResult.class);
    }

    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        // About five seconds at most, sleeping only: the notices come from the notice server's
        // threads, not the main looper.
        for (int i = 0; i < 1000 && list.size() < size; i++) {
            Thread.sleep(5);
        }
        assertEquals(size, list.size());
    }

    @Test
    public void vungleS2s_loadsTheBidMarkupAndSendsTheWinAndLossNotices() throws Exception {
        List<String> notices = new CopyOnWriteArrayList<>();
        StandInServer noticeServer = new StandInServer("notices") {
            @Override
            protected String answer(String path, Map<String, String> fields) {
                // Records each notice's path and query fields, such as "/win {price=1.2}".
                notices.add(path + " " + fields);
                return null;
            }
        };
        VungleS2sInterstitialAdapter ad = adapter(VungleS2sInterstitialAdapter.class, "S2S", 790, "vungle-app,placement?click=1", AdsBidType.S2S);
        // Before the looper has run, the adapter has nothing to bid with and returns null; after
        // idle(0) it gives a request.
        assertNull(ad.handleBidder());
        idle(0);
        BidResult result = bid(ad.handleBidder(), noticeServer.baseUrl());
        ad.onBidResult(result);
        // The heard price is the bid's 1.5, while 1.2, the rival's price, is what goes into the
        // win URL.
        ad.receiveBidResult(true, 1.2, "other", new HashMap<>());
        requestAndShow(ad);
        assertEquals(asList("price 1.5", "loaded", "show", "click", "close"), heard);
        assertEquals(asList("Vungle.markup markup-placement?click=1"), StandIn.calls("Vungle.markup"));
        awaitSize(notices, 1);

        // The same bid is run through a second auction, lost at 2.0, to get the loss notice.
        ad.onBidResult(result);
        ad.receiveBidResult(false, 2.0, "other", new HashMap<>());
        awaitSize(notices, 2);
        assertEquals(asList("/win {price=1.2}", "/loss {price=2.0}"), notices);
        noticeServer.stop();
    }

    @Test
    public void badUnitIds_failTheRequest() throws Exception {
        Object[][] bad = {{AdMobInterstitialAdapter.class, 807, "fail-app,unit"}, {AdmobCollapseBanner.class, 325, "fail-banner"},
                {MaxInterstitialAdapter.class, 760, "fail-max"}, {IronSourceInterstitialAdapter.class, 647, "is-key,fail-instance"},
                {MintegralInterstitialAdapter.class, 661, "mtg-app,mtg-key,fail-unit"},
                {MolocoInterstitialAdapter.class, 283, "moloco-key,fail-unit"}, {VungleS2sInterstitialAdapter.class, 790, "vungle-app,fail-placement"}};
        for (Object[] entry : bad) {
            heard.clear();
            @SuppressWarnings("unchecked")
            BaseAdapter ad = adapter((Class<BaseAdapter>) entry[0], "BAD", (Integer) entry[1], (String) entry[2], AdsBidType.WTF);
            // handleBidder is called even on these waterfall adapters, and each must still fail
            // exactly once.
            ad.handleBidder();
            assertTrue(ad.handle(1));
            idle(600);
            assertFalse(entry[0].toString(), ad.isLoaded());
            // The message carries the class and what was heard, to tell which case broke.
            assertEquals(entry[0] + " " + heard, 1, heard.size());
            assertTrue(entry[0] + " " + heard, heard.get(0).startsWith("failed"));
        }
    }

    /** BaseAdapter's rules, through the Chartboost Mediation C2S adapter. */
    @Test
    public void baseRules_timeoutFirstOutcomeStopLoadAndFloor() throws Exception {
        // fail-app keeps the SDK from starting, which answers the bid at once with price 0 and no
        // timeout.
        HeliumC2sInterstitialAdapter noStart = adapter(HeliumC2sInterstitialAdapter.class, "NOSTART", 128, "fail-app,sig,placement", AdsBidType.C2S);
        noStart.handleBidder();
        idle(0);
        assertEquals("a failed SDK start answers at once", asList("price 0.0"), heard);
        assertFalse(noStart.isTimeOut);

        heard.clear();
        HeliumC2sInterstitialAdapter noFill = adapter(HeliumC2sInterstitialAdapter.class, "NOFILL", 128, "helium-app,sig,fail-placement", AdsBidType.C2S);
        noFill.handleBidder();
        idle(600);
        assertEquals("a load error is no fill", asList("price 0.0"), heard);
        assertFalse(noFill.isLoaded());

        heard.clear();
        HeliumC2sInterstitialAdapter silent = adapter(HeliumC2sInterstitialAdapter.class, "TIMEOUT", 128, "helium-app,sig,placement", AdsBidType.C2S);
        silent.adPlatConfig.reqOutTime = 0;
        silent.handleBidder();
        // A zero timeout with ten seconds of looper time: the answer comes too late and isTimeOut
        // is set.
        idle(10000);
        assertEquals("a request that answers too late times out", asList("price 0.0"), heard);
        assertTrue(silent.isTimeOut);

        heard.clear();
        String ids = "helium-app,sig,placement?price=2500";
        HeliumC2sInterstitialAdapter first = adapter(HeliumC2sInterstitialAdapter.class, "FIRST", 128, ids, AdsBidType.C2S);
        first.handleBidder();
        idle(0);
        // A second cached callback, at 9000, arrives after the first outcome; it must change
        // neither the events nor the price.
        first.heliumFullscreenAdListener.onAdCached("placement", "late", Collections.singletonMap("price", "9000"), null);
        idle(10000);
        assertEquals("only the first outcome", asList("price 2.5"), heard);
        assertEquals(2.5, first.getAdPrice(), 0);

        heard.clear();
        HeliumC2sInterstitialAdapter stopped = adapter(HeliumC2sInterstitialAdapter.class, "STOP", 128, ids, AdsBidType.C2S);
        stopped.handleBidder();
        // stopLoad comes before any looper time passes.
        stopped.stopLoad();
        idle(10000);
        assertEquals("stopLoad drops the pending result", Collections.emptyList(), heard);

        HeliumC2sInterstitialAdapter low = adapter(HeliumC2sInterstitialAdapter.class, "FLOOR", 128, ids, AdsBidType.C2S);
        // Floor 3 is above the bid's 2.5, so the bid counts as lost: price 0.0 and a bidResult
        // event with win=false.
        low.adPlatConfig.floorPrice = 3;
        low.handleBidder();
        idle(0);
        assertEquals("a price below the floor loses", asList("price 0.0"), heard);
        assertTrue(sent("dbt_ad_price", "type=bidResult", "win=false"));
    }
}
