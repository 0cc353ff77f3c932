/*
 * Starts the launch steps from the launcher Activity's onCreate. It hands six interceptors, in a
 * fixed order, to an InterceptorChain and starts it. It brackets that start with the gameActTag
 * timing of DbtTracker. Permission results come back through onRequestPermissionsResult and go to
 * Tasks.
 */
package com.common.game;

import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;

import dbt.DbtTracker;
import permission.Tasks;
import pipeline.InterceptorChain;
import task.interceptor.CertificationCheckInterceptor;
import task.interceptor.DevicePerformanceInterceptor;
import task.interceptor.ForceUpdateCheckInterceptor;
import task.interceptor.PayGameFirstSceneInterceptor;
import task.interceptor.PermissionCheckInterceptor;
import task.interceptor.UpgradeShowInterceptor;

/**
 * The game's main (launcher) Activity; its creation, which it times, starts the launch steps.
 */
public class MainGameAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timing starts only after super.onCreate, so the platform's own Activity setup is left
        // out of gameActTag.
        DbtTracker.onStart(DbtTracker.gameActTag);
        // The list order is the order the steps are handed to the chain.
        new InterceptorChain(Arrays.asList(
                new PermissionCheckInterceptor(),
                new ForceUpdateCheckInterceptor(),
                new CertificationCheckInterceptor(),
                new UpgradeShowInterceptor(),
                new PayGameFirstSceneInterceptor(),
                new DevicePerformanceInterceptor())).proceed();
        // The end mark falls once proceed returns, so it measures only what the chain does
        // synchronously.
        DbtTracker.onEnd(DbtTracker.gameActTag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code goes on to Tasks; the permission names and grant results are
        // dropped here.
        Tasks.onRequestPermissionsResult(requestCode);
    }

    public Activity getAct() {
        return this;
    }
}
