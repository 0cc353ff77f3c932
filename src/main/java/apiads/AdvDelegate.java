package apiads;

import android.view.View;

/**
 * Callbacks of an ad from the in-house API ad source (apiview.VideoAdView) to its adapter.
 */
public interface AdvDelegate {
    /**
     * A splash ad's preparation ended.
     */
    void onSpreadPrepareClosed();

    void onRecieveSuccess(View view, String creativeId);

    void onRecieveFailed(View view, String reason);

    void onDisplayed(View view);

    void onClicked(View view);

    void onClosedAd(View view);

    /**
     * A video played to its end.
     */
    void onCompleted(View view);
}
