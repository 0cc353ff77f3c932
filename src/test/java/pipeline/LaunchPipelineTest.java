/*
 * Checks the order in which launch steps run when MainGameAct starts, by reading the
 * "GameTask-Chain" lines that Robolectric's ShadowLog captures. Each step logs "run
 * <name>Interceptor", and the end of the chain logs "launch steps finished". Tests steer the steps
 * through the "online_config" preferences. They move waiting steps on by answering the permission
 * request or dismissing a dialog, then idling the main looper.
 */
package pipeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.common.game.MainGameAct;

import permission.Tasks;
import task.interceptor.CertificationCheckInterceptor;
import task.interceptor.ForceUpdateCheckInterceptor;
import task.interceptor.PayGameFirstSceneInterceptor;
import task.interceptor.PermissionCheckInterceptor;

@RunWith(RobolectricTestRunner.class)
public class LaunchPipelineTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void setOnline(String key, String value) {
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Messages in the order they were logged, so comparing lists checks order as well as count.
     */
    private static List<String> chainLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameTask-Chain")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Builds the expected log; an empty name stands for the closing line, e.g.
     * steps("PermissionCheck", "") gives "run PermissionCheckInterceptor" then "launch steps
     * finished".
     */
    private static List<String> steps(String... names) {
        List<String> lines = new ArrayList<>();
        for (String name : names) {
            lines.add(name.isEmpty() ? "launch steps finished" : "run " + name + "Interceptor");
        }
        return lines;
    }

    /**
     * With upgrade_version set to "1", every step runs exactly once and the chain reaches its end
     * during setup.
     */
    @Test
    public void gameStart_runsEveryStepOnceInOrder() {
        setOnline("upgrade_version", "1");
        Robolectric.buildActivity(MainGameAct.class).setup();
        assertEquals(steps("PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "UpgradeShow",
                "PayGameFirstScene", "DevicePerformance", ""), chainLog());
    }

    /**
     * Without upgrade_version set, UpgradeShow is logged twice in a row before the remaining steps
     * continue.
     */
    @Test
    public void upgradeNotFetched_redirectsAFreshUpgradeStep() {
        Robolectric.buildActivity(MainGameAct.class).setup();
        assertEquals(steps("PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "UpgradeShow",
                "UpgradeShow", "PayGameFirstScene", "DevicePerformance", ""), chainLog());
    }

    /**
     * Registers CAMERA as a dangerous permission the package requests, so the permission step has
     * to ask for it. The two online values make the force-update and upgrade steps each wait on a
     * dialog.
     */
    @Test
    public void waitingSteps_holdTheNextUntilTheirCallback() {
        PermissionInfo camera = new PermissionInfo();
        camera.name = CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[]{CAMERA};
        setOnline("force_update_min_version", "2");
        setOnline("upgrade_version", "3");

        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        assertEquals(CAMERA, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(steps("PermissionCheck"), chainLog());

        // Result 0 is PERMISSION_GRANTED. With the chain's request code, it lets the chain move on
        // to ForceUpdateCheck, which then stops at its dialog.
        act.onRequestPermissionsResult(Tasks.REQUEST_CODE, new String[]{CAMERA}, new int[]{0});
        assertEquals(steps("PermissionCheck", "ForceUpdateCheck"), chainLog());

        ShadowDialog.getLatestDialog().dismiss();
        // The next step runs from a posted task, so the looper must be idled before the log is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(steps("PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "UpgradeShow"), chainLog());

        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(steps("PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "UpgradeShow",
                "PayGameFirstScene", "DevicePerformance", ""), chainLog());
    }

    /**
     * Destroying the activity leaves no MainGameAct, and ShadowLog.reset drops the setup's lines.
     * A hand-built chain of four steps then runs straight through, and each step writes exactly
     * one line under its own "GameTask-<name>Interceptor" tag.
     */
    @Test
    public void noMainGameAct_stepsLogAndProceedAtOnce() {
        Robolectric.buildActivity(MainGameAct.class).setup().destroy();
        ShadowLog.reset();

        new InterceptorChain(Arrays.asList(new PermissionCheckInterceptor(), new ForceUpdateCheckInterceptor(),
                new CertificationCheckInterceptor(), new PayGameFirstSceneInterceptor())).proceed();

        assertEquals(steps("PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "PayGameFirstScene", ""),
                chainLog());
        for (String step : new String[]{"PermissionCheck", "ForceUpdateCheck", "CertificationCheck", "PayGameFirstScene"}) {
            assertEquals(1, ShadowLog.getLogsForTag("GameTask-" + step + "Interceptor").size());
        }
    }
}
