// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial ad, written from this
// project's calls only: a full-screen dialog whose short video plays to its end at once.
package com.xiaomi.ad.mediation.interstitialad;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMInterstitialAd {
    private InterstitialAdInteractionListener listener;
    private Dialog dialog;

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // An ad is shown once; a gone activity cannot show it.
        Dialog opened = dialog == null ? StandInAds.showFullScreen(activity, v -> listener.onAdClicked(), () -> listener.onAdClosed()) : null;
        if (opened == null) {
            StandInAds.post(() -> listener.onAdError(new MMAdError(-303, "interstitial cannot be shown")));
            return;
        }
        dialog = opened;
        StandInAds.post(() -> {
            listener.onAdShown();
            listener.onAdVideoStart();
            listener.onAdVideoComplete();
        });
    }

    /** Closes the ad's screen if it is open. */
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface InterstitialAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);

        void onAdVideoStart();

        void onAdVideoComplete();
    }
}
