package listeners;

import com.ads.adapters.BaseAdapter;

/**
 * What an ad adapter tells the mediation host about one request and its show. The banner,
 * interstitial and video listeners have the same events.
 */
public interface AdEventListener {
    void onReceiveAdSuccess(BaseAdapter adapter);

    void onReceiveAdFailed(BaseAdapter adapter, String error);

    /**
     * A bid answer: the adapter's price (0 when it does not take part) is in getAdPrice().
     */
    void onBidPrice(BaseAdapter adapter);

    void onShowAd(BaseAdapter adapter);

    void onClickAd(BaseAdapter adapter);

    void onCloseAd(BaseAdapter adapter);
}
