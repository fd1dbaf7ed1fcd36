/*
 * Reacts to any broadcast it receives by showing the anti-addiction prompt and then reporting the
 * popup.
 */
package com.lantavan.sdk.addiction.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.addiction.AntiAddictionController;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;

public class FcmReceiver extends BroadcastReceiver{
    private static final String TAG="FcmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"onReceive 21点防沉迷提醒");
        // Uses the activity and listener held statically in AntiAddictionController, so they must
        // be set before this broadcast arrives.
        LantaVanSDK.showAddiction(AntiAddictionController.mActivity,AntiAddictionController.mOnAddictionListener);
        AntiAddicationReportManager.reportInstall_18_popup(context);
    }
}
