package com.ads.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import utils.AdLogger;

/**
 * Starts one ad SDK once per process. The first initSDK call keeps its id (FIRSTID) and starts the
 * SDK (initPlatforSDK); calls made while it runs wait for the same result; after success every
 * later call hears success at once. A failure lets the next call start the SDK again.
 */
public abstract class BaseInitManager {
    protected String TAG = "BaseInitManager ";
    protected String FIRSTID;
    protected String initErrorMsg;

    private boolean isInit;
    private boolean isIniting;
    private Object initResult;
    private final List<SdkInitListener> listeners = new ArrayList<>();

    public interface SdkInitListener {
        void onInitSucceed(Object initObject);

        void onInitFail(Object initObject);
    }

    /**
     * Starts the SDK with id, or joins the start under way; listener (may be null) hears the
     * result.
     */
    public void initSDK(Context ctx, String id, SdkInitListener listener) {
        boolean inited;
        Object result;
        synchronized (this) {
            inited = isInit;
            if (!inited) {
                if (listener != null) {
                    listeners.add(listener);
                }
                if (isIniting) {
                    log("initSDK: start under way, waiting");
                    return;
                }
                isIniting = true;
                FIRSTID = id;
            }
            result = initResult;
        }
        if (inited) {
            if (listener != null) {
                listener.onInitSucceed(result);
            }
            return;
        }
        log("initPlatforSDK id: " + id);
        initPlatforSDK(ctx);
    }

    public synchronized boolean isInit() {
        return isInit;
    }

    /**
     * Starts the SDK with FIRSTID; it answers through OnInitSuccess or OnInitFaile.
     */
    public abstract void initPlatforSDK(Context ctx);

    /**
     * Passes the app's privacy answers (age, consent) to the SDK; run after each successful start.
     * SDKs without such settings keep this default, which passes nothing.
     */
    public void updatePrivacyStates() {
    }

    protected void OnInitSuccess(Object result) {
        List<SdkInitListener> waiting;
        synchronized (this) {
            isInit = true;
            isIniting = false;
            initResult = result;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        log("init success");
        updatePrivacyStates();
        for (SdkInitListener listener : waiting) {
            listener.onInitSucceed(result);
        }
    }

    protected void OnInitFaile(Object error) {
        List<SdkInitListener> waiting;
        synchronized (this) {
            isIniting = false;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        log("init fail: " + error + (initErrorMsg != null ? " " + initErrorMsg : ""));
        for (SdkInitListener listener : waiting) {
            listener.onInitFail(error);
        }
    }

    protected void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }
}
