/*
 * Shows one ad from the Xiaomi mediation feed-ad SDK as a self-rendered banner inside a host root
 * view, and refreshes it on a timer. The host sets the root view, listener, type, size and
 * gravity, then calls init, which reads them to build the layout and the request config. load asks
 * the SDK for one ad; a filled result goes to render, which picks an image URL and lets Glide
 * fetch it before registering the view with the SDK. show and hide toggle visibility, and the
 * reload timer calls back through the adapter to load again. The flags isShow, isRefresh, isReady,
 * isLoading, isShowFailed and isHide are shared across these paths and decide whether a refreshed
 * ad appears on its own.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavan.base.BaseNativeBanner;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Utils;
import com.ms.turnleft.app.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Results and failures are reported through adListener, and impressions, clicks and closes are
 * also sent through EventUtils with the "xiaomi" tag.
 */
public class MsNativeBannerView extends BaseNativeBanner {
    public static final String TAG = "MsNativeBannerView";
    /**
     * Built once in init, used both to add mView to the root view and as the layout params handed
     * to registerView on every render.
     */
    private  FrameLayout.LayoutParams params;
    /**
     * Inflated once in init and reused; each render refills the same views rather than inflating
     * new ones.
     */
    private View mView;
    private MsNativeBannerListener adListener;
    private MMAdFeed mmAdFeed;
    private MMAdConfig adConfig;
    /**
     * The reload timer goes through this adapter's loadNativeBanner rather than calling load
     * directly.
     */
    private MsADAdapter msADAdapter;
    private Context mContext;
    /**
     * Read only by init, and only when bannerType is 3.
     */
    private int cWidth, cHeight;
    /**
     * When true, render makes the banner visible at once without waiting for show;
     * startReloadTimer sets it and stopReloadTimer clears it.
     */
    private boolean isRefresh = false;
    private boolean isShow = false;//某一次刷新时是否会显示banner
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();//native广告
    private boolean isShowFailed = false;//是否show fail了
    private boolean isHide = false;//是否hide了
    private Activity activity;

    /**
     * The context is used for the SDK, inflation and Glide; the activity supplies the feed
     * activity and the application context for events.
     */
    public MsNativeBannerView(Context context, Activity activity,MsADAdapter msADAdapter) {
        this.mContext = context;
        this.activity = activity;
        this.msADAdapter=msADAdapter;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        // Must be set before init, which adds the banner view to this root.
        this.rootView = rootView;
    }

    /**
     * 注册广告事件
     *
     * @param adListener
     */
    @Override
    public void setAdListener(MsNativeBannerListener adListener) {
        // Called later without null checks in load, render and show, so it must be set before
        // load.
        this.adListener = adListener;
    }

