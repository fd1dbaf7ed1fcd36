// Stand-in for the Xiaomi ad mediation SDK's MMFeedAd (one self-rendered feed ad), written from
// this project's calls only: a plain image ad whose image is a data: URL.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private boolean destroyed;
    private boolean shown;

    public List<Image> getImageList() {
        return Collections.singletonList(new Image());
    }

    public Image getIcon() {
        return new Image();
    }

    /** 1: a plain image ad (5 would be a video ad). */
    public int getPatternType() {
        return 1;
    }

    public String getTitle() {
        return StandInAds.TITLE;
    }

    public String getDescription() {
        return "A plain ad of the stand-in";
    }

    public String getBrand() {
        return "stand-in";
    }

    public String getCTAText() {
        return "Open";
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    /**
     * Shows the container, reports clicks on the given views and reports the ad shown once its
     * content is on screen.
     */
    public void registerView(Context context, ViewGroup container, final View adContent, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams params,
                             final FeedAdInteractionListener listener, View dislikeView) {
        if (destroyed) {
            StandInAds.post(() -> listener.onAdError(this, new MMAdError(-301, "ad destroyed")));
            return;
        }
        container.setVisibility(View.VISIBLE);
        View.OnClickListener click = v -> {
            if (!destroyed) {
                listener.onAdClicked(this);
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        for (View v : ctaViews) {
            v.setOnClickListener(click);
        }
        ViewTreeObserver.OnPreDrawListener watcher = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!shown && !destroyed && adContent.isShown()) {
                    shown = true;
                    adContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    listener.onAdShown(MMFeedAd.this);
                }
                return true;
            }
        };
        adContent.getViewTreeObserver().addOnPreDrawListener(watcher);
        StandInAds.post(watcher::onPreDraw);
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Image {
        public String getUrl() {
            return StandInAds.IMAGE_URL;
        }
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
