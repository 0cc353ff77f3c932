/*
 * Stand-in for the video view of the in-house API ad source, whose ad server is not part of this
 * build: a plain Android View. load answers loaded (with a creative id) or, for an empty or
 * "fail"-prefixed placement id, a load error; show of a loaded ad answers displayed, a click when
 * the placement carries "click=1", completed, then closed. All through the delegate on the main
 * looper.
 */
package apiview;

import android.content.Context;
import android.view.View;

import apiads.AdvDelegate;
import standin.StandIn;

public class VideoAdView extends View {
    private final String placementId;
    private final AdvDelegate delegate;
    private boolean loaded;

    public VideoAdView(Context context, int apiId, String appKey, String placementId, AdvDelegate delegate) {
        super(context);
        this.placementId = placementId;
        this.delegate = delegate;
        StandIn.record("AdvApi.view " + apiId + " " + appKey + " " + placementId);
    }

    public void load() {
        StandIn.answer("AdvApi", "load", placementId, () -> {
            loaded = true;
            delegate.onRecieveSuccess(this, "creative-" + StandIn.base(placementId));
        }, msg -> delegate.onRecieveFailed(this, msg));
    }

    public void show() {
        boolean ready = loaded;
        loaded = false;
        StandIn.post(() -> {
            if (!ready) {
                return;
            }
            delegate.onDisplayed(this);
            if (StandIn.clicks(placementId)) {
                delegate.onClicked(this);
            }
            delegate.onCompleted(this);
            delegate.onClosedAd(this);
        });
    }

    public void onPause() {
        StandIn.record("AdvApi.pause " + placementId);
    }

    public void onResume() {
        StandIn.record("AdvApi.resume " + placementId);
    }
}
