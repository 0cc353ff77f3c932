/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook Login, a sign-in service): the
 * sign-in that LoginManager started waits here until the host relays the activity result.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    private Runnable waiting;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Set by LoginManager: what the sign-in answers once the activity result arrives.
     */
    public void await(Runnable answer) {
        waiting = answer;
    }

    /**
     * The activity result: the waiting sign-in answers, once. False when none waits.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Runnable answer = waiting;
        waiting = null;
        if (answer == null) {
            return false;
        }
        answer.run();
        return true;
    }
}
