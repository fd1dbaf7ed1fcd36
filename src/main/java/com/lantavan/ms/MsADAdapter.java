/*
 * Puts the mediation SDK's banner, native banner, interstitial, reward and feed ads behind the
 * game's listener callbacks, adding their views to the activity's content view. Each format goes
 * through init, load, show and destroy: init reports success at once, load asks the SDK and
 * reports onAdLoaded or onAdLoadedFailed, and show uses up a loaded ad and forwards its
 * interaction events. Failed interstitial, reward and native loads start a TimerUtils retry that
 * reruns the same load on the main thread, and a later success stops it. init(Activity) and each
 * listener setter must run before the calls that use them.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavan.impl.AbstractADAdapter;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.MLog;
import com.lantavan.utils.TimerUtils;
import com.ms.turnleft.app.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;
import com.xiaomi.ad.mediation.bannerad.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;
import com.xiaomi.ad.mediation.rewardad.MMAdReward;
import com.xiaomi.ad.mediation.rewardad.MMRewardAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ad adapter on the Xiaomi ad mediation SDK. AdManager finds each method here by reflection with
 * getDeclaredMethod, so every one it calls is declared on this class with AdManager's exact
 * parameter types. Banner and native banner keep one instance; interstitial and reward ads are
 * kept by ad id, native ads by scene.
 */
public class MsADAdapter implements AbstractADAdapter {
    public static final String TAG = "MsADAdapter";
    /**
     * Set by init; contentView and the SDK constructors below use it, so init must come before any
     * other call.
     */
    private Activity mActivity;

    private MsBannerListener bannerListener;
    /**
     * Ad id from the last initBanner, used by each loadBanner.
     */
    private String bannerId;
    /**
     * Holder added by initBanner; the SDK draws the banner into it, and hideBanner and showBanner
     * only toggle its visibility.
     */
    private FrameLayout bannerContainer;
    /**
     * Latest loaded banner; null before the first load, after destoryBanner, and after the shown
     * ad closes.
     */
    private MMBannerAd bannerAd;
    /**
     * True once ad.show has run for the current bannerAd, so later showBanner calls only unhide
     * the container.
     */
    private boolean bannerShown;

    private MsNativeBannerListener nativeBannerListener;
    /**
     * Set together with nativeBannerRoot by initNativeBanner and cleared together by
     * destoryNativeBanner, so a non-null view means its root is attached.
     */
    private MsNativeBannerView nativeBannerView;
    private FrameLayout nativeBannerRoot;

    private MsInterstitialListener interstitialListener;
    /**
     * Loaded interstitials not yet shown, one per ad id; a later load for the same id overwrites
     * the entry.
     */
    private final Map<String, MMInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Interstitials from show until their close or error callback, so closeInterstitial and
     * destoryInterstitial can still reach an ad on screen.
     */
    private final Map<String, MMInterstitialAd> shownInterstitials = new HashMap<>();

    private MsRewardListener rewardListener;
    /**
     * Same loaded/shown split as the interstitial maps, for reward ads.
     */
    private final Map<String, MMRewardAd> rewardAds = new HashMap<>();
    private final Map<String, MMRewardAd> shownRewards = new HashMap<>();

    // 原生广告按场景保存
    private final Map<String, NativeCfg> nativeCfgs = new HashMap<>();
    /**
     * Rendered feed ad per scene; removeNative destroys it.
     */
    private final Map<String, MMFeedAd> nativeAds = new HashMap<>();
    /**
     * Inflated ad view per scene, attached to the content view while it is in this map.
     */
    private final Map<String, View> nativeViews = new HashMap<>();
    /**
     * Scenes whose current view has its image loaded and the ad registered, but not yet shown;
     * showNative needs the scene to be here.
     */
    private final Set<String> nativeReady = new HashSet<>();

    public MsADAdapter() {
    }

    @Override
    public void init(Activity activity) {
        MLog.tlog(TAG, "init");
        mActivity = activity;
    }

    private ViewGroup contentView() {
        // The android.R.id.content frame that the banner container, native banner root and native
        // views are all added to.
        return mActivity.findViewById(android.R.id.content);
    }

