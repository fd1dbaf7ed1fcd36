// Stand-in for the Xiaomi ad mediation SDK's MMAdFeed (the loader of self-rendered feed ads),
// written from this project's calls only: a request gets one plain ad, or fails when the ad id
// is empty.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final String adId;

    public MMAdFeed(Context context, String adId) {
        this.adId = adId;
    }

    /** Nothing to prepare in the stand-in. */
    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        final MMAdError error = StandInAds.requestError(adId);
        StandInAds.post(() -> {
            if (error != null) {
                listener.onFeedAdLoadError(error);
            } else {
                listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd()));
            }
        });
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }
}
