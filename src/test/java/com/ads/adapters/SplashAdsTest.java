/*
 * Drives the splash adapters (MAX, MAX hot and Vungle) and the app-open splash manager the way the
 * mediation host and the game do, then checks what the listeners heard and in what order.
 * Robolectric's main looper is paused, so time moves only when idle() advances it, and each
 * outcome is pinned to an exact millisecond: a 500 ms load is absent at 499 and present at 500.
 * setUp resets the manager singletons and StandIn's recorded calls and builds a fresh MainGameAct.
 * adapter() and appOpen() then wire a configuration, the recording listener and the Activity
 * together. Side effects outside the listeners are read back from StandIn.calls and from the
 * "OnlineConfigUtil" log through events().
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.common.game.MainGameAct;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import config.AdCallback;
import config.AdConfigHolder;
import listeners.AdEventListener;
import standin.StandIn;
import utils.TimeTaskManager;
import testing.Singletons;

/**
 * The splash adapters and the app-open manager, driven as the mediation host drives them, on the
 * SDK stand-ins (unit ids carry the stand-ins' load delay, show time, click and revenue).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * The MainGameAct built in setUp; adapter roots, the app-open manager and touchOverlay() all
     * work against it and its window.
     */
    private Activity act;
    /** What the host heard, in order. */
    private final List<String> heard = new ArrayList<>();
    /**
     * One listener is shared by every adapter a test makes, so heard interleaves them all, and
     * tests clear it between scenarios. A bid is recorded with the price as Java prints a double,
     * e.g. "bid:0.002", or "bid:0.0" for a zero price.
     */
    private final AdEventListener host = new AdEventListener() {
        @Override
        public void onReceiveAdSuccess(BaseAdapter adapter) {
            heard.add("success");
        }

        @Override
        public void onReceiveAdFailed(BaseAdapter adapter, String error) {
            heard.add("failed:" + error);
        }

        @Override
        public void onBidPrice(BaseAdapter adapter) {
            heard.add("bid:" + adapter.getAdPrice());
        }

        @Override
        public void onShowAd(BaseAdapter adapter) {
            heard.add("show");
        }

        @Override
        public void onClickAd(BaseAdapter adapter) {
            heard.add("click");
        }

        @Override
        public void onCloseAd(BaseAdapter adapter) {
            heard.add("close");
        }
    };

    /**
     * Matches the five-argument constructors of the splash adapters, so adapter() can take
     * MaxSplashAdapter::new, MaxHotSplashAdapter::new or VungleSplashAdapter::new.
     */
    private interface Maker {
        BaseSplashAdapter make(ViewGroup root, Context ctx, AdConfigHolder zone, AdCallback plat, AdEventListener l);
    }

    /**
     * Runs before each test, with idle(0) last, so tasks posted while the Activity was set up run
     * before a test starts counting time.
     */
    @Before
    public void setUp() throws Exception {
        Singletons.reset(AppOpenSplashManager.class, TimeTaskManager.class);
        StandIn.clear();
        act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        idle(0);
    }

    /** The host's part: the zone and platform configs, then the adapter on a root view. */
    private BaseSplashAdapter adapter(Maker maker, int platId, String ids, AdsBidType bidType) {
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "splash-1";
        zone.adzCode = "SPLASH";
        AdCallback plat = new AdCallback();
        plat.platId = platId;
        plat.adIdVals = ids;
        plat.bidType = bidType;
        // The floor of 0.001 decides C2S bids: revenue 0.0005 bids 0.0, while 0.002 bids 0.002.
        // reqOutTime 3000 is the 3 s after which an unanswered request reports "time out".
        plat.floorPrice = 0.001;
        plat.reqOutTime = 3000;
        return maker.make(new FrameLayout(act), act, zone, plat, host);
    }

    /**
     * Advances the paused main looper by ms of virtual time and runs each task that falls due;
     * idle(0) runs only what is due now, such as callbacks posted without a delay.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events the app sent under name whose text holds part. */
    private static List<String> events(String name, String part) {
        // Matches on the prefix "event <name> " plus a substring, so part can be any field text,
        // such as "price=1500" or "win=false"; only log items under the tag "OnlineConfigUtil" are
        // searched.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnlineConfigUtil")) {
            if (item.msg.startsWith("event " + name + " ") && item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static List<String> seq(String... expected) {
        return Arrays.asList(expected);
    }

    /** Touches the overlay laid over the Activity (the decor view's last child). */
    private void touchOverlay() {
        // Relies on the overlay being the last child added to the decor view; the hot test checks
        // this by the child count rising by one on show. A bare ACTION_DOWN at (0, 0) is enough
        // for the assertions that follow.
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void maxSplash_waterfallShowsAtOnceSucceedsAfter500msAndReportsRevenueOfTheSubPlatform() {
        // The test expects revenue=0.0015 back as price=1500, i.e. scaled by a million, and
        // network=APPLOVIN_EXCHANGE selects the sub-platform reporting asserted below.
        BaseSplashAdapter splash = adapter(MaxSplashAdapter::new, 760,
                "max-unit?network=APPLOVIN_EXCHANGE&revenue=0.0015&shownFor=1000", AdsBidType.WTF);
        // A waterfall splash shows before it reports success: show is heard at idle(0), success
        // 500 ms later, and close at 1000 ms, when shownFor ends.
        splash.handle(0);
        idle(0);
        assertEquals(seq("show"), heard);
        idle(499);
        assertEquals(seq("show"), heard);
        idle(1);
        assertEquals(seq("show", "success"), heard);
        idle(500);
        assertEquals(seq("show", "success", "close"), heard);

        // exchange demand is reported as sub-platform 805 of plat 760
        assertEquals(1, events("dbt_ad_price", "price=1500").size());
        String price = events("dbt_ad_price", "price=1500").get(0);
        assertTrue(price, price.contains("platformId=805") && price.contains("pPlatId=760"));
        // The purchase event is asserted only after 3000 ms in total, not at close.
        idle(2000);
        assertEquals(1, events("dbt_ad_purchase", "network=APPLOVIN_EXCHANGE").size());
    }

    @Test
    public void maxHotSplash_c2sBidsItsPriceAgainstTheFloorAndShowsOnTheHostsCall() {
        BaseSplashAdapter hot = adapter(MaxHotSplashAdapter::new, 859, "hot-unit?revenue=0.002&shownFor=1000", AdsBidType.C2S);
        // A C2S hot adapter loads on handle without showing: success comes at idle(0),
        // handleBidder then answers with the unit's revenue as its price, and only the host's
        // startShowAd shows it.
        hot.handle(0);
        idle(0);
        assertEquals(seq("success"), heard);
        hot.handleBidder();
        idle(0);
        assertEquals(seq("success", "bid:0.002"), heard);
        assertTrue(hot.isLoaded());
        hot.startShowAd();
        // Both show and close land within the unit's 1000 ms shownFor.
        idle(1000);
        assertEquals(seq("success", "bid:0.002", "show", "close"), heard);

        // below the floor of 0.001 the price is 0, and the loss to the floor is reported
        heard.clear();
        BaseSplashAdapter low = adapter(MaxHotSplashAdapter::new, 859, "low-unit?revenue=0.0005", AdsBidType.C2S);
        low.handle(0);
        idle(0);
        low.handleBidder();
        idle(0);
        assertEquals(seq("success", "bid:0.0"), heard);
        assertEquals(1, events("dbt_ad_price", "win=false").size());
    }

    @Test
    public void vungleSplash_parsesItsIdsLoadsPlaysAndFailsOnBadIds() {
        // The ids split on the comma into an app id and a placement; only the placement, query
        // included, reaches Vungle.load. click=1 makes the click arrive right after the show,
        // before the 500 ms load success.
        BaseSplashAdapter vungle = adapter(VungleSplashAdapter::new, 111, "vungle-app,splash-p?click=1&shownFor=1000", AdsBidType.WTF);
        vungle.handle(0);
        idle(0);
        assertEquals(seq("show", "click"), heard);
        idle(500);
        assertEquals(seq("show", "click", "success"), heard);
        idle(500);
        assertEquals(seq("show", "click", "success", "close"), heard);
        assertEquals(seq("Vungle.load splash-p?click=1&shownFor=1000"), StandIn.calls("Vungle.load"));

        // one part only: no load starts, the failure after 300 ms; a placement the SDK refuses:
        // the failure after 500 ms
        heard.clear();
        // StandIn is not cleared between scenarios, so the single Vungle.load still counted after
        // 4000 ms is the first scenario's; this one-part id starts none.
        adapter(VungleSplashAdapter::new, 111, "vungle-app", AdsBidType.WTF).handle(0);
        idle(300);
        assertEquals(seq("failed:startRequestAd false"), heard);
        idle(4000);
        assertEquals(1, StandIn.calls("Vungle.load").size());
        heard.clear();
        adapter(VungleSplashAdapter::new, 111, "vungle-app,fail-p", AdsBidType.WTF).handle(0);
        idle(499);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(seq("failed:Vungle load failed for \"fail-p\""), heard);
    }

    /** The game's part: MAX started, the manager on the Activity, a listener recording it all. */
    private AppOpenSplashManager appOpen() {
        // The MAX SDK manager is started with an empty key and a null third argument before the
        // app-open manager is touched.
        AppLovinSdkManager.getInstance().initSDK(act, "", null);
        AppOpenSplashManager manager = AppOpenSplashManager.getInstance();
        // Each callback goes into heard. Failures carry their error codes, and the tests below
        // expect 1 for a timeout, 0 offline, 204 for fail-hot and -23 for the injected display
        // failure.
        manager.setAdListener(new AppOpenSplashManager.AppOpenSplashListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                heard.add("loaded");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                heard.add("click");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg) {
                heard.add("failed:" + errorCode);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                heard.add("show");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg) {
                heard.add("showFailed:" + errorCode);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                heard.add("close");
            }
        });
        manager.initSplash(act);
        return manager;
    }

    @Test
    public void appOpen_coldLoadDeliversOneResultWithinItsTimeoutOf3sUpTo8s() {
        AppOpenSplashManager manager = appOpen();
        // delay=5000 outlasts the default 3000 ms timeout. loadSplash returns true, the code-1
        // failure comes at exactly 3000 ms, and the late load adds nothing by 6000 ms.
        assertTrue(manager.loadSplash("cold-unit?delay=5000"));
        idle(2999);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(seq("failed:1"), heard);
        idle(3000);
        assertEquals(seq("failed:1"), heard);

        heard.clear();
        // Each later scenario calls initSplash again on the same singleton before loading.
        manager.initSplash(act);
        // A request for 20 s is capped: with delay=9000 the failure arrives at 8000 ms, the 8 s
        // ceiling this test is named for.
        manager.setRequestOutTime(20);
        manager.loadSplash("cold-unit?delay=9000");
        idle(7999);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(seq("failed:1"), heard);

        heard.clear();
        manager.initSplash(act);
        // With no delay the load succeeds within 8000 ms; showSplash then reports show and close
        // within idle(0), since the unit sets no shownFor.
        manager.loadSplash("cold-unit");
        idle(8000);
        assertEquals(seq("loaded"), heard);
        manager.showSplash();
        idle(0);
        assertEquals(seq("loaded", "show", "close"), heard);

        // offline the load does not start and fails at once
        heard.clear();
        manager.initSplash(act);
        // With no active network, loadSplash returns false and reports code 0 synchronously,
        // before any idle().
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(manager.loadSplash("cold-unit"));
        assertEquals(seq("failed:0"), heard);
    }

    @Test
    public void appOpen_hotShowClosesOnTheOverlayReloadsAfterCloseAnd60sAfterAFailure() {
        AppOpenSplashManager manager = appOpen();
        manager.loadHotSplash("hot-unit?shownFor=5000");
        idle(0);
        assertEquals(seq("loaded"), heard);

        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        int views = decor.getChildCount();
        // showHotSplash lays exactly one overlay view over the decor view, and the touch removes
        // that view at once, without idling.
        assertTrue(manager.showHotSplash());
        idle(0);
        assertEquals(views + 1, decor.getChildCount());
        touchOverlay();
        assertEquals(views, decor.getChildCount());
        // A second AppLovin.load is already recorded at idle(0) after the touch: the hot manager
        // reloads once the overlay closes the ad.
        idle(0);
        assertEquals(2, StandIn.calls("AppLovin.load").size());
        idle(5000);
        // After the 5000 ms show time, heard holds the show, the close and the reload's loaded, in
        // that order.
        assertEquals(seq("loaded", "show", "close", "loaded"), heard);

        heard.clear();
        // fail-hot fails with code 204 and leaves nothing to show. The retry comes exactly 60000
        // ms after the failure: three loads at 59999 ms, four at 60000.
        manager.loadHotSplash("fail-hot");
        idle(0);
        assertEquals(seq("failed:204"), heard);
        assertFalse(manager.showHotSplash());
        idle(59999);
        assertEquals(3, StandIn.calls("AppLovin.load").size());
        idle(1);
        assertEquals(4, StandIn.calls("AppLovin.load").size());
    }

    @Test
    public void appOpen_hotDisplayFailureTakesTheOverlayAway() throws Exception {
        AppOpenSplashManager manager = appOpen();
        manager.loadHotSplash("hot-unit");
        idle(0);
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        int views = decor.getChildCount();
        assertTrue(manager.showHotSplash());
        assertEquals(views + 1, decor.getChildCount());
        // The hot listener is a private field named HotSplashAdListener, reached by reflection so
        // a display failure can be fed in directly; renaming the field breaks this test.
        Field hot = AppOpenSplashManager.class.getDeclaredField("HotSplashAdListener");
        hot.setAccessible(true);
        ((MaxAdListener) hot.get(manager)).onAdDisplayFailed(null, new MaxError(-23, "display failed"));
        // The display failure alone removes the overlay and is relayed with its code -23; at this
        // point no close has been heard.
        assertEquals(views, decor.getChildCount());
        assertEquals(seq("loaded", "showFailed:-23"), heard);
    }

    @Test
    public void splashBase_timeoutStopLoadOverlayAndALateC2sBid() {
        // no answer in time: one "time out"; the late load neither succeeds nor shows
        BaseSplashAdapter slow = adapter(MaxSplashAdapter::new, 760, "slow-unit?delay=5000", AdsBidType.WTF);
        // The 3000 ms limit comes from adapter()'s reqOutTime, set against the unit's 5000 ms
        // delay.
        slow.handle(0);
        idle(2999);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(seq("failed:time out"), heard);
        idle(3000);
        assertEquals(seq("failed:time out"), heard);

        // stopLoad drops the success still pending, and no request starts after it
        heard.clear();
        BaseSplashAdapter stopped = adapter(MaxHotSplashAdapter::new, 760, "hot-unit", AdsBidType.WTF);
        stopped.handle(0);
        idle(0);
        // stopLoad comes after idle(0), yet this WTF hot adapter has not delivered its success,
        // and none is heard in the following 1000 ms.
        stopped.stopLoad();
        stopped.handle(0);
        idle(1000);
        assertTrue(heard.isEmpty());
        assertEquals(1, StandIn.calls("AppLovin.load hot-unit").size());

        // the overlay the host lays over the shown ad closes it on a touch, once
        BaseSplashAdapter shown = adapter(MaxHotSplashAdapter::new, 760, "hot-unit?shownFor=5000", AdsBidType.WTF);
        shown.handle(0);
        // idle(500) lets the load finish before the host adds the full-screen view and starts the
        // show; that view is what touchOverlay() finds.
        idle(500);
        shown.addFullScreenView();
        shown.startShowAd();
        idle(0);
        touchOverlay();
        idle(5000);
        // Close is heard only once across the touch and the full 5000 ms show time.
        assertEquals(seq("success", "show", "close"), heard);

        // a C2S load slower than the timeout bids 0 once; its late price is dropped
        heard.clear();
        // delay=5000 outlasts the 3000 ms timeout. The 0.0 bid goes out at 3000 ms, and the 0.002
        // revenue arriving at 5000 ms brings no second bid.
        BaseSplashAdapter late = adapter(MaxHotSplashAdapter::new, 859, "late-unit?delay=5000&revenue=0.002", AdsBidType.C2S);
        late.handle(0);
        idle(0);
        late.handleBidder();
        idle(3000);
        assertEquals(seq("success", "bid:0.0"), heard);
        idle(3000);
        assertEquals(seq("success", "bid:0.0"), heard);
    }

    @Test
    public void splashBase_aStoppedOrTimedOutRequestHasNoLateAnswer() {
        // stopLoad while the loads are under way: their late success, failure and bid reach no one
        BaseSplashAdapter ok = adapter(MaxHotSplashAdapter::new, 760, "hot-unit?delay=1000", AdsBidType.WTF);
        // All three units share the 1000 ms delay, so every answer would land after stopLoad runs
        // at idle(0).
        BaseSplashAdapter failing = adapter(MaxHotSplashAdapter::new, 760, "fail-unit?delay=1000", AdsBidType.WTF);
        BaseSplashAdapter bid = adapter(MaxHotSplashAdapter::new, 859, "bid-unit?delay=1000&revenue=0.002", AdsBidType.C2S);
        ok.handle(0);
        failing.handle(0);
        bid.handle(0);
        idle(0);
        bid.handleBidder();
        idle(0);
        ok.stopLoad();
        failing.stopLoad();
        bid.stopLoad();
        idle(4000);
        assertEquals(seq("success"), heard); // the C2S slot, from handle

        // an S2S request timing out before its network answers bids 0 and fails, and no late
        // success or close follows
        heard.clear();
        // reqOutTime 0 makes the S2S request time out before the Vungle load answers; the host
        // hears a 0.0 bid ahead of the time-out failure.
        BaseSplashAdapter s2s = adapter(VungleSplashAdapter::new, 111, "vungle-app,splash-p", AdsBidType.S2S);
        s2s.adPlatConfig.reqOutTime = 0;
        s2s.handle(0);
        idle(1000);
        assertEquals(seq("bid:0.0", "failed:time out"), heard);
        // No dbt_ad_success event is logged for plat 111, so the late load is not counted as a
        // success either.
        assertTrue(events("dbt_ad_success", "platId=111").isEmpty());
    }
}
