// Stand-in for the Xiaomi ad mediation SDK's MMAdConfig (the settings of one ad request),
// written from this project's calls only.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public int imageWidth;
    public int imageHeight;
    public int adCount = 1;
    private Activity feedActivity;
    private ViewGroup bannerContainer;

    public void setFeedActivity(Activity activity) {
        feedActivity = activity;
    }

    /** The view a banner ad puts itself into when shown. */
    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
