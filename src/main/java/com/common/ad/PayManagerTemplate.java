package com.common.ad;

import android.app.Activity;

import app.launch.Logger;

/**
 * The pay module's launch hook.
 */
public class PayManagerTemplate {
    private static final PayManagerTemplate instance = new PayManagerTemplate();

    private PayManagerTemplate() {
    }

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    /**
     * Records that the game's first scene has loaded, so pay may start.
     */
    public void initInGameFirstSceneLoadEnd(Activity activity) {
        Logger.log("PayModule-PayManagerTemplate", "first scene loaded in " + activity.getClass().getSimpleName());
    }
}
