package base;

import android.content.Intent;

/**
 * Receives the result of an Activity it started; subclasses that start one override
 * onActivityResult.
 */
public abstract class ActivityResultHandler {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