    ////////////////////////////banner////////////////////////////

    @Override
    public void setBannerListener(MsBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void initBanner(String bannerId) {
        // Defaults to bottom gravity with no margins.
        initBanner(bannerId, Gravity.BOTTOM, 0, 0, 0, 0);
    }

    /**
     * position is the banner's gravity in the content view; left, top, right and bottom are its
     * margins in px.
     */
    @Override
    public void initBanner(String bannerId, int position, int left, int top, int right, int bottom) {
        MLog.tlog(TAG, "initBanner " + bannerId);
        // Drops any earlier banner and container first, so repeated calls never stack two
        // containers.
        destoryBanner();
        this.bannerId = bannerId;
        bannerContainer = new FrameLayout(mActivity);
        // Full width and the banner's own height, placed by gravity; for example Gravity.TOP with
        // top 20 pins it 20 px below the top edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, position);
        params.setMargins(left, top, right, bottom);
        contentView().addView(bannerContainer, params);
        // Reported at once; no SDK request is made until loadBanner.
        bannerListener.initSuccess();
    }

    @Override
    public void loadBanner() {
        // Needs initBanner first for bannerContainer and bannerId; each call builds a new
        // MMAdBanner request.
        MMAdConfig config = new MMAdConfig();
        config.setBannerContainer(bannerContainer);
        new MMAdBanner(mActivity, bannerId).load(config, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // An empty result goes through the error callback so the game sees one failure
                // path; unlike the other formats, banners schedule no retry.
                if (list == null || list.isEmpty()) {
                    onBannerAdLoadError(new MMAdError(-1, "load no ad"));
                    return;
                }
                // A new banner replaces the one on screen at the next show.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = list.get(0);
                // The new ad has not been shown yet, so the next showBanner calls ad.show instead
                // of only unhiding.
                bannerShown = false;
                bannerListener.onAdLoaded();
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                MLog.tlog(TAG, "banner load error " + error.errorCode + ":" + error.errorMessage);
                bannerListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public void hideBanner() {
        // Only hides; the ad and container stay, so showBanner can bring the same banner back
        // without a new load.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner() {
        // Captured so the close callback can tell whether bannerAd still points at this ad.
        final MMBannerAd ad = bannerAd;
        if (ad == null) {
            bannerListener.onShowFailed(-1, "banner not ready");
            return;
        }
        // Unhides first, undoing hideBanner, even when the ad is already on screen.
        bannerContainer.setVisibility(View.VISIBLE);
        // ad.show runs once per loaded banner; later calls only restore visibility.
        if (bannerShown) {
            return;
        }
        bannerShown = true;
        ad.show(new MMBannerAd.BannerAdInteractionListener() {
            @Override
            public void onAdShown() {
                bannerListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                bannerListener.onClick();
            }

            @Override
            public void onAdClosed() {
                // A banner loaded after this one is kept; only the closing ad is cleared, which
                // turns isBannerReady false.
                if (bannerAd == ad) {
                    bannerAd = null;
                }
                bannerListener.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                bannerListener.onShowFailed(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public boolean isBannerReady() {
        // Stays true after the banner is shown, until it closes or is destroyed.
        return bannerAd != null;
    }

    @Override
    public void destoryBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (bannerContainer != null) {
            // Afterwards loadBanner and showBanner have no container until initBanner runs again.
            contentView().removeView(bannerContainer);
            bannerContainer = null;
        }
    }

    ////////////////////////////native banner////////////////////////////

    @Override
    public void setNativeBannerListener(MsNativeBannerListener bannerListener) {
        this.nativeBannerListener = bannerListener;
    }

    @Override
    public void initNativeBanner(String nativeBannerId) {
        // Defaults: style 1, 640x150 px, bottom gravity, no offsets.
        initNativeBanner(nativeBannerId, 1, 640, 150, Gravity.BOTTOM, 0, 0, 0, 0);
    }

    /**
     * style is the banner type, width and height its size in px (used by type 3), position its
     * gravity; x moves it right, y moves it up, top and bottom keep it that far from the content
     * view's edges.
     */
    @Override
    public void initNativeBanner(String nativeBannerId, int style, int width, int height, int position, int x, int y, int top, int bottom) {
        MLog.tlog(TAG, "bannerAd", "initNativeBanner " + nativeBannerId);
        // Tears down any earlier native banner and its root first.
        destoryNativeBanner();
        nativeBannerRoot = new FrameLayout(mActivity);
        // Padding rather than margins, because the root fills the content view; it insets the
        // root's children by top and bottom px.
        nativeBannerRoot.setPadding(0, top, 0, bottom);
        nativeBannerRoot.setTranslationX(x);
        // For example y 50 gives translationY -50, 50 px up.
        nativeBannerRoot.setTranslationY(-y);
        contentView().addView(nativeBannerRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter passes itself so the view can call back into it, as its refresh timer does
        // with loadNativeBanner.
        nativeBannerView = new MsNativeBannerView(mActivity, mActivity, this);
        nativeBannerView.setRootView(nativeBannerRoot);
        nativeBannerView.setAdListener(nativeBannerListener);
        nativeBannerView.setBannerType(style);
        nativeBannerView.setWidth(width);
        nativeBannerView.setHeigth(height);
        nativeBannerView.setGravity(position);
        // The remote refresh_time is in seconds, the view's timer in milliseconds.
        nativeBannerView.setRefreshTime(SwitchManager.getBannerRefreshTime(mActivity) * 1000);
        nativeBannerView.init(nativeBannerId);
        // Reported synchronously, so setNativeBannerListener must be called before this method.
        nativeBannerListener.initSuccess();
    }

    /**
     * Also called by the native banner's refresh timer from its own thread, so the load is run on
     * the main thread.
     */
    @Override
    public void loadNativeBanner() {
        mActivity.runOnUiThread(() -> {
            // Checked inside the posted task, since destoryNativeBanner may run between posting
            // and running.
            if (nativeBannerView != null) {
                nativeBannerView.load();
            }
        });
    }

    @Override
    public boolean isNativeBannerReady() {
        // False before initNativeBanner and after destoryNativeBanner.
        return nativeBannerView != null && nativeBannerView.isReady();
    }

    @Override
    public void showNativeBanner() {
        // No-op without an initialized native banner, as in hideNativeBanner.
        if (nativeBannerView != null) {
            nativeBannerView.show();
        }
    }

    @Override
    public void hideNativeBanner() {
        if (nativeBannerView != null) {
            nativeBannerView.hide();
        }
    }

    @Override
    public void destoryNativeBanner() {
        if (nativeBannerView != null) {
            nativeBannerView.destory();
            nativeBannerView = null;
            contentView().removeView(nativeBannerRoot);
            nativeBannerRoot = null;
        }
    }

    ////////////////////////////interstitial////////////////////////////

    @Override
    public void setInterstitialListener(MsInterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    @Override
    public void initInterstitial(String interstitialId) {
        // Nothing is set up per id; success is reported at once and the first request happens in
        // loadInterstitial.
        interstitialListener.initSuccess();
    }

    @Override
    public void loadInterstitial(final String interstitialId) {
        // Each call makes a new request for the id; the loaded ad goes into interstitialAds under
        // that id.
        new MMAdInterstitial(mActivity, interstitialId).load(new MMAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(MMInterstitialAd ad) {
                // A success stops the interstitial retry timer that earlier failures started.
                TimerUtils.stopIvReLoadTimerTask();
                interstitialAds.put(interstitialId, ad);
                interstitialListener.onAdLoaded();
            }

            @Override
            public void onInterstitialAdLoadError(MMAdError error) {
                MLog.tlog(TAG, "interstitialAd", "load error " + error.errorCode + ":" + error.errorMessage);
                interstitialListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                // Retries the same id; the timer's task posts to the main thread before loading
                // again.
                TimerUtils.runIvReLoadTimerTask(() -> mActivity.runOnUiThread(() -> loadInterstitial(interstitialId)));
            }
        });
    }

    @Override
    public void showInterstitial(final String interstitialId) {
        // Removing before showing lets each loaded ad show once; isInterstitialReady turns false
        // until the next load.
        MMInterstitialAd ad = interstitialAds.remove(interstitialId);
        if (ad == null) {
            interstitialListener.onShowFailed(-1, "interstitial not ready");
            return;
        }
        shownInterstitials.put(interstitialId, ad);
        // Set before ad.show, so this show's callbacks reach the listener below.
        ad.setInteractionListener(new MMInterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShown() {
                interstitialListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                interstitialListener.onClick();
            }

            @Override
            public void onAdClosed() {
                // With the entry gone, a later closeInterstitial for this id does nothing.
                shownInterstitials.remove(interstitialId);
                interstitialListener.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                shownInterstitials.remove(interstitialId);
                interstitialListener.onShowFailed(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdVideoStart() {
                interstitialListener.onAdVideoStart();
            }

            @Override
            public void onAdVideoComplete() {
                interstitialListener.onAdVideoEnd();
            }
        });
        ad.show(mActivity);
    }

    @Override
    public boolean isInterstitialReady(String interstitialId) {
        // Counts only loaded, not yet shown ads.
        return interstitialAds.containsKey(interstitialId);
    }

    /**
     * Closes the interstitial on screen; the SDK then reports it closed.
     */
    public void closeInterstitial(String interstitialId) {
        // Reads without removing; the entry goes when the close or error callback runs.
        MMInterstitialAd ad = shownInterstitials.get(interstitialId);
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void destoryInterstitial(String interstitialId) {
        // Destroys both a loaded, unshown ad and, through closeInterstitial, one still on screen
        // for this id.
        MMInterstitialAd ad = interstitialAds.remove(interstitialId);
        if (ad != null) {
            ad.destroy();
        }
        closeInterstitial(interstitialId);
    }

    ////////////////////////////reward////////////////////////////

    @Override
    public void setRewardListener(MsRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void initReward(String rewardId) {
        // As with interstitials, success is reported at once and the first request happens in
        // loadReward.
        rewardListener.initSuccess();
    }

    @Override
    public void loadReward(final String rewardId) {
        new MMAdReward(mActivity, rewardId).load(new MMAdReward.RewardAdListener() {
            @Override
            public void onRewardAdLoaded(MMRewardAd ad) {
                TimerUtils.stopRvReLoadTimerTask();
                rewardAds.put(rewardId, ad);
                rewardListener.onAdLoaded();
            }

            @Override
            public void onRewardAdLoadError(MMAdError error) {
                MLog.tlog(TAG, "rewardAd", "load error " + error.errorCode + ":" + error.errorMessage);
                rewardListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                // Same retry scheme as interstitials, on the reward timer.
                TimerUtils.runRvReLoadTimerTask(() -> mActivity.runOnUiThread(() -> loadReward(rewardId)));
            }
        });
    }

    @Override
    public void showReward(final String rewardId) {
        // Each loaded reward ad shows once; the next show needs another load.
        MMRewardAd ad = rewardAds.remove(rewardId);
        if (ad == null) {
            rewardListener.onShowFailed(-1, "reward not ready");
            return;
        }
        shownRewards.put(rewardId, ad);
        ad.setInteractionListener(new MMRewardAd.RewardAdInteractionListener() {
            @Override
            public void onAdShown() {
                rewardListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                rewardListener.onClick();
            }

            @Override
            public void onAdClosed() {
                shownRewards.remove(rewardId);
                rewardListener.onAdClosed();
            }

            @Override
            public void onAdError(MMAdError error) {
                shownRewards.remove(rewardId);
                rewardListener.onShowFailed(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdVideoStart() {
                rewardListener.onVideoPlayStart();
            }

            @Override
            public void onAdVideoComplete() {
                rewardListener.onVideoPlayEnd();
            }

            @Override
            public void onAdReward() {
                // The reward comes from this callback, not from video completion.
                rewardListener.onAdReward();
            }
        });
        ad.show(mActivity);
    }

    @Override
    public boolean isRewardReady(String rewardId) {
        return rewardAds.containsKey(rewardId);
    }

    @Override
    public void destoryReward(String rewardId) {
        MMRewardAd ad = rewardAds.remove(rewardId);
        if (ad != null) {
            ad.destroy();
        }
        // The on-screen ad is destroyed directly; its map entry is left for the close or error
        // callback to clear.
        ad = shownRewards.get(rewardId);
        if (ad != null) {
            ad.destroy();
        }
    }

    ////////////////////////////native////////////////////////////

    @Override
    public boolean isNativeReady(String scene) {
        // True only between the image load and the ad's shown callback for the scene's current
        // view.
        return nativeReady.contains(scene);
    }

    /**
     * adId is the scene's ad id; scene keys the ad from here on. fontSize sizes the texts (sp),
     * bgcolor gives the ad a white background, width and height are layout sizes (-1 match, -2
     * wrap), left, top, right and bottom its margins in px.
     */
    @Override
    public void loadNative(String adId, String scene, int width, int height, double fontSize, boolean bgcolor, int left, int top, int right, int bottom, MsNativeListener listener) {
        MLog.tlog(TAG, "nativeAd", "loadNative scene:" + scene + " id:" + adId);
        // Storing the config first lets retries reload from the scene alone; a repeat call
        // replaces the config, which also voids a load still running for the old one. NativeCfg
        // takes the margins in the order top, bottom, left, right.
        nativeCfgs.put(scene, new NativeCfg(width, height, adId, fontSize, bgcolor, top, bottom, left, right, listener));
        loadNative(scene);
    }

    private void loadNative(final String scene) {
        // A scene destroyed before its retry fires has no config, so the retry ends here.
        final NativeCfg cfg = nativeCfgs.get(scene);
        if (cfg == null) {
            return;
        }
        // Marks the scene busy in UnityAdManager's shared map until either callback clears it.
        UnityAdManager.isLoading.put(scene, true);
        MMAdFeed feed = new MMAdFeed(mActivity, cfg.getUnitid());
        feed.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Asks for one ad with a 640x320 image.
        config.imageWidth = 640;
        config.imageHeight = 320;
        config.adCount = 1;
        config.setFeedActivity(mActivity);
        feed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    // An empty list takes the error path, which also schedules a retry.
                    onFeedAdLoadError(new MMAdError(-1, "load no ad"));
                    return;
                }
                UnityAdManager.isLoading.put(scene, false);
                // The identity test catches both destoryNative and a newer loadNative for the
                // scene.
                if (nativeCfgs.get(scene) != cfg) {
                    return; // destroyed while loading
                }
                TimerUtils.stopNativeReLoadTimerTask(scene);
                // Reported before rendering; the image load can still fail afterwards with
                // onAdRenderFailed.
                cfg.getAdListener().onAdLoaded(cfg.getUnitid());
                renderNative(scene, cfg, list.get(0));
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                MLog.tlog(TAG, "nativeAd", "load error " + scene + " " + error.errorCode + ":" + error.errorMessage);
                UnityAdManager.isLoading.put(scene, false);
                cfg.getAdListener().onAdLoadedFailed(cfg.getUnitid(), error.errorCode, error.errorMessage);
                // Retries by scene, so the retry uses whatever config the scene holds at that
                // time.
                TimerUtils.runNativeReLoadTimerTask(scene, () -> mActivity.runOnUiThread(() -> loadNative(scene)));
            }
        });
    }

    /**
     * Puts the ad, hidden, into the content view; it is ready once its image has loaded.
     */
    private void renderNative(final String scene, NativeCfg cfg, final MMFeedAd ad) {
        // Any older view and ad for the scene go first, which also clears its ready flag.
        removeNative(scene);
        final String adId = cfg.getUnitid();
        final MsNativeListener listener = cfg.getAdListener();
        // Inflated without a parent; its layout params are supplied at addView below.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.view_ad_list_item, null);
        // INVISIBLE, not GONE: the image view gets its size, so the image loads before the show.
        view.setVisibility(View.INVISIBLE);
        // Without bgcolor the layout's own background is kept.
        if (cfg.isBgcolor()) {
            view.setBackgroundColor(Color.WHITE);
        }
        TextView title = view.findViewById(R.id.nativebanner_ad_title);
        TextView desc = view.findViewById(R.id.nativebanner_ad_desc);
        final TextView cta = view.findViewById(R.id.nativebanner_ad_install_btn);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescription());
        cta.setText(ad.getCTAText());
        // 0 or less keeps the layout's sizes; for example 14.0 sets title and description to 14 sp
        // and leaves the button text as it is.
        if (cfg.getFontSize() > 0) {
            title.setTextSize((float) cfg.getFontSize());
            desc.setTextSize((float) cfg.getFontSize());
        }
        // Hides without removing or destroying; the view and ad stay until removeNative.
        view.findViewById(R.id.nativebanner_close).setOnClickListener(v -> {
            view.setVisibility(View.GONE);
            listener.onAdClosed(adId);
        });
        // Always bottom-centred; for example width -1 and height -2 give full width with wrapped
        // height.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cfg.getWidth(), cfg.getHeight(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(cfg.getMargeLeft(), cfg.getMargeTop(), cfg.getMargeRight(), cfg.getMargeBotom());
        contentView().addView(view, params);
        // Stored before the image loads so onResourceReady can check that this view is still
        // current.
        nativeViews.put(scene, view);
        nativeAds.put(scene, ad);

        final ViewGroup container = view.findViewById(R.id.view_ad_container);
        final View content = view.findViewById(R.id.view_ad_view);
        // Uses the first large image, or the icon when the ad has none.
        String url = ad.getImageList().isEmpty() ? ad.getIcon().getUrl() : ad.getImageList().get(0).getUrl();
        Glide.with(mActivity).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                MLog.tlog(TAG, "nativeAd", "image load failed " + scene);
                // Nothing is retried here; the scene stays not ready and its view stays attached
                // but invisible.
                listener.onAdRenderFailed(adId);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A newer render or removeNative has replaced this view, so the late image is
                // ignored.
                if (nativeViews.get(scene) != view) {
                    return false;
                }
                nativeReady.add(scene);
                ad.registerView(mActivity, container, content, Collections.singletonList(content), Collections.<View>singletonList(cta), params, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        // Clearing the flag on shown means each render can be shown once; another
                        // load is needed after that.
                        nativeReady.remove(scene);
                        listener.onAdShow(adId);
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        listener.onAdClicked(adId);
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                        listener.onAdShowFailed(adId, error.errorCode, error.errorMessage);
                    }
                }, null);
                listener.onRenderSuccess(adId);
                // Returning false lets Glide put the image into the ImageView as usual.
                return false;
            }
        }).into((ImageView) view.findViewById(R.id.nativebanner_ad_image));
    }

    @Override
    public void showNative(String scene) {
        // An unknown scene is only logged; the game gets no callback.
        NativeCfg cfg = nativeCfgs.get(scene);
        if (cfg == null) {
            MLog.tlog(TAG, "nativeAd", "showNative no ad for scene:" + scene);
            return;
        }
        if (!nativeReady.contains(scene)) {
            cfg.getAdListener().onAdShowFailed(cfg.getUnitid(), -1, "native not ready");
            return;
        }
        // A ready scene always has its view here, because nativeReady is only set for the current
        // view and removeNative clears both.
        nativeViews.get(scene).setVisibility(View.VISIBLE);
    }

    @Override
    public void destoryNative(String scene) {
        MLog.tlog(TAG, "nativeAd", "destoryNative scene:" + scene);
        // Stops a pending retry first; removing the config also makes a load still in flight
        // discard its result.
        TimerUtils.stopNativeReLoadTimerTask(scene);
        removeNative(scene);
        nativeCfgs.remove(scene);
    }

    private void removeNative(String scene) {
        // Cleared first so showNative fails for the scene from here on.
        nativeReady.remove(scene);
        View view = nativeViews.remove(scene);
        if (view != null) {
            contentView().removeView(view);
        }
        MMFeedAd ad = nativeAds.remove(scene);
        if (ad != null) {
            ad.destroy();
        }
    }
}
