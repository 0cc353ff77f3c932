/*
 * Drives each banner adapter the way the mediation host does, then checks three things: the
 * callbacks it raises, the view it puts in the host's container, and the SDK calls recorded
 * through StandIn. setUp starts the SDK managers on a Robolectric activity and a loopback HTTP
 * server that records every path asked for and answers with PNG bytes. That server is both the
 * native ads' image source and the target of the win and loss notice URLs. banner builds an
 * adapter by reflection with a listener that appends event strings to heard, and each test
 * compares heard against the expected order. bidRound and await carry the S2S auction and the
 * waits on other threads, and the last test checks the base class's timeout, stop and floor rules.
 */
package com.ads.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.adapters.MolocoBannerAdapter;
import com.sun.net.httpserver.HttpServer;
import com.utils.AdsBidType;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdCallback;
import config.AdConfigHolder;
import gson.config.bean.local.VirIds;
import listener.AdBannerCallback;
import nativead.NativeAdRenderer;
import standin.StandIn;

/**
 * The banner adapters as the mediation host drives them on the SDK stand-ins: request, bid
 * round, show in the host's container, click and close, pause and cleanup; then the base's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class BannerAdsTest {
    /** A 1x1 PNG, the native ads' media. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Event strings from the listener built in banner, in the order raised, such as "price 1.5"
     * then "loaded"; cases that share one test clear it before each new adapter.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Request URIs seen by the HTTP handler, path plus query such as "/win?price=0.5"; a
     * concurrent list because the handler adds to it on the server's thread while the test reads
     * it.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();
    private Activity activity;
    private RelativeLayout root;
    private HttpServer server;
    private String serverUrl;

    /** The host's part: its banner container on screen, the SDKs started, its bid server's stand-in. */
    @Before
    public void setUp() throws Exception {
        // Clears the recorded SDK calls so that StandIn.calls in a test sees only that test's
        // calls.
        StandIn.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        AppLovinSdkManager.getInstance().initSDK(activity, "", null);
        MintegralSdkManager.getInstance().initSDK(activity, "mtg-app,mtg-key", null);
        UnityInitManager.getInstance().initSDK(activity, "game-id", null);
        VungleInitManager.getInstance().initSDK(activity, "vungle-app", null);
        MolocoInitManager.getInstance().initSDK(activity, "moloco-key", null);
        FacebookInitManager.getInstance().initSDK(activity, "", null);
        // Runs what the six initSDK calls posted to the main looper before any test makes a
        // request.
        ShadowLooper.idleMainLooper();

        // Port 0 lets the system pick a free port on the loopback address, read back into
        // serverUrl below, so no fixed port is needed.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records before answering, so a test that waits for a non-empty served list sees the
            // path as soon as the request has arrived.
            served.add(exchange.getRequestURI().toString());
            // Every path, whether an image or a win or loss notice, gets the same 200 answer with
            // the PNG bytes as body, their length sent up front.
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for open exchanges, which frees its port after
        // each test.
        server.stop(0);
    }

    /** A banner adapter of type for platId with its zone and platform configs and the recording listener. */
    private <T extends BaseBannerAdapter> T banner(Class<T> type, int platId, String ids, AdsBidType bidType) throws Exception {
        AdConfigHolder zone = new AdConfigHolder();
        zone.adzId = "zone-1";
        zone.adzCode = "home_banner";
        AdCallback plat = new AdCallback();
        plat.platId = platId;
        plat.adIdVals = ids;
        plat.bidType = bidType;
        // getConstructor needs this exact public signature, or the adapter fails with
        // NoSuchMethodException before any request; the container passed is root, where show looks
        // for the ad view.
        return type.getConstructor(ViewGroup.class, Context.class, AdConfigHolder.class, AdCallback.class, AdBannerCallback.class)
                .newInstance(root, activity, zone, plat, new AdBannerCallback() {
                    @Override
                    public void onReceiveAdSuccess(BaseAdapter adapter) {
                        heard.add("loaded");
                    }

                    @Override
                    public void onReceiveAdFailed(BaseAdapter adapter, String error) {
                        heard.add("failed " + error);
                    }

                    @Override
                    public void onBidPrice(BaseAdapter adapter) {
                        // getAdPrice is a double, so the string reads like "price 1.5", or "price
                        // 0.0" for a lost or failed bid.
                        heard.add("price " + adapter.getAdPrice());
                    }

                    @Override
                    public void onShowAd(BaseAdapter adapter) {
                        heard.add("shown");
                    }

                    @Override
                    public void onClickAd(BaseAdapter adapter) {
                        heard.add("clicked");
                    }

                    @Override
                    public void onCloseAd(BaseAdapter adapter) {
                        heard.add("closed");
                    }
                });
    }

    /**
     * The host's S2S round: sends preLoadBid's request to its bid server, whose answer (price,
     * payload "payload-" + placement, win and loss URLs on the loopback stand-in) goes back
     * through onBidResult; then the auction's outcome. Returns the request as sent.
     */
    private JsonObject bidRound(BaseBannerAdapter adapter, double price, boolean win) {
        // handleBidder gives the request the host would send; the assertNotNull fails the test
        // when the adapter has nothing to bid with yet.
        BidRequest request = adapter.handleBidder();
        assertNotNull(request);
        // Serialized with Gson so the fields are read by their JSON names (placementId, token,
        // appId, platId), as a bid server would see them.
        JsonObject sent = new Gson().toJsonTree(request).getAsJsonObject();
        JsonObject reply = new JsonObject();
        // Tying the payload to the placement shows which payload reached the SDK load call:
        // placement 1234_5678 gives payload-1234_5678.
        reply.addProperty("payLoad", "payload-" + sent.get("placementId").getAsString());
        reply.addProperty("price", price);
        // ${AUCTION_PRICE} is left for the adapter to fill; the tests expect the second price
        // passed below, so a won auction fetches /win?price=0.5.
        reply.addProperty("nurl", serverUrl + "/win?price=${AUCTION_PRICE}");
        reply.addProperty("lurl", serverUrl + "/loss?price=${AUCTION_PRICE}");
        adapter.onBidResult(new Gson().fromJson(reply, BidResult.class));
        // 0.5 is the rival's price and other-plat the rival; win decides whether the win or the
        // loss URL is called.
        adapter.checkReceiveBidResult(win, 0.5, "other-plat", new HashMap<String, Object>());
        return sent;
    }

    /** Lets the main looper and other threads (HTTP) run until result gives something. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of wall time, each also running due
        // main-looper tasks, so both HTTP threads and posted callbacks can progress.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails the test when the rounds ran out with result still null.
        assertNotNull(result.get());
        return result.get();
    }

    private Object heardLast(String event) {
        // Returns the event when it was heard anywhere in the list, not only last, and null
        // otherwise, which tells await to keep waiting.
        return heard.contains(event) ? event : null;
    }

    private static void assertEvent(String name, String... parts) {
        // Events are read back from the OnlineConfigUtil log tag; a message matches when it begins
        // "event <name> " and contains every part as a substring, in any order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnlineConfigUtil")) {
            if (item.msg.startsWith("event " + name + " ") && asList(parts).stream().allMatch(item.msg::contains)) {
                return;
            }
        }
        fail("no event " + name + " with " + asList(parts));
    }

    /**
     * Compares the layout params the adapter set, not measured sizes, so MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2) are compared as those constants.
     */
    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }

    /** The host's request of the banner a table row names: class, plat id, ids (waterfall). */
    @SuppressWarnings("unchecked")
    private BaseBannerAdapter requested(Object[] row) throws Exception {
        heard.clear();
        // Always a waterfall request; handle(1) returning true means the adapter took it, and the
        // idle lets its load callback arrive.
        BaseBannerAdapter adapter = banner((Class<BaseBannerAdapter>) row[0], (Integer) row[1], (String) row[2], AdsBidType.WTF);
        assertTrue(adapter.handle(1));
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    /** Shows the loaded banner and lets the SDK see it on screen; returns the view in the container. */
    private View show(BaseBannerAdapter adapter) {
        adapter.startShowAd();
        ShadowLooper.idleMainLooper();
        // The loops reuse root across adapters without finishing them, so this count of one
        // requires each show to leave only its own view in the container.
        assertEquals(1, root.getChildCount());
        return root.getChildAt(0);
    }

    @Test
    public void maxBanner_waterfallFillsTheWidthAtTheAdaptiveHeight() throws Exception {
        MaxBannerAdapter max = banner(MaxBannerAdapter.class, 760, "max-unit", AdsBidType.WTF);
        assertTrue(max.handle(1));
        ShadowLooper.idleMainLooper();
        View view = show(max);
        assertTrue(view instanceof MaxAdView);
        // 400 dp wide: 63 dp high (50/320 of the width), 126 px at xhdpi.
        assertSize(view, MATCH_PARENT, 126);
        // A click raises "clicked" and, as the expected list shows, a long click raises "closed".
        view.performClick();
        view.performLongClick();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), heard);
        // Exactly one stopAutoRefresh call, naming the unit, is expected over the whole load and
        // show.
        assertEquals(asList("AppLovin.stopAutoRefresh max-unit"), StandIn.calls("AppLovin.stopAutoRefresh"));
    }

    @Test
    public void maxBanner_c2sBidsWithTheRevenueAndReportsTheChildNetworkPrice() throws Exception {
        // The unit's query names the child network that won, its placement and its revenue, 0.002.
        String unit = "max-unit?network=Mintegral&placement=mtg-p1&revenue=0.002";
        MaxBannerAdapter max = banner(MaxBannerAdapter.class, 859, unit, AdsBidType.C2S);
        // Maps the Mintegral win to the virtual id vir-mtg, which the request and price events
        // then report in place of the placement; 326 is the plat id the Mintegral C2S adapters use
        // in these tests.
        max.adPlatConfig.admobPlatVirIds = asList(new Gson().fromJson(
                "{bidding:1,platformId:326,adzPlat:15,virId:'vir-mtg'}", VirIds.class));
        max.handleBidder();
        ShadowLooper.idleMainLooper();
        // The C2S adapter answers the bid with the child revenue as its price, before any load.
        assertEquals(asList("price 0.002"), heard);
        assertEvent("dbt_ad_request", "adIdVals=vir-mtg", "pPlatId=859");

        // 0.001 is the losing price, reported below as losePrice=0.001 with losePlat=other-plat.
        max.checkReceiveBidResult(true, 0.001, "other-plat", new HashMap<String, Object>());
        assertTrue(max.handle(1));
        show(max);
        // The revenue and purchase events are expected only after the looper's clock moves on two
        // seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(asList("price 0.002", "loaded", "shown"), heard);
        assertEvent("dbt_ad_revenue", "revenue=0.002");
        // price is the ad price times a million: 0.002 gives 2000.
        assertEvent("dbt_ad_price", "pid=vir-mtg", "price=2000", "adPrice=0.002", "losePrice=0.001", "losePlat=other-plat");
        assertEvent("dbt_ad_price", "type=union", "price=2000");
        assertEvent("dbt_ad_purchase", "creativeIdPrimary=creative-max-unit", "network=Mintegral");
    }

    @Test
    public void maxNativeBanner_c2sRendersThroughTheRenderer() throws Exception {
        MaxNativeBannerC2sAdapter max = banner(MaxNativeBannerC2sAdapter.class, 145,
                "native-unit?network=APPLOVIN_EXCHANGE&revenue=0.003&ratio=2", AdsBidType.C2S);
        max.handleBidder();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("price 0.003"), heard);
        // An exchange win adds platformId 146 to the extra report fields; the rebid below checks
        // that a plain network win drops it.
        assertEquals(146, max.getExtraReportParameter().get("platformId"));
        assertTrue(max.handle(1));
        View view = show(max);
        assertTrue(view instanceof MaxNativeAdView);
        NativeAdRenderer renderer = (NativeAdRenderer) ((ViewGroup) view).getChildAt(0);
        assertEquals("title of native-unit", ((TextView) renderer.findViewById(renderer.getTitleResId())).getText().toString());
        // Media by ratio 2 at the banner's height: 100 x 50 dp.
        assertSize(renderer.findViewById(renderer.getMediaViewResId()), 200, 100);
        view.performClick();
        assertEquals(asList("price 0.003", "loaded", "shown", "clicked"), heard);

        // Rebids on the same adapter with a plain network as winner, so the exchange fields should
        // be cleared.
        max.adPlatConfig.adIdVals = "native-unit?network=Mintegral&revenue=0.003&ratio=2";
        max.handleBidder();
        ShadowLooper.idleMainLooper();
        assertNull("a plain network win keeps no exchange fields", max.getExtraReportParameter().get("platformId"));

        // A failing unit: finish must still destroy its SDK view, exactly once.
        MaxNativeBannerC2sAdapter failed = banner(MaxNativeBannerC2sAdapter.class, 145, "fail-native", AdsBidType.C2S);
        failed.handleBidder();
        ShadowLooper.idleMainLooper();
        failed.finish();
        assertEquals(asList("AppLovin.destroy fail-native"), StandIn.calls("AppLovin.destroy fail-native"));
    }

    @Test
    public void metaNativeBanner_s2sBidsWithTheTokenAndLoadsThePayload() throws Exception {
        // The S2S request carries the Meta bidder token, so the test waits until getFaceBookToken
        // returns a non-empty one.
        await(() -> FacebookInitManager.getInstance().getFaceBookToken(activity).isEmpty() ? null : "token");
        // As the asserts show, the placement is the first comma field, 1234_5678, the app id is
        // its part before the underscore, 1234, and the second field is not sent.
        FacebookNativeBanner meta = banner(FacebookNativeBanner.class, 854, "1234_5678,unused", AdsBidType.S2S);
        JsonObject sent = bidRound(meta, 1.2, true);
        assertTrue(sent.get("token").getAsString().startsWith("meta-token-"));
        assertEquals("1234", sent.get("appId").getAsString());
        assertEquals("854", sent.get("platId").getAsString());
        // The load hands the SDK the payload from the bid round, not the placement.
        assertTrue(meta.handle(1));
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Meta.bid payload-1234_5678"), StandIn.calls("Meta.bid"));

        View view = show(meta);
        assertSize(view, MATCH_PARENT, WRAP_CONTENT);
        NativeAdRenderer renderer = (NativeAdRenderer) view;
        assertEquals("advertiser of 1234_5678", ((TextView) renderer.findViewById(renderer.getTitleResId())).getText().toString());
        // The click goes to the renderer's first child rather than the renderer itself.
        renderer.getChildAt(0).performClick();
        assertEquals(asList("price 1.2", "loaded", "shown", "clicked"), heard);
    }

    @Test
    public void mintegralBanner_waterfallSpansTheWidthAt56dp() throws Exception {
        MintegralBannerAdapter mtg = banner(MintegralBannerAdapter.class, 661, "mtg-app,mtg-key,mtg-unit", AdsBidType.WTF);
        assertTrue(mtg.handle(1));
        ShadowLooper.idleMainLooper();
        View view = show(mtg);
        // 56 dp at xhdpi's density of 2 is 112 px high; the width matches the parent.
        assertSize(view, MATCH_PARENT, 112);
        view.performClick();
        view.performLongClick();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), heard);
    }

    @Test
    public void mintegralC2sBanner_bidsPriceOver1000AndSendsTheWinNotice() throws Exception {
        MintegralC2sBannerAdapter mtg = banner(MintegralC2sBannerAdapter.class, 326, "mtg-app,mtg-key,c2s-unit?price=1500", AdsBidType.C2S);
        mtg.handleBidder();
        ShadowLooper.idleMainLooper();
        // The win notice reaches the SDK at the auction outcome, before handle; the load that
        // follows uses the same bid token.
        mtg.checkReceiveBidResult(true, 1.2, "other-plat", new HashMap<String, Object>());
        assertEquals(asList("Mintegral.win token-c2s-unit"), StandIn.calls("Mintegral.win"));
        assertTrue(mtg.handle(1));
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Mintegral.loadFromBid token-c2s-unit"), StandIn.calls("Mintegral.loadFromBid"));
        // Portrait: the screen's width (400 dp) by 56 dp, in px.
        assertEquals(asList("Mintegral.banner 5:800x112 c2s-unit?price=1500"), StandIn.calls("Mintegral.banner"));
        show(mtg).performClick();
        // The price in the unit's query is in thousandths: 1500 is heard as 1.5.
        assertEquals(asList("price 1.5", "loaded", "shown", "clicked"), heard);
    }

    @Test
    public void mintegralNativeBannerC2s_rendersTheCampaignWithItsImage() throws Exception {
        MintegralNativeBannerC2S mtg = banner(MintegralNativeBannerC2S.class, 327,
                "mtg-app,mtg-key,nat-unit?price=800&image=" + serverUrl + "/ad.png", AdsBidType.C2S);
        mtg.handleBidder();
        ShadowLooper.idleMainLooper();
        assertTrue(mtg.handle(1));
        // The native load fetches its image over HTTP on another thread, so the test waits for
        // "loaded" rather than one idle.
        await(() -> heardLast("loaded"));
        // Exactly one fetch, of the image path, reached the server before the load was reported.
        assertEquals(asList("/ad.png"), served);
        View view = show(mtg);
        assertSize(view, MATCH_PARENT, WRAP_CONTENT);
        NativeAdRenderer renderer = (NativeAdRenderer) view;
        assertNotNull(((ImageView) renderer.findViewById(renderer.getMediaViewResId())).getDrawable());
        assertEquals("app of nat-unit", ((TextView) renderer.findViewById(renderer.getTitleResId())).getText().toString());
        view.performClick();
        // price=800 in the query is heard as 0.8.
        assertEquals(asList("price 0.8", "loaded", "shown", "clicked"), heard);
    }

    @Test
    public void mintegralS2sBanner_loadsThePayloadAndCallsTheWinUrl() throws Exception {
        MintegralS2SBannerAdapter mtg = banner(MintegralS2SBannerAdapter.class, 789, "mtg-app,mtg-key,s2s-unit", AdsBidType.S2S);
        JsonObject sent = bidRound(mtg, 2.5, true);
        // The S2S token here is built from the app's package name.
        assertEquals("buyer-" + activity.getPackageName(), sent.get("token").getAsString());
        // The request names platId 15, not the adapter's own plat id 789.
        assertEquals("15", sent.get("platId").getAsString());
        await(() -> served.isEmpty() ? null : served);
        // The win notice is fetched with the macro replaced by bidRound's second price, 0.5.
        assertEquals(asList("/win?price=0.5"), served);
        assertTrue(mtg.handle(1));
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Mintegral.loadFromBid payload-s2s-unit"), StandIn.calls("Mintegral.loadFromBid"));
        View view = show(mtg);
        assertSize(view, MATCH_PARENT, 112);
        view.performClick();
        assertEquals(asList("price 2.5", "loaded", "shown", "clicked"), heard);
    }

    @Test
    public void mintegralS2sNativeBanner_rendersThePayloadAndCallsTheLossUrl() throws Exception {
        MintegralS2sNativeBannerAdapter mtg = banner(MintegralS2sNativeBannerAdapter.class, 136,
                "mtg-app,mtg-key,s2s-native?image=" + serverUrl + "/media.png", AdsBidType.S2S);
        // A lost auction: only the loss URL is expected, also at price 0.5.
        bidRound(mtg, 0.9, false);
        await(() -> served.isEmpty() ? null : served);
        assertEquals(asList("/loss?price=0.5"), served);
        assertTrue(mtg.handle(1));
        await(() -> heardLast("loaded"));
        // Only the start of the call is checked, since the recorded call carries more after the
        // payload.
        assertTrue(StandIn.calls("Mintegral.bidLoad").get(0).startsWith("Mintegral.bidLoad payload-s2s-native"));
        show(mtg).performClick();
        assertEquals(asList("price 0.9", "loaded", "shown", "clicked"), heard);
    }

    @Test
    public void unityVungleAndMolocoBanners_loadShowAndClick() throws Exception {
        Object[][] cases = {{UnityBannerAdapter.class, 642, "game-id,unity-banner"},
                {VungleBannerAdapter.class, 111, "vungle-app,vungle-banner"},
                {MolocoBannerAdapter.class, 283, "moloco-key,moloco-banner"}};
        for (Object[] each : cases) {
            BaseBannerAdapter adapter = requested(each);
            show(adapter).performClick();
            // The class as message tells which case failed.
            assertEquals(each[0].toString(), asList("loaded", "shown", "clicked"), heard);
        }
        // Unity and Vungle are expected to request 320x50 banners, whatever the container's width.
        assertEquals(asList("Unity.banner unity-banner 320x50"), StandIn.calls("Unity.banner"));
        assertEquals(asList("Vungle.banner vungle-banner 320x50"), StandIn.calls("Vungle.banner"));
    }

    @Test
    public void vungleS2sBanner_loadsTheMarkupAndItsEndCloses() throws Exception {
        VungleS2SBannerAdapter vungle = banner(VungleS2SBannerAdapter.class, 790, "vungle-app,vungle-s2s", AdsBidType.S2S);
        JsonObject sent = bidRound(vungle, 1.1, true);
        assertEquals("vungle-token-" + activity.getPackageName(), sent.get("token").getAsString());
        // Waits for the win notice, fetched on another thread, before requesting the load.
        await(() -> served.isEmpty() ? null : served);
        assertTrue(vungle.handle(1));
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Vungle.markup payload-vungle-s2s"), StandIn.calls("Vungle.markup"));
        View view = show(vungle);
        view.performClick();
        // As with Max, a long click is what raises "closed" here.
        view.performLongClick();
        assertEquals(asList("price 1.1", "loaded", "shown", "clicked", "closed"), heard);
    }

    @Test
    public void badUnitIds_failTheRequest() throws Exception {
        Object[][] cases = {{MaxBannerAdapter.class, 760, "fail-unit"},
                {MintegralBannerAdapter.class, 661, "mtg-app,mtg-key,fail-unit"},
                {UnityBannerAdapter.class, 642, "game-id,fail-banner"},
                {VungleBannerAdapter.class, 111, "vungle-app,fail-banner"},
                {MolocoBannerAdapter.class, 283, "moloco-key,fail-banner"}};
        for (Object[] each : cases) {
            BaseBannerAdapter adapter = requested(each);
            // Each bad id gives exactly one event, a failure, and no "loaded".
            assertEquals(each[0].toString(), 1, heard.size());
            assertTrue(heard.get(0), heard.get(0).startsWith("failed "));
            assertEquals(false, adapter.isLoaded());
        }
    }

    @Test
    public void pauseResumeAndFinish_theViewLeavesTheRootAndTheSdkViewIsDestroyed() throws Exception {
        Object[][] cases = {{MaxBannerAdapter.class, 760, "max-unit", "AppLovin.destroy max-unit"},
                {MintegralBannerAdapter.class, 661, "mtg-app,mtg-key,mtg-unit", "Mintegral.release mtg-unit"},
                {VungleBannerAdapter.class, 111, "vungle-app,vungle-banner", "Vungle.finish vungle-banner"},
                {MolocoBannerAdapter.class, 283, "moloco-key,moloco-banner", "Moloco.destroy moloco-banner"}};
        for (Object[] each : cases) {
            BaseBannerAdapter adapter = requested(each);
            View view = show(adapter);
            adapter.onPause();
            // Only Max is checked for hiding its view on pause; every case must be visible after
            // resume.
            if (adapter instanceof MaxBannerAdapter) {
                assertEquals(View.GONE, view.getVisibility());
            }
            adapter.onResume();
            assertEquals(View.VISIBLE, view.getVisibility());
            // finish must take the view out of root and make exactly one destroy, release or
            // finish call for the unit.
            adapter.finish();
            assertEquals(0, root.getChildCount());
            assertEquals(asList((String) each[3]), StandIn.calls((String) each[3]));
        }
        // Of these adapters, only the Mintegral banner is checked for SDK pause and resume calls.
        assertEquals(asList("Mintegral.pause mtg-unit"), StandIn.calls("Mintegral.pause"));
        assertEquals(asList("Mintegral.resume mtg-unit"), StandIn.calls("Mintegral.resume"));
    }

    /** The base's rules through the Mintegral C2S banner (it bids, then loads the bid). */
    @Test
    public void baseRules_firstOutcomeTimeoutStopLoadAndFloor() throws Exception {
        String ids = "mtg-app,mtg-key,c2s-unit?price=1500";
        MintegralC2sBannerAdapter late = banner(MintegralC2sBannerAdapter.class, 326, ids, AdsBidType.C2S);
        late.handleBidder();
        ShadowLooper.idleMainLooper();
        // The timeout is set after the bid but before handle, so the load request times out at
        // once.
        late.adPlatConfig.reqOutTime = 0;
        late.handle(1);
        ShadowLooper.idleMainLooper();
        // The SDK load still happens once, but its success comes after the timeout and must not be
        // heard.
        assertEquals(1, StandIn.calls("Mintegral.loadFromBid").size());
        assertEquals("only the timeout, not the later load", asList("price 1.5", "failed time out"), heard);

        heard.clear();
        MintegralC2sBannerAdapter unbid = banner(MintegralC2sBannerAdapter.class, 326, ids, AdsBidType.C2S);
        // No handleBidder, so there is no bid to load, and only the 3000 ms timeout can answer.
        unbid.adPlatConfig.reqOutTime = 3000;
        unbid.handle(1);
        // At 2900 ms nothing is heard; the next 100 ms reach the timeout exactly.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(asList(), heard);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("no bid, so no load answers", asList("failed time out"), heard);

        heard.clear();
        MintegralC2sBannerAdapter stopped = banner(MintegralC2sBannerAdapter.class, 326, ids, AdsBidType.C2S);
        stopped.handleBidder();
        ShadowLooper.idleMainLooper();
        stopped.handle(1);
        // stopLoad right after handle drops the pending load: 20 s of looper time bring no load or
        // timeout event.
        stopped.stopLoad();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(asList("price 1.5"), heard);
        assertEquals(false, stopped.isLoaded());

        heard.clear();
        // Clears the earlier cases' SDK calls so that the loss list holds only this adapter's
        // notice.
        StandIn.clear();
        MintegralC2sBannerAdapter low = banner(MintegralC2sBannerAdapter.class, 326, ids, AdsBidType.C2S);
        // The floor of 2 is above the bid's 1.5, so the bid is reported as 0.0 and a loss notice
        // goes out.
        low.adPlatConfig.floorPrice = 2;
        low.handleBidder();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("price 0.0"), heard);
        assertEquals(asList("Mintegral.loss token-c2s-unit price not highest"), StandIn.calls("Mintegral.loss"));
    }
}
