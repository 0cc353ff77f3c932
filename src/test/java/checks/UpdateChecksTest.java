/*
 * Checks three launch-time gates against values in the online_config SharedPreferences: the
 * forced-update dialog, the upgrade check and the runtime-permission task. Callbacks add the codes
 * they receive to results. setOnline writes with commit, so each value is in place before the next
 * check reads it.
 */
package checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.common.game.MainGameAct;

import permission.Tasks;

@RunWith(RobolectricTestRunner.class)
public class UpdateChecksTest {
    private final List<Integer> results = new ArrayList<>();

    private void setOnline(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    @Test
    public void forceUpdate_dialogOnlyBelowMinimumVersion() {
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        // Dialogs shown while the activity starts are counted first, so only the ones this check
        // opens are compared.
        int dialogsAtStart = ShadowDialog.getShownDialogs().size();

        setOnline("force_update_min_version", "1");
        // With a minimum of "1" no dialog opens, and the callback receives RESULT_NO_DIALOG.
        ForceUpdateManager.checkForceUpdate(act, results::add);
        assertEquals(dialogsAtStart, ShadowDialog.getShownDialogs().size());

        setOnline("force_update_min_version", "2");
        ForceUpdateManager.checkForceUpdate(act, results::add);
        // With "2" one dialog opens, and the results list shows no second result while it stands.
        assertEquals(dialogsAtStart + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of(UpgradeManager.RESULT_NO_DIALOG), results);
    }

    @Test
    public void upgrade_notFetchedOnlyOnFirstAskWithoutValue() {
        Robolectric.buildActivity(MainGameAct.class).setup();
        // Both checks report RESULT_NO_DIALOG: the first runs with no upgrade_version value, the
        // second with "1".
        UpgradeManager.checkUpgrade(results::add);
        setOnline("upgrade_version", "1");
        UpgradeManager.checkUpgrade(results::add);
        assertEquals(List.of(UpgradeManager.RESULT_NO_DIALOG, UpgradeManager.RESULT_NO_DIALOG), results);
    }

    @Test
    public void permissions_grantedOrNotRuntimeAreNotAsked() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        // The app requests camera and network state, but only camera gets a PermissionInfo marked
        // dangerous, and camera is then granted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{camera.name, "android.permission.ACCESS_NETWORK_STATE"};
        shadowOf(app).grantPermissions(camera.name);
        // get() without setup builds the activity without running its lifecycle.
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).get();

        // With nothing left to ask, Tasks.run calls the task at once and requests no permission.
        Tasks.run(act, () -> results.add(0));
        assertEquals(List.of(0), results);
        assertNull(shadowOf(act).getLastRequestedPermission());
    }
}
