/*
 * Defines the operations a native banner implementation provides, together with public state
 * fields that implementations and callers read and write directly, such as the loading and ready
 * flags and the root view the banner attaches to.
 */
package com.lantavan.base;

import android.view.Gravity;
import android.view.ViewGroup;

import com.lantavan.impl.listener.MsNativeBannerListener;

/**
 * Common state for native banner implementations; mGravity starts as Gravity.BOTTOM and
 * refreshTime is 15000 ms.
 */
public abstract class BaseNativeBanner {
    public ViewGroup rootView;
    public boolean isShowCloseButton = true;
    public boolean isLoading = false;
    /**
     * Shares its name with the abstract isReady method; Java keeps fields and methods in separate
     * namespaces, so both coexist.
     */
    public boolean isReady = false;
    public int refreshTime = 15000;
    public boolean isAutoRefresh = false;
    public int bannerType = 1;
    public int mGravity = Gravity.BOTTOM;

    public BaseNativeBanner() {
    }

    public abstract void init(String unitId);

    public abstract void render();

    public abstract void load();

    public abstract boolean isReady();

    public abstract void show();

    public abstract void hide();

    public abstract void destory();

    public abstract void setRootView(ViewGroup viewGroup);

    public abstract void setRefreshTime(int refreshTime);

    public abstract void setHeigth(int height);

    public abstract void setWidth(int width);

    public abstract void setBannerType(int bannerType);

    public abstract void setGravity(int gravity);

    public abstract void setAdListener(MsNativeBannerListener listener);
}
