/*
 * Writes ad-module messages to Logcat under one tag. The debug-only variant looks up the
 * application Context and checks the debuggable flag on every call, so it stays silent until a
 * Context is available.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.AppContextProvider;

/**
 * The ad modules' log (tag "AdLogger"). LogDByDebug writes only in a debuggable build.
 */
public class AdLogger {
    private static final String TAG = "AdLogger";

    public static void LogDByDebug(String msg) {
        Context context = AppContextProvider.getContext();
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, msg);
        }
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
