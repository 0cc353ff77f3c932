/*
 * Stand-in for the Unity Ads banner view, a plain Android view (an ad SDK that is not part of
 * this build). load answers loaded or, for an empty or "fail"-prefixed placement id, a load
 * failure; on screen it answers shown; a click (standin.ViewEvents) answers clicked. All on the
 * main looper; its size and destroy are recorded.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.StandIn;
import standin.ViewEvents;

public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    /**
     * An IListener that ignores every event; apps override the ones they need.
     */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        StandIn.record("Unity.banner " + placementId + " " + size);
        ViewEvents.watch(this, () -> {
            if (listener != null) {
                listener.onBannerShown(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onBannerClick(this);
            }
        }, null);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.answer("Unity", "load", placementId, () -> {
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        }, msg -> {
            if (listener != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(msg));
            }
        });
    }

    public void destroy() {
        StandIn.record("Unity.destroy " + placementId);
    }
}
