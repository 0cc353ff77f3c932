/*
 * Loads and shows IronSource demand-only interstitials for platform id 647. startRequestAd reads
 * an "appKey,instanceId" pair from the config and initializes the SDK through the
 * IronSourceManager singleton. Only on init success does it ask the manager to load that instance
 * with the shared listener. The listener turns SDK callbacks into the base adapter's notify
 * events, and startShowAd later shows the same instance on the UI thread if it is ready.
 * mInstanceID links the request, the readiness check and the show, so startRequestAd must run
 * before isLoaded or startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import utils.AdLogger;

public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

	public static final int ADPLAT_ID = 647;// 平台id
	/**
	 * Instance id taken from the second comma-separated config value; it stays null until
	 * startRequestAd parses it.
	 */
	private String mInstanceID;

	public IronSourceInterstitialAdapter(Context context,
			config.AdConfigHolder adConfigHolder, config.AdCallback adCallback,
			listener.AdLoadListener adLoadListener) {
		super(context, adConfigHolder, adCallback, adLoadListener);
	}
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
	}
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// A timeout ends this adapter through finish() instead of only logging it.
		finish();
	}

	@Override
	public boolean isLoaded() {
		return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
	}

	@Override
	public boolean startRequestAd() {

		// For example, "key123,inst7" gives appKey "key123" and instance "inst7", while a value
		// with no comma yields one element and is rejected.
		String[] temp = adPlatConfig.adIdVals.split(",");

		if (temp.length < 2) {
			return false;
		}

		String appKey = temp[0];
		mInstanceID = temp[1];

		log("广告开始 pid : "+mInstanceID);

		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
			return false;
		}

		// Requests are refused without a live, unfinished Activity, because ctx is cast to
		// Activity here and again when showing.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// When IronSource runs in mediation mode, this demand-only adapter declines the request.
		if (IronSourceManager.getInstance().isMediationMode()) {
			return false;
		}

		IronSourceManager.getInstance().initSDK(ctx,appKey,
				new BaseInitManager.SdkInitListener() {

					@Override
					public void onInitSucceed(Object o) {
						log("广告开始请求");
						IronSourceManager.getInstance().loadInterstitial(mInstanceID, listener);
					}

					@Override
					public void onInitFail(Object o) {
						notifyRequestAdFail("init fail");
					}
				});

		// true only means the request has started; success or failure arrives later through the
		// listener or notifyRequestAdFail.
		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Readiness is checked again on the UI thread; if the instance is not ready
				// nothing is shown and no event is raised, and a show exception is only logged.
				if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
					try {
						IronSource.showISDemandOnlyInterstitial(mInstanceID);
					} catch (Exception e) {

						log("show error:"+e.toString());
					}
				}

			}
		});
	}

	/**
	 * 日志输出
	 *
	 * @param msg
	 *            日志信息
	 */
	private void log(String msg) {
		String className = adPlatConfig.platId + "------Ironsource interstitial ";
		AdLogger.LogDByDebug(className + msg);
	}

	/**
	 * Passed to IronSourceManager.loadInterstitial; the instanceId arguments of its callbacks are
	 * only logged and never compared with mInstanceID.
	 */
	public IronSourceManager.IronSourceInterstitialListener listener = new IronSourceManager.IronSourceInterstitialListener(){
		@Override
		public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
			log("onInterstitialAdLoadFailed:"+instanceId+" error:"+error.getErrorMessage());
			notifyRequestAdFail(error.getErrorMessage());
		}

		@Override
		public void onInterstitialAdReady(String instanceId) {
			log("onInterstitialAdReady:"+instanceId);
			notifyRequestAdSuccess();
		}


		@Override
		public void onInterstitialAdOpened(String instanceID) {
			log("onInterstitialAdOpened:"+instanceID);
			notifyShowAd();
		}
		@Override
		public void onInterstitialAdClicked(String instanceId) {
			log("onInterstitialAdClicked:"+instanceId);
			notifyClickAd();
		}

		@Override
		public void onInterstitialAdClosed(String instanceId) {
			log("onInterstitialAdClosed:"+instanceId);
			notifyCloseAd();
		}

		@Override
		public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
			log("onInterstitialAdShowFailed:"+instanceId+" error:"+error.getErrorMessage());
			// The show error is notified first, then the close.
			notifyShowAdError(error.getErrorCode(),error.getErrorMessage());
			notifyCloseAd();//展示失败后关闭广告
		}

		@Override
		public void onAdFailedToLoad(int errorCode, String message) {

		}
		@Override
		public void onAdFailedToShow(int code, String message) {

		}
	};
}
