/*
 * Starts the game center SDK and the ad mediation SDK with values from the MSettings singleton, so
 * MSettings.init must run first or the app id and key are null. The game SDK's callback only logs.
 * The ad SDK's result goes back into MSettings through setSdkInit or setSdkInitFailedMessage,
 * which sendInitStatus reads later.
 */
package com.lantavan.ms;

import android.content.Context;

import com.lantavan.base.setting.MSettings;
import com.lantavan.utils.MLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MsApplication {


    public void init(Context context) {
        MLog.tlog("infor MiApplication init");

        // Captured by the anonymous listeners below, so their callbacks update this same
        // singleton.
        MSettings settings = MSettings.getInstance();

        // 初始化游戏SDK
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(settings.getAppId());
        appInfo.setAppKey(settings.getAppKey());
        MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> list, int code) {
                // Logs success whatever code and list hold; nothing is stored in MSettings.
                MLog.tlog("MiApplication gameSDK", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });


        // Debug comes from the openMDebug property and staging from isDebug, and both are false
        // unless init loaded them.
        MIMOAdSdkConfig sdkConfig = new MIMOAdSdkConfig.Builder()
                .setDebug(settings.isMDebug())
                .setStaging(settings.isDebugMode())
                .build();

        MiMoNewSdk.init(context, settings.getAppId(), settings.getAppName(), sdkConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                MLog.tlog("MiSDK init success");
                // The only place shown where sdkInit becomes true.
                settings.setSdkInit(true);
            }

            @Override
            public void onFailed(int code) {
                MLog.tlog("MiSDK init failed code:" + code);
                // For example, code 3 stores "MI Ad SDK init failed:3", and sdkInit stays false.
                settings.setSdkInitFailedMessage("MI Ad SDK init failed:" + code);
            }
        });


    }
}
