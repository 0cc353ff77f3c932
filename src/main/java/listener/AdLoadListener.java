package listener;

import listeners.AdEventListener;

/**
 * What an interstitial adapter tells the mediation host: the events of AdEventListener.
 */
public interface AdLoadListener extends AdEventListener {
}
