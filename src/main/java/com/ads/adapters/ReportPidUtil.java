package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import config.AdConfigHolder;
import utils.BiddingPidHelper;

/**
 * The id a MAX impression's price is reported under: the placement of the child network that
 * served it (its configured virtual id when there is one), the key the adapters saved its auction
 * prices under in BiddingPriceManager.
 */
public class ReportPidUtil {
    public static String getReportPid(MaxAd ad, AdConfigHolder adzConfig, boolean isBidding) {
        if (ad == null) {
            return "";
        }
        return BiddingPidHelper.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
    }
}
