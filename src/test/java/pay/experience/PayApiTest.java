/*
 * Runs the pay API end to end against a local PayServer under Robolectric. Each test makes a call
 * with an Answer as its callback and waits on it. It then checks both the decoded answer and the
 * form fields the server recorded for that request path. Retry tests set server.failNext so the
 * first requests fail, and count the requests through server.paths. The online helper writes the
 * "online_config" shared preferences, from which switches such as network_switch and the
 * remove-new-order flags are read. PayApi.baseUrl is static, so it is set again before every test.
 */
package pay.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.common.ad.googlepay.QuerySubsRequest.QueryItem;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.SubsStatusQuery;
import com.common.game.MainGameAct;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusOut;
import com.common.pay.response.PayQryRefundProductOut;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppContextProvider;
import app.launch.ConfigStore;
import server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PayServer server;

    /**
     * A fresh server for every test, with baseUrl pointed at it after it starts. A test that
     * changes baseUrl, as the order status test does, only affects itself because this runs again
     * before the next test.
     */
    @Before
    public void startServer() throws Exception {
        server = new PayServer();
        PayApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, also one that failed, so each server is stopped before
        // the next one is made.
        server.stop();
    }

    /**
     * commit() writes synchronously, so the value is in place before the next PayApi call reads
     * it.
     */
    private void online(String key, String value) {
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Fields of the first request the server received on path; a later request on the same path is
     * read by index, as the fix-order test does with get(1).
     */
    private Map<String, String> sent(String path) {
        return server.received(path).get(0);
    }

    /**
     * Covers three outcomes of qryPayStatus. The list "A1,A2" comes back as two orders in that
     * order, each with pay status "0". An empty order list is answered through onFailed with code
     * "1001". A reply from under "/unknown" ends in SERVER_ERR with no data.
     */
    @Test
    public void orderStatus_twoOrdersUnpaid_emptyReplyOrBadCodeFails() throws Exception {
        Answer<PayQryStatusOut> status = new Answer<>();
        PayApi.qryPayStatus("A1,A2", status);
        List<PayQryStatusOut.OrderStatus> orders = status.await().data.getOrders();
        assertEquals("A2", orders.get(1).getOrderNo());
        assertEquals(2, orders.size());
        for (PayQryStatusOut.OrderStatus order : orders) {
            assertEquals("0", order.getPayStatus());
        }
        assertEquals("10001", sent("/PayServer/pay/qryOrderStatus.do").get("appId"));

        Answer<PayQryStatusOut> badCode = new Answer<>();
        PayApi.qryPayStatus("", badCode);
        assertEquals("1001", badCode.await().code);

        // Only the host part of the server URL is kept for the next call; startServer restores
        // baseUrl for the following test.
        PayApi.baseUrl = server.baseUrl() + "/unknown";
        Answer<PayQryStatusOut> empty = new Answer<>();
        PayApi.qryPayStatus("A1", empty);
        assertEquals(ErrorCode.SERVER_ERR.code, empty.await().code);
        assertNull(empty.data);
    }

    /**
     * createNewOrderNoExtraParams still sends extraParams, as an empty string rather than leaving
     * it out.
     */
    @Test
    public void newOrder_throughPayExperience() throws Exception {
        Answer<PayNewOrderOut> order = new Answer<>();
        PayApi.createNewOrderNoExtraParams(app, "coins_100", "1", "100 coins", 0.99f, "USD", "x", order);
        assertEquals("order-1", order.await().data.getOrderNo());
        Map<String, String> sent = sent("/PayServer/pay/newOrder.do");
        assertEquals("coins_100", sent.get("prodId"));
        assertEquals("", sent.get("extraParams"));
    }

    /**
     * With failNext = 2 the first two requests fail and the third succeeds, so the success needs
     * two retries and server.paths ends with 3 entries. Answer.await moves the main looper's clock
     * forward one second per turn, which lets the delayed retries run within its 10 s wait.
     */
    @Test
    public void experience_retriedUntilServerIsUp() throws Exception {
        server.failNext = 2;
        Answer<NetResultBean> answer = new Answer<>();
        PayApi.requestExperience("key", "buy_tip", "1", "pop", 1, "s1", 0, "{}", answer);
        assertEquals("0", answer.await().data.getCode());
        assertEquals(3, server.paths.size());
        assertEquals("buy_tip", sent("/PayServer/pay/upExperience.do").get("eventName"));
    }

    /**
     * By default, 100 forced failures stop after 4 requests (one try plus three retries). The call
     * ends in NET_ERR and no toast is shown.
     */
    @Test
    public void experience_retryLimitFollowsNetworkSwitch() throws Exception {
        server.failNext = 100;
        Answer<NetResultBean> switchOn = new Answer<>();
        PayApi.requestExperience("key", "buy_tip", "1", "pop", 1, "s1", 0, "{}", switchOn);
        assertEquals(ErrorCode.NET_ERR.code, switchOn.await().code);
        assertEquals(4, server.paths.size());
        assertEquals(0, ShadowToast.shownToastCount());

        // With network_switch "0" the limit becomes 11 requests, and the network error toast is
        // shown once per request, 11 times. The toast count needs no reset, because the first call
        // showed none.
        online("network_switch", "0");
        // Cleared so the count of 11 covers only the second call.
        server.paths.clear();
        Answer<NetResultBean> switchOff = new Answer<>();
        PayApi.requestExperience("key", "buy_tip", "1", "pop", 1, "s1", 0, "{}", switchOff);
        assertEquals(ErrorCode.NET_ERR.code, switchOff.await().code);
        assertEquals(11, server.paths.size());
        assertEquals(11, ShadowToast.shownToastCount());
        assertEquals(app.getString(com.common.common.R.string.base_pay_network_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * failNext = 1 makes the pay upload fail once and then succeed, giving 2 requests; the float
     * 0.99f is sent as the text "0.99". upSendStatus posts to upSendResultNew.do. The "1" passed
     * to upResendResult goes out as its result field.
     */
    @Test
    public void uploads_recordedAndAnsweredZero() throws Exception {
        Robolectric.buildActivity(MainGameAct.class).setup();
        server.failNext = 1;
        Answer<NetResultBean> pay = new Answer<>();
        PayApi.upPayStatus("order-1", "1", "gp-1", "ok", "receipt", 0.99f, "USD", "1", 1, pay);
        assertEquals("0", pay.await().data.getCode());
        assertEquals(2, server.paths.size());
        assertEquals("0.99", sent("/PayServer/pay/upPayResultNew.do").get("amount"));

        Answer<NetResultBean> send = new Answer<>();
        PayApi.upSendStatus("order-1", "1", "gp-1", "ok", "receipt", send);
        assertEquals("0", send.await().data.getCode());
        Answer<NetResultBean> resend = new Answer<>();
        PayApi.upResendResult("order-1", "1", "", resend);
        assertEquals("0", resend.await().data.getCode());
        assertEquals("order-1", sent("/PayServer/pay/upSendResultNew.do").get("orderNo"));
        assertEquals("1", sent("/PayServer/pay/upResendResult.do").get("result"));
    }

    /**
     * With no login cached, qryFixOrder is sent with an empty userId rather than no field.
     */
    @Test
    public void fixOrder_sendsCachedLoginUserId() throws Exception {
        Answer<PayQryFixOrderOut> noUser = new Answer<>();
        PayApi.queryFixOrder(app, noUser);
        assertEquals("0", noUser.await().data.getCode());
        assertEquals("", sent("/PayServer/pay/qryFixOrder.do").get("userId"));

        // Builds the cached login the way queryFixOrder expects to read it: AES/CBC/PKCS5Padding
        // over the JSON, then Base64 without line breaks, stored under "login_user_info".
        // Arrays.copyOf pads or cuts the key bytes to exactly 16, the AES-128 key length.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        byte[] user = cipher.doFinal("{\"userId\":\"u42\"}".getBytes(StandardCharsets.UTF_8));
        ConfigStore.getInstance().putString("login_user_info", Base64.encodeToString(user, Base64.NO_WRAP));
        Answer<PayQryFixOrderOut> withUser = new Answer<>();
        PayApi.queryFixOrder(app, withUser);
        withUser.await();
        // Index 1 is the second request on this path; index 0 is the one from the call without a
        // user.
        assertEquals("u42", server.received("/PayServer/pay/qryFixOrder.do").get(1).get("userId"));
    }

    /**
     * Each upload is awaited before the next, so r-1 and r-2 reach the server in that order. The
     * refund list returns them in upload order. Finishing r-1 leaves only r-2 in the next listing.
     */
    @Test
    public void refunds_listedThenOneFinished() throws Exception {
        Robolectric.buildActivity(MainGameAct.class).setup();
        for (String orderNo : new String[] {"r-1", "r-2"}) {
            Answer<NetResultBean> up = new Answer<>();
            PayApi.upPayStatus(orderNo, "1", "gp", "ok", "receipt", 1f, "USD", "1", 1, up);
            up.await();
        }
        Answer<PayQryRefundProductOut> list = new Answer<>();
        PayApi.queryRefundProduct(app, list);
        assertEquals(Arrays.asList("r-1", "r-2"), list.await().data.getOrderNos());

        Answer<NetResultBean> finish = new Answer<>();
        PayApi.upRefundProductResult("r-1", finish);
        assertEquals("0", finish.await().data.getCode());
        Answer<PayQryRefundProductOut> after = new Answer<>();
        PayApi.queryRefundProduct(app, after);
        assertEquals(Arrays.asList("r-2"), after.await().data.getOrderNos());
    }

    /**
     * The answer is worked out in layers. With the A/B key "b" the feature is off, even though the
     * online flag is "1". With the A/B key cleared it is on, and "V1" is stored as the version. It
     * stays on after the online flag is cleared, because the cached value is reused. After a cache
     * reset it is off, and "0" is stored. Setting the online flag back to "1" and resetting the
     * cache still gives false.
     */
    @Test
    public void removeNewOrder_abThenCacheThenStoreThenOnline() throws Exception {
        // The cache is a private static field, so reflection with a null instance clears it; the
        // next isRemoveNewOrderEnabled call then works the answer out again instead of returning
        // the cached one.
        Field cache = PayApi.class.getDeclaredField("cachedRemoveNewOrderFlag");
        cache.setAccessible(true);
        cache.set(null, null);
        online("enable_remove_new_order_ab", "b");
        online("enable_remove_new_order", "1");
        assertFalse(PayApi.isRemoveNewOrderEnabled());

        online("enable_remove_new_order_ab", "");
        assertTrue(PayApi.isRemoveNewOrderEnabled());
        assertEquals("V1", ConfigStore.getInstance().getString("enableRemoveNewOrderVer", ""));
        online("enable_remove_new_order", "");
        assertTrue(PayApi.isRemoveNewOrderEnabled());

        cache.set(null, null);
        assertFalse(PayApi.isRemoveNewOrderEnabled());
        assertEquals("0", ConfigStore.getInstance().getString("enableRemoveNewOrder", ""));
        online("enable_remove_new_order", "1");
        cache.set(null, null);
        assertFalse(PayApi.isRemoveNewOrderEnabled());
    }

    /**
     * The answer keeps the order of the query items, reports code "0000" with both subscriptions
     * inactive, and the request carries this device's dbtId.
     */
    @Test
    public void subscriptions_allInactive() throws Exception {
        Answer<QuerySubsResponse> answer = new Answer<>();
        SubsStatusQuery.querySubsStatus(Arrays.asList(new QueryItem("vip_month", "t1"), new QueryItem("vip_year", "t2")), answer);
        List<QuerySubsResponse.SubsStatus> subs = answer.await().data.getSpList();
        assertEquals("0000", answer.data.getCode());
        assertEquals(2, subs.size());
        assertEquals("vip_year", subs.get(1).getProductId());
        assertFalse(subs.get(0).isActive() || subs.get(1).isActive());
        assertEquals(AppContextProvider.getDbtId(), sent("/PayServer/publish/querySubStatus.do").get("dbtId"));
    }

    /**
     * The report ends in onFailed with NET_ERR before any request reaches the server, so
     * server.paths stays empty.
     */
    @Test
    public void testDeviceReport_hiddenUrlEndsInOnFailed() throws Exception {
        Answer<NetResultBean> answer = new Answer<>();
        PayApi.reportTestDevice(answer);
        assertEquals(ErrorCode.NET_ERR.code, answer.await().code);
        assertTrue(server.paths.isEmpty());
    }

    /**
     * Version "3.0" adds five x-dbt headers and a 30000 ms timeout. "2.2" adds no headers and
     * keeps 10000 ms. Volley's getCurrentTimeout gives the timeout before any retry has raised it.
     */
    @Test
    public void versionedRequest_version3CarriesHeadersAndLongerTimeout() throws Exception {
        PayNetClient.VersionedRequest v3 = new PayNetClient.VersionedRequest(Request.Method.POST, "http://127.0.0.1/",
                "3.0", "apiVer", new HashMap<>(), null, null);
        Map<String, String> headers = v3.getHeaders();
        assertEquals("1.0", headers.get("x-dbt-appVer"));
        assertEquals(AppContextProvider.getDbtId(), headers.get("x-dbt-dbtid"));
        assertEquals(AppContextProvider.getDeviceId(false), headers.get("x-dbt-deviceId"));
        assertEquals("com.common.common", headers.get("x-dbt-pkg"));
        assertEquals("googlepay", headers.get("x-dbt-payChnl"));
        assertEquals(30000, v3.getRetryPolicy().getCurrentTimeout());

        PayNetClient.VersionedRequest v2 = new PayNetClient.VersionedRequest(Request.Method.POST, "http://127.0.0.1/",
                "2.2", "apiVer", new HashMap<>(), null, null);
        assertTrue(v2.getHeaders().isEmpty());
        assertEquals(10000, v2.getRetryPolicy().getCurrentTimeout());
    }
}
