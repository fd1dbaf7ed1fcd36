// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader, written from this
// project's calls only: a request gets one plain ad, or fails when the ad id is empty.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMAdInterstitial {
    private final String adId;

    public MMAdInterstitial(Context context, String adId) {
        this.adId = adId;
    }

    public void load(InterstitialAdListener listener) {
        final MMAdError error = StandInAds.requestError(adId);
        StandInAds.post(() -> {
            if (error != null) {
                listener.onInterstitialAdLoadError(error);
            } else {
                listener.onInterstitialAdLoaded(new MMInterstitialAd());
            }
        });
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoaded(MMInterstitialAd ad);

        void onInterstitialAdLoadError(MMAdError error);
    }
}
