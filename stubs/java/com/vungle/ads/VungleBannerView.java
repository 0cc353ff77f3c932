/*
 * Stand-in for the Vungle banner view, a plain Android view (an ad SDK that is not part of this
 * build). load answers as BaseAd does (the markup is recorded); on screen it answers start and
 * impression; click and long click (standin.ViewEvents) answer clicked and end. All on the main
 * looper; its size and finishAd are recorded.
 */
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;
import standin.ViewEvents;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        StandIn.record("Vungle.banner " + placementId + " " + size);
        ad = new BaseAd(context, placementId, new AdConfig()) {
        };
        ViewEvents.watch(this, () -> {
            if (ad.adListener != null) {
                ad.adListener.onAdStart(ad);
                ad.adListener.onAdImpression(ad);
            }
        }, () -> {
            if (ad.adListener != null) {
                ad.adListener.onAdClicked(ad);
            }
        }, () -> {
            if (ad.adListener != null) {
                ad.adListener.onAdEnd(ad);
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setAdListener(listener);
    }

    public void load(String adMarkup) {
        StandIn.record("Vungle.markup " + adMarkup);
        ad.load(adMarkup);
    }

    public void finishAd() {
        StandIn.record("Vungle.finish " + ad.placementId);
    }
}
