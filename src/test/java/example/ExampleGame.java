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
