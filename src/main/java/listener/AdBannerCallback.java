package listener;

import listeners.AdEventListener;

/**
 * What a banner adapter tells the mediation host about one request and its show: the events of
 * AdEventListener.
 */
public interface AdBannerCallback extends AdEventListener {
}
