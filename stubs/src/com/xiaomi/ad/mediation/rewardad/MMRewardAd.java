// Stand-in for the Xiaomi ad mediation SDK's reward video ad, written from this project's calls
// only: a full-screen dialog whose video plays to its end at once and earns the reward.
package com.xiaomi.ad.mediation.rewardad;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMRewardAd {
    private RewardAdInteractionListener listener;
    private Dialog dialog;

    public void setInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // An ad is shown once; a gone activity cannot show it.
        Dialog opened = dialog == null ? StandInAds.showFullScreen(activity, v -> listener.onAdClicked(), () -> listener.onAdClosed()) : null;
        if (opened == null) {
            StandInAds.post(() -> listener.onAdError(new MMAdError(-304, "reward video cannot be shown")));
            return;
        }
        dialog = opened;
        StandInAds.post(() -> {
            listener.onAdShown();
            listener.onAdVideoStart();
            listener.onAdVideoComplete();
            listener.onAdReward();
        });
    }

    /** Closes the ad's screen if it is open. */
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdError(MMAdError error);

        void onAdVideoStart();

        void onAdVideoComplete();

        void onAdReward();
    }
}
