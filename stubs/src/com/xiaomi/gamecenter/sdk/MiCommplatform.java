// Stand-in for the Xiaomi game-center SDK (not served): init and login with no platform behind
// them. Answers arrive on the main thread; a login answers code 0 with an account made from the
// app id, unless a test has set another code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The code the next login answers with. */
    public static int loginCode = 0;
    private MiAppInfo appInfo;
    private boolean userAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        MAIN.post(() -> listener.finishInitProcess(new ArrayList<>(), 0));
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        Log.i(TAG, "miLogin userAgreed=" + userAgreed + " code=" + code);
        final MiAccountInfo account = code == 0
                ? new MiAccountInfo(appInfo == null ? "0" : appInfo.getAppId() + "-user", UUID.randomUUID().toString())
                : null;
        MAIN.post(() -> listener.finishLoginProcess(code, account));
    }
}
