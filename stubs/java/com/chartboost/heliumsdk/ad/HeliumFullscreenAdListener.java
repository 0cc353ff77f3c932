/*
 * Stand-in for the Chartboost Mediation full-screen ad listener (an ad SDK that is not part of this
 * build).
 */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

public interface HeliumFullscreenAdListener {
    void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException error);

    void onAdShown(String placementName, ChartboostMediationAdException error);

    void onAdRewarded(String placementName);

    void onAdClicked(String placementName);

    void onAdClosed(String placementName, ChartboostMediationAdException error);

    void onAdImpressionRecorded(String placementName);
}
