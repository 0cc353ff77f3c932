package com.common.game;

import android.app.Activity;

/**
 * The game's main (launcher) Activity.
 */
public class MainGameAct extends Activity {
}