    /**
     * 初始化native banner ID，预设属性
     *
     * @param id
     */
    @Override
    public void init(String id) {

        MLog.tlog("bannerAd", "nativeBannerId:" + id);
        // The SDK object is created and started once per init; later loads reuse it.
        mmAdFeed = new MMAdFeed(mContext, id);
        mmAdFeed.onCreate();
        // With any other bannerType, the height stays at a raw 120 pixels with no dip conversion,
        // and the width is MATCH_PARENT.
        int height = 120;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: after setBannerType(3), setWidth(600) and setHeigth(100), the params come out
        // 600 by 100 pixels; types 1 and 2 convert 75 and 50 dp through Utils.dip2px.
        if (bannerType == 1) {
            height = Utils.dip2px(mContext, 75);
        } else if (bannerType == 2) {
            height = Utils.dip2px(mContext, 50);
        } else if (bannerType == 3) {
            height = cHeight;
            width = cWidth;
        }
        MLog.tlog("bannerAd", "--height:" + height);
        params = new FrameLayout.LayoutParams(width, height);
        // mGravity comes from setGravity, which must therefore run before init.
        params.gravity = mGravity;


        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_ad_list_item, null);
        // Kept hidden until show or a refresh render makes it visible.
        mView.setVisibility(View.GONE);
        rootView.addView(mView, params);
        adConfig = new MMAdConfig();
        // Asks for a single ad with a 640 by 150 image.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 150;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
    }

    /**
     * 调用小米接口加载广告
     */
    @Override
    public void load() {

        // Every load clears readiness and the show intent; whether the next ad appears by itself
        // then rests on isRefresh carried over from the timer.
        isReady = false;
        isShow = false;
        // While the app is in the background no SDK request is made; a failure is reported and a
        // retry scheduled in 15 s, leaving isLoading unchanged.
        if (Utils.isBackground(mContext)) {
            MLog.tlog("MsNativeBannerView","bannerAd", "call unity -------------------- 后台运行,load失败");
            adListener.onAdLoadedFailed(-1, "后台运行,load失败");
            startReloadTimer(15000);
            return;
        }
        // A load made while another is pending is dropped with no callback.
        if (!isLoading) {
            isLoading = true;

            mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    // Counted as filled even when the list turns out empty.
                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_filled", "xiaomi");
                    if (list != null && list.size() != 0) {

                        // setValue must run on the main thread. This assumes the SDK delivers this
                        // callback on that thread. The ad it replaces is destroyed first.
                        if (mAd.getValue() != null) {
                            mAd.getValue().destroy();
                        }
                        mAd.setValue(list.get(0));
                        // render runs before the ready check because an empty image URL sets
                        // isShowFailed inside render, which the check below then sees.
                        render();
                        isLoading = false;
                        // After a render failure onAdLoaded is not sent; the ad is kept not ready
                        // and another load is tried after refreshTime.
                        if (!isShowFailed) {
                            isReady = true;
                            // This schedules a refresh only if isShow is true, which load cleared
                            // unless render just set it from isRefresh.
                            startReloadTimer();
                            MLog.tlog("bannerAd","unity ----------------call msNativeBannerListener.onAdLoaded");
                            adListener.onAdLoaded();
                        } else {
                            isReady = false;
                            startReloadTimer(refreshTime);
                        }
                    } else {
                        MLog.tlog("bannerAd","call ----------------call msNativeBannerListener.onAdLoadedFailed load no ad");
                        isReady = false;
                        isLoading = false;
                        // An empty result schedules a retry 15 s later, as the error path does.
                        startReloadTimer(15000);
                        adListener.onAdLoadedFailed(-1, "load no ad");
                    }
                }

                @Override
                public void onFeedAdLoadError(MMAdError error) {
                    // Any SDK load error gets the same 15 s retry as an empty result.
                    isReady = false;
                    isLoading = false;
                    startReloadTimer(15000);
                    MLog.tlog("bannerAd","call ----------------call msNativeBannerListener.onAdLoadedFailed "
                            + error.errorCode + ":" + error.errorMessage);
                    adListener.onAdLoadedFailed(error.errorCode, error.errorMessage);
                }
            });
            // Sent only when a request actually goes to the SDK, not for dropped or background
            // calls.
            EventUtils.sendEvent(activity.getApplicationContext(), "banner_load", "xiaomi");
        }
    }

    /**
     * 渲染广告
     */
    @Override
    public void render() {
        // Each render starts with the failure flag clear; it is set again below only if no image
        // can be shown.
        isShowFailed = false;
        // Assumes the ad is non-null, which holds when render is reached from onFeedAdLoaded right
        // after setValue.
        final MMFeedAd ad = mAd.getValue();
        MLog.tlog("bannerAd","render ad");

        //广告操作按钮布局
        final List<View> clickableViews = new ArrayList<View>();
        //创建按钮区域
        final List<View> ctaViews = new ArrayList<View>();

        final TextView ctaButton = mView.findViewById(R.id.nativebanner_ad_install_btn);
        ctaViews.add(ctaButton);
        final View adContent = mView.findViewById(R.id.view_ad_view);
        final ViewGroup adViewContainer = mView.findViewById(R.id.view_ad_container);
        adViewContainer.setVisibility(View.GONE);
        // The whole ad view is the clickable area and the call-to-action button the creative area
        // passed to registerView.
        clickableViews.add(mView.findViewById(R.id.view_ad_view));
        //更新数据源
        updateContent(ad);
        final ImageView close = mView.findViewById(R.id.nativebanner_close);

        final ImageView viewLargeImage = mView.findViewById(R.id.nativebanner_ad_image);

        final FrameLayout videoContainer = mView.findViewById(R.id.view_video_container);

        //自渲染样式
        int patternType = ad.getPatternType();
        MLog.tlog("bannerAd patternType:"+patternType);
        String strURL="";
        // Image choice: the first image if there is one with a non-empty URL, else the icon with
        // the image view narrowed to 80 dp, else nothing. Example: an empty image list and an icon
        // URL give the icon.
        if (ad.getImageList().size() > 0 && !ad.getImageList().get(0).getUrl().isEmpty()) {
            strURL = ad.getImageList().get(0).getUrl();
        } else if (!TextUtils.isEmpty(ad.getIcon().getUrl())) {
            strURL = ad.getIcon().getUrl();
            ViewGroup.LayoutParams layoutParams = viewLargeImage.getLayoutParams();
            layoutParams.width = Utils.dip2px(mContext, 80);
            viewLargeImage.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(strURL)) {
        // The earlier request on the image view is cleared first: Glide would begin it again for
        // the same URL, with the previous ad's listener, and this ad would never be registered.
        Glide.with(mContext).clear(viewLargeImage);
        // registerView runs only after the image is ready, so impressions are tied to visible
        // content. A failed image reports show-failed, never registers the view and schedules a
        // reload after refreshTime.
        Glide.with(mContext).load(strURL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        MLog.tlog("bannerAd"," 图片url load失败");
                        isReady = false;
                        isShowFailed = true;
                        startReloadTimer(refreshTime);
                        MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed: 图片url load失败");
                        adListener.onAdShowFailed(-1, "图片url load失败");
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The impression listener is attached only here, so a banner whose image
                        // never arrives never reports onAdShow.
                        viewLargeImage.setVisibility(View.VISIBLE);
                        ad.registerView(mContext, adViewContainer, adContent, clickableViews, ctaViews, params, new MMFeedAd.FeedAdInteractionListener() {
                            @Override
                            public void onAdShown(MMFeedAd mmFeedAd) {
                                MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call msNativeBannerListener.onAdShow");
                                adListener.onAdShow();
                                EventUtils.sendEvent(activity.getApplicationContext(), "banner_show", "xiaomi");
                                // A seen impression schedules the next refresh after refreshTime,
                                // if a show is intended; isReady goes false so a later show
                                // without a hide reports failure until the next load.
                                startReloadTimer();
                                isReady = false;
                            }

                            @Override
                            public void onAdClicked(MMFeedAd mmFeedAd) {
                                MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call msNativeBannerListener.onAdClicked");
                                adListener.onAdClicked();
                                EventUtils.sendEvent(activity.getApplicationContext(), "banner_click", "xiaomi");
                            }

                            @Override
                            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed");
                                // Only reported; no reload is scheduled from this path.
                                adListener.onAdShowFailed(mmAdError.errorCode, mmAdError.errorMessage);
                            }
                        }, null);
                        // Returning false lets Glide place the drawable into the image view
                        // itself.
                        return false;
                    }
                }).into(viewLargeImage);
            // 5: native video pattern
            if (patternType == 5) {
                MLog.tlog("bannerAd"," MMAdPatternType.NATIVE_VIDEO ");
                videoContainer.setVisibility(View.VISIBLE);
                viewLargeImage.setVisibility(View.GONE);

                // The video view of the previous render is removed before the new one is added.
                videoContainer.removeAllViews();
                videoContainer.addView(ad.getVideoView(activity.getApplicationContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }


            ((TextView) mView.findViewById(R.id.nativebanner_ad_title)).setText(ad.getTitle());
            ((TextView) mView.findViewById(R.id.nativebanner_ad_desc)).setText(ad.getDescription());

            /**
             * 添加广告关闭按钮
             */
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing clears the show intent and cancels the pending refresh, so no refresh
                    // makes the view visible again. The close time is saved to preferences as
                    // "closeBannerTimmer".
                    isShow = false;
                    stopReloadTimer();
                    EventUtils.sendCloseEvent(mContext, "xiaomi");
                    mView.setVisibility(View.GONE);
                    // This is the ad captured when render ran, not whatever mAd holds at click
                    // time.
                    if (ad != null) {
                        ad.destroy();
                    }
                    MLog.tlog("bannerAd","--------------------call msNativeBannerListener.onAdClosed");
                    adListener.onAdClosed();

                    // Stores the click time in milliseconds since the epoch.
                    SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeBannerTimmer", System.currentTimeMillis());
                    EventUtils.updateBannerCloseNumber(activity.getApplicationContext());
                    EventUtils.sendEvent(activity.getApplicationContext(), "banner_close", "xiaomi");
                }
            });
            // With no call-to-action text the button keeps the text it already has.
            if (!TextUtils.isEmpty(ad.getCTAText())) {
                ctaButton.setText(ad.getCTAText());
            }
            MLog.tlog("bannerAd","isRefresh="+isRefresh);
            MLog.tlog("bannerAd","isShow="+isShow);
            // A refresh-driven render shows the new ad straight away, and isShow is set so the
            // next timer is scheduled.
            if(isRefresh) {
                isShow = true;
                mView.setVisibility(View.VISIBLE);
            }
        } else {
            // No usable URL: nothing is drawn, and onFeedAdLoaded, seeing isShowFailed, schedules
            // a retry after refreshTime.
            MLog.tlog("bannerAd"," 图片url为空");
            isReady = false;
            isShowFailed = true;
            MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call msNativeBannerListener.onAdShowFailed: 图片渲染失败");
            adListener.onAdShowFailed(-1, "图片渲染失败");
        }


    }

    /**
     * 广告数据源
     *
     * @param feedAd
     */
    public void updateContent(MMFeedAd feedAd) {

        // Builds log text only; nothing on screen changes.
        StringBuilder sb = new StringBuilder();
        sb.append("广告标题:").append(feedAd.getTitle())
                .append("\n")
                .append("广告描述:").append(feedAd.getDescription())
                .append("\n")
                .append("广告标识:").append(feedAd.getBrand())
                .append("\n")
                .append("广告图标:").append(feedAd.getIcon().getUrl())
                .append("\n")
                .append("广告类别:").append(feedAd.getPatternType())
                .append("\n");
        MLog.tlog("MsNativeBannerView","bannerAd", sb.toString());
    }

    /**
     * 展示广告
     */
    @Override
    public void show() {
        // Set first so that later startReloadTimer calls schedule refreshes.
        isShow = true;
        // After a hide, show restores the banner and restarts the timer without checking isReady,
        // unless the last render failed.
        if (isHide) {
            if (isShowFailed) {
                MLog.tlog("MsNativeBannerView","bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed: 渲染失败");
                adListener.onAdShowFailed(-1, "don't show ad, 渲染失败");
            } else {
                mView.setVisibility(View.VISIBLE);
                startReloadTimer();
            }
            // Cleared so the next show goes through the ready check again.
            isHide = false;
        } else {
            // Without a prior hide, show succeeds only when an ad has loaded and rendered and no
            // impression has yet cleared isReady.
            if (isReady()) {
                mView.setVisibility(View.VISIBLE);
            } else {
                adListener.onAdShowFailed(-1, "don't show ad, isReady=false");
            }
        }
    }

    /**
     * 隐藏广告
     */
    @Override
    public void hide() {
        // Hiding also stops the timer and clears isRefresh, so no reload runs while hidden.
        isHide = true;
        mView.setVisibility(View.GONE);
        stopReloadTimer();
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void setRefreshTime(int time) {
        // Positive values enable refresh with that delay in milliseconds, zero disables it,
        // negatives leave both settings as they were. Example: 30000 schedules reloads 30 s apart.
        if (time > 0) {
            isAutoRefresh = true;
            refreshTime = time;
        } else if (time == 0) {
            isAutoRefresh = false;
        }
    }

    @Override
    public void setBannerType(int type) {
        // Read by init, so it must be set before init.
        bannerType = type;
    }

    @Override
    public void destory() {
        // Hides and stops refreshing, then clears isHide so a later show is not handled as a
        // restore after hide.
        hide();
        isHide = false;
        stopReloadTimer();
        MMFeedAd ad = mAd.getValue();
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void setWidth(int w) {
        cWidth = w;
    }

    @Override
    public void setHeigth(int h) {
        cHeight = h;
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    ////////////////////////////自动刷新////////////////////////////
    private Timer mReloadTimer;

    /**
     * Schedules a refresh after refreshTime only while a show is intended; otherwise nothing is
     * scheduled and isRefresh is left as it was.
     */
    private void startReloadTimer() {
        if (isShow) {
            startReloadTimer(refreshTime);
        }
    }

    /**
     * Any pending timer is replaced, so at most one is ever scheduled. isRefresh is set only while
     * a show is intended or a refresh is already pending, so a retry of a load that was never
     * shown stays hidden. No timer is created when auto refresh is off or refreshTime is 0 or
     * less, yet isRefresh is still set.
     */
    private void startReloadTimer(int millisec) {
        try {
            // Must be read before stopReloadTimer, which resets isRefresh.
            boolean refresh = isShow || isRefresh;
            stopReloadTimer();
            isRefresh = refresh;
            if (isAutoRefresh && refreshTime > 0) {
                // A java.util.Timer runs its task on its own background thread, so onReloadTimer
                // and the adapter call it makes run there, not on the main thread.
                mReloadTimer = new Timer();
                mReloadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        onReloadTimer();
                    }
                }, millisec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onReloadTimer() {
        // If a load is still pending the refresh is put off by another refreshTime, when a show is
        // intended, instead of starting a second request.
        if (!isLoading) {
            msADAdapter.loadNativeBanner();
        } else {
            startReloadTimer();
        }
    }

    private void stopReloadTimer() {
        // With isRefresh cleared the next render waits for show before becoming visible.
        isRefresh = false;
        if (mReloadTimer != null) {
            // Cancelling drops any task not yet run; the field is nulled so the next start creates
            // a new timer.
            mReloadTimer.cancel();
            mReloadTimer = null;
        }
    }
}
