/*
 * Requests and shows AppLovin MAX app-open ads as either a waterfall slot or a client-side bidder,
 * and isBidding() chooses the path. startRequestAd validates the config pid and initializes
 * AppLovin through AppLovinSdkManager. loadAd then builds a fresh MaxAppOpenAd wired to the load
 * and revenue listeners. On load, the winning network decides which child placement, virtual ids
 * and extra report parameters apply, and the adapter reports either a bid price or plain success.
 * Revenue callbacks report prices and creative ids, and the final revenue report is posted to the
 * main looper after a delay.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import bidding.BiddingPriceManager;
import app.launch.ConfigUtil;
import config.VirIdsBean;
import listeners.AdEventListener;
import utils.AdLogger;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidHelper;
import utils.PurchaseReportUtil;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class MaxHotSplashAdapter extends BaseSplashAdapter {
	public static final int ADPLAT_ID = 760;// 平台id
	public static final int ADPLAT_C2S_ID = 859;// c2s平台id

	private final static String TAG = "------Max HotSplash ";

	private MaxAppOpenAd mMaxAppOpenAd;
	/**
	 * MAX ad unit id, taken as the first comma-separated config value; it is used for loading and
	 * passed as the parent in pid lookups and price reports.
	 */
	private String mPid;

	//上报的子渠道id
	private String childPlacementId;

	public MaxHotSplashAdapter(ViewGroup viewGroup,
			Context context,
			config.AdConfigHolder adzConfig, config.AdCallback adPlatConfig,
							   AdEventListener adListener) {
		super(viewGroup, context, adzConfig, adPlatConfig, adListener);
	}

	@Override
	public int getMediationType() {
		return 3;
	}

	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}


	@Override
	public double getSDKPrice() {
		// A negative revenue is reported as 0, and the value stays 0 until a load completes.
		return ecpm > 0 ? ecpm : 0;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean isLoaded() {
		return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
	}
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
	}
	public void reportChildBidRequest() {
		// Reports one bid request for each virtual id flagged bidding == 1, passing the parent
		// platId; a null or empty list reports nothing.
		List<VirIds> list = adPlatConfig.admobPlatVirIds;
		if(list == null || list.isEmpty()){
			return;
		}
		for(VirIds childVid : list){
			if(childVid.getBidding() == 1){
				reportBidPriceRequest(childVid.getPlatformId(),childVid.getAdzPlat(),childVid.getVirId(),3,adPlatConfig.platId);
			}
		}
	}
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
	}

	@Override
	public boolean startRequestAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Clears the parameters left from the previous load so a new load cannot report a stale
		// network's ids.
		if(extraReportParameter.size()>0){
			extraReportParameter.clear();
		}
		// An empty config gives one empty string, which the isEmpty check below rejects; values
		// after the first comma are ignored.
		String[] adIdVals = adPlatConfig.adIdVals.split(",");

		if (adIdVals.length < 1) {
			return false;
		}

		mPid = adIdVals[0];

		log("广告开始 pid : "+mPid);

		if (TextUtils.isEmpty(mPid)) {
			return false;
		}

		// The network name and creative id are cleared so values from an earlier ad do not carry
		// over.
		adNetWorkName = "";
		setCreativeId("");
		AppLovinSdk signalSdk = AppLovinSdkManager.getInstance().getApplovinSdk(ctx);
		// Marks the shared AppLovin SDK instance as MAX-mediated before initialization runs.
		signalSdk.setMediationProvider("max");//Max mediation调用

		AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
			@Override
			public void onInitSucceed(Object o) {
				// If init completes after the Activity has closed, nothing is loaded and no
				// failure is reported.
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return;
				}
				log("onInitSucceed");
				loadAd();
			}
			@Override
			public void onInitFail(Object o) {
				notifyRequestAdFail("init fail");
			}
		});
		return true;
	}

	private void loadAd() {
		// Each load destroys the previous ad object, so an earlier ready ad is dropped and
		// isLoaded stays false until the new one loads.
		if (mMaxAppOpenAd != null) {
			mMaxAppOpenAd.destroy();
			mMaxAppOpenAd = null;
		}
		// Reset so that getSDKPrice reads 0 until onAdLoaded stores the new revenue.
		ecpm = 0;
		mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
		mMaxAppOpenAd.setListener(maxAdListener);
		mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
		// Bidding reports both the child-placement and the union bid requests; the waterfall path
		// reports only a union request here, and its per-network request report comes later from
		// the load callbacks.
		if(isBidding()){
			reportChildBidRequest();
			reportUnionBidRequest();
		}else{
			reportUnionRequest();
		}
		// The creative id arrives asynchronously and is stored on the adapter, where the delayed
		// revenue report reads it.
		mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
			@Override
			public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
				log("creativeId:"+creativeId);
				setCreativeId(creativeId);
			}
		});
		mMaxAppOpenAd.loadAd();
		setRotaRequestTime();
	}

	@Override
	public void startShowAd() {
		log("startShowAd ");
		// The bid price is saved under childPlacementId, set by onAdLoaded, before the show
		// attempt, and it is saved even if the ad is no longer ready.
		BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the ad expired or was destroyed between load and show, nothing is shown and
				// no event is raised.
				if (isLoaded()) {
					mMaxAppOpenAd.showAd();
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
		String className = "";
		if (isBidding()) {
			className = adPlatConfig.platId + "------Max C2S HotSplash ";
		} else {
			className = adPlatConfig.platId + TAG;
		}
		AdLogger.LogDByDebug(className + msg);
	}

	/**
	 * Virtual id entry for the winning child placement; it is looked up on each load and may be
	 * null.
	 */
	private VirIdsBean mVirIds = null;


	/**
	 * Revenue of the last loaded ad as returned by MaxAd.getRevenue().
	 */
	private double ecpm = 0;

	private String adNetWorkName = "";
	private final static String NETWORK_NAME = "AppLovin";
	private final static String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
	/**
	 * Extra fields merged into reports and returned live by getExtraReportParameter; the map is
	 * cleared at each request.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
	/**
	 * Bidding path: the AppLovin exchange maps to platform 871 as sub-platform 3 of this platId,
	 * and plain AppLovin needs no extras. Any other network disables data reporting and takes its
	 * ids and bidding flag from mVirIds, or turns off bid reporting when mVirIds is null.
	 */
	private void setBidPlatformId(String name){
		switch (name){
			case NETWORK_NAME_EXCHANGE:
				canReportData = true;
				extraReportParameter.put("platformId",871);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId",adPlatConfig.platId);
				break;
			case NETWORK_NAME:
				canReportData = true;
				break;
			default:
				canReportData = false;
				if(mVirIds == null){
					canReportBidding = false;
					return;
				}
				canReportBidding = mVirIds.bidding == 1;
				extraReportParameter.put("platformId",mVirIds.platformId);
				extraReportParameter.put("adzPlat",mVirIds.adzPlat);
				extraReportParameter.put("adIdVals",mVirIds.virId);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId",adPlatConfig.platId);
				break;
		}
	}

	//非C2S设置上报参数
	private void setWFPlatformId(String name){
		// The exchange maps to platform 805, and only the two AppLovin names report the request
		// here; any other network only disables data reporting.
		switch (name){
			case NETWORK_NAME_EXCHANGE:
				canReportData = true;
				extraReportParameter.put("platformId",805);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId",adPlatConfig.platId);
				reportRequestAd();
				break;
			case NETWORK_NAME:
				canReportData = true;
				reportRequestAd();
				break;
			default:
				canReportData = false;
				break;
		}
	}

	private MaxAdListener maxAdListener = new MaxAdListener() {
		@Override
		public void onAdLoaded(MaxAd ad) {
								// Callbacks that arrive after a timeout or after the Activity has
								// closed are dropped, so a late load reports neither success nor a
								// price.
								if (isTimeOut) {
									return;
								}
								if (ctx == null || ((Activity) ctx).isFinishing()) {
									return;
								}

								log("onAdLoaded ");
								String mSplashLoadName = "";
								if (ad.getNetworkName() != null) {
									mSplashLoadName = ad.getNetworkName();
								}
								log("mSplashLoadName: " + mSplashLoadName);

								// Resolves the child pid from the winning network and its
								// placement, with mPid as the parent, and then the virtual ids
								// used by setBidPlatformId.
								childPlacementId = BiddingPidHelper.getInstance().getMaxBiddingReportPid(mSplashLoadName,ad.getNetworkPlacement(),adzConfig,mPid);
								mVirIds = BiddingPidHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);

								ecpm = ad.getRevenue();
								// The filled-value report and the network name are recorded only
								// when revenue is 0 or negative; otherwise adNetWorkName keeps the
								// empty value set in startRequestAd.
								if(ecpm <= 0){
									reportFilledValueEvent(mSplashLoadName,childPlacementId,ad.getRevenue());
									adNetWorkName = mSplashLoadName;
								}
								// Bidding notifies the price for the auction and reports bid
								// success, while the waterfall path sets its parameters and
								// reports plain success.
								if(isBidding()){
									setBidPlatformId(mSplashLoadName);
									notifyBidPrice(ecpm);
									reportUnionBidRequestSuccess(ecpm);
								}else {
									setWFPlatformId(mSplashLoadName);
									notifyRequestAdSuccess();
								}
							}

		@Override
		public void onAdDisplayed(MaxAd ad) {
			log("onAdDisplayed: ");
			notifyShowAd();
		}

		@Override
		public void onAdHidden(MaxAd ad) {
			log("onAdHidden: ");
			notifyCloseAd();
		}

		@Override
		public void onAdClicked(MaxAd ad) {
			log("onAdClicked: ");
			notifyClickAd();
		}
		
		@Override
		public void onAdLoadFailed(String s, MaxError maxError) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onAdLoadFailed: errorCode: " + maxError.getCode()+" errorMsg: "+maxError.getMessage());
			// Waterfall failures still report the request, which on success setWFPlatformId
			// reports instead.
			if(!isBidding()) {
				reportRequestAd();
			}
			notifyRequestAdFail(maxError.getMessage());
		}

		@Override
		public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
			// A display failure reports a show error only; no close is notified here.
			log("onAdLoadFailed： errorCode: " + maxError.getCode()+ " errorMsg: "+maxError.getMessage());
			notifyShowAdError(maxError.getCode(),maxError.getMessage());
		}
	};


	private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(MaxAd ad) {
			log("onAdRevenuePaid "+ad);
			if (ad != null) {
				String adNetWorkName = ad.getNetworkName();

				// Both AppLovin names count as AppLovin-served, and every other name counts as a
				// mediated network.
				boolean isApplovinPlatform = TextUtils.equals(adNetWorkName,NETWORK_NAME) || TextUtils.equals(adNetWorkName,NETWORK_NAME_EXCHANGE);

				// The price filter, keyed by the network's adz plat and the configured thresholds,
				// decides whether prices are reported; the revenue bean below is reported either
				// way.
				boolean canReportPurchase = PurchaseReportUtil.canReportPurchase(ad.getRevenue(),PurchaseReportUtil.getAdzPlatByName(adNetWorkName), adzConfig.priceFilterMap);

				String price = "0";
				String remark = ReportPidUtil.getReportPid(ad, adzConfig,isBidding());
				if(canReportPurchase) {
					if (ad.getRevenue() > 0) {
						// Revenue is scaled by 1E06, so 0.0025 becomes 2500 before ConfigUtil
						// formats it.
						price = ConfigUtil.formatPrice(ad.getRevenue() * 1E06);
						// AppLovin revenue is reported directly, while other networks go through
						// BiddingPriceManager keyed by the report pid; both then report the union
						// price.
						if (isApplovinPlatform) {
							reportAdvPrice(price, 1);
						} else {
							BiddingPriceManager.getInstance().reportPrice(remark, price, mPid);
						}

						//收益上报
						reportUnionAdvPrice(price);
					}
				}
				AdsRevenueBean reportBean = new AdsRevenueBean(ad.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,adNetWorkName);
				reportBean.setPrecisionTypeStr(ad.getRevenuePrecision());

				reportMaxValue(reportBean,isApplovinPlatform,remark,canReportPurchase);

			}
		}
	};

	private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isApplovinPlatform, String remark, boolean canReportPurchase) {
		// Runs on the main thread 2000 ms later and reads creativeId at that moment, not when the
		// revenue was paid.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				adsRevenueBean.setCreativeIdPrimary(MaxHotSplashAdapter.this.creativeId);
				// The primary creative id is always the adapter's; for non-AppLovin networks the
				// secondary one comes from BiddingPriceManager by remark.
				if(isApplovinPlatform){
					adsRevenueBean.setCreativeId(MaxHotSplashAdapter.this.creativeId);
				} else {
					String creativeId = BiddingPriceManager.getInstance().getCreativeId(remark);
					adsRevenueBean.setCreativeId(creativeId);
				}
				AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReportPurchase);
			}
		},2000);
	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		// Returns the live map, not a copy.
		return extraReportParameter;
	}
}
