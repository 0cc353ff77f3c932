/*
 * Starts MainGameAct and checks that UserApp.curApp and AppContextProvider both report the
 * Robolectric-created UserApp, and that ActivityManager and AppContextProvider both hold the
 * started activity as current.
 */
package com.common.common;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.ActivityManager;
import app.AppContextProvider;

import com.common.game.MainGameAct;

@RunWith(RobolectricTestRunner.class)
public class UserAppTest {

    @Test
    public void launch_givesMainGameActAndUserApp() {
        // setup runs create, start and resume before the registrations are checked.
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), UserApp.curApp());
        assertSame(UserApp.class, AppContextProvider.getContext().getClass());
        assertSame(UserApp.curApp(), AppContextProvider.getContext());
        assertSame(act, ActivityManager.getInstance().getCurrentActivity());
        assertSame(act, AppContextProvider.getInstance().getCurrentActivity());
    }
}
