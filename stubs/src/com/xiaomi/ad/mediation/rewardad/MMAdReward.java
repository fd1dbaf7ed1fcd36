// Stand-in for the Xiaomi ad mediation SDK's reward video loader, written from this project's
// calls only: a request gets one plain ad, or fails when the ad id is empty.
package com.xiaomi.ad.mediation.rewardad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMAdReward {
    private final String adId;

    public MMAdReward(Context context, String adId) {
        this.adId = adId;
    }

    public void load(RewardAdListener listener) {
        final MMAdError error = StandInAds.requestError(adId);
        StandInAds.post(() -> {
            if (error != null) {
                listener.onRewardAdLoadError(error);
            } else {
                listener.onRewardAdLoaded(new MMRewardAd());
            }
        });
    }

    public interface RewardAdListener {
        void onRewardAdLoaded(MMRewardAd ad);

        void onRewardAdLoadError(MMAdError error);
    }
}
