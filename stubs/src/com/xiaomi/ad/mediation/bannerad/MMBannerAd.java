// Stand-in for the Xiaomi ad mediation SDK's banner ad, written from this project's calls only:
// a plain view put into the request's container, with a close mark.
package com.xiaomi.ad.mediation.bannerad;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMBannerAd {
    private final ViewGroup container;
    private View adView;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(final BannerAdInteractionListener listener) {
        if (container == null || adView != null) {
            StandInAds.post(() -> listener.onAdError(new MMAdError(-302, "banner cannot be shown")));
            return;
        }
        adView = StandInAds.adView(container.getContext(), v -> listener.onAdClicked(), v -> {
            destroy();
            listener.onAdClosed();
        });
        container.addView(adView);
        StandInAds.post(listener::onAdShown);
    }

    /** Takes the banner off the screen. */
    public void destroy() {
        if (adView != null && container != null) {
            container.removeView(adView);
        }
    }

    public interface BannerAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);
    }
}
