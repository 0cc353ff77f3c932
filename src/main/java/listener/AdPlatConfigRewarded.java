package listener;

import com.ads.adapters.BaseAdapter;

import listeners.AdEventListener;

/**
 * What a rewarded-video adapter tells the mediation host: the request and show events of
 * AdEventListener (the close is onCloseAd), plus the video's start, its completion and the
 * reward.
 */
public interface AdPlatConfigRewarded extends AdEventListener {
    void onVideoStarted(BaseAdapter adapter);

    void onVideoCompleted(BaseAdapter adapter);

    void onVideoRewarded(BaseAdapter adapter, String reward);
}
