package example;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.launch.LaunchDayTracker;
import app.login.LoginSdkManager;
import com.common.game.MainGameAct;
import com.common.route.account.AccountLoginProvider;
import locator.ServiceLocator;
import login.LoginView;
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
     * Login: against the login stand-in that the start runs, a tourist logs in through the
     * AccountLoginProvider, the game reads the state, keeps a value in the cloud, pulls it back
     * and logs out.
     */
    @Test
    public void login() throws Exception {
        MainGameAct act = AppStart.start();
        AccountLoginProvider account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        List<Integer> heard = new CopyOnWriteArrayList<>();
        LoginSdkManager.getInstance().setStatusListener((status, text) -> {
            System.out.println("Game hears: status " + status + " \"" + text + "\"");
            heard.add(status);
        });
        account.loginComStatic(0, "0");
        ViewGroup notice = (ViewGroup) await(() -> act.getWindow().getDecorView().findViewWithTag("login_status_tag"));
        System.out.println("Player sees \"" + ((TextView) notice.getChildAt(0)).getText() + "\" and closes it");
        ((LoginView) notice).finish();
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
