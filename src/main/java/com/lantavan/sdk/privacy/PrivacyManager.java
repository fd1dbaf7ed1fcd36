package com.lantavan.sdk.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantavan.sdk.R;
import com.lantavan.sdk.privacy.activity.HJSJWebViewActivity;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.privacy.report.PrivacyReport;

/**
 * Shows a one-time privacy consent dialog for an Activity and passes the user's choice to a
 * PrivacyListener. showPrivacyDiaglog reads a boolean consent flag from private SharedPreferences.
 * If the flag is unset it builds the dialog; otherwise it calls onConsent at once. Consent saves
 * the flag, dismisses the dialog and calls onConsent, so later calls skip the dialog. Refusal only
 * sends a report and calls onRefuse, leaving the dialog open and the flag unset. The instance is
 * held statically and replaced whenever a different Activity is passed.
 */
public class PrivacyManager {
    private Activity mActivity = null;
    private static PrivacyManager instance = null;
    /**
     * The same preferences file and key are read in showPrivacyDiaglog and written by the consent
     * button, so a stored true is what suppresses the dialog.
     */
    private String SP_NAME = "mind_storm";
    private String SP_KEY_HAS_CONSENT = "hasConsentPrivacyKey";
    public AlertDialog mDialog;

    private PrivacyManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The instance is kept while calls pass the same Activity; another Activity gets a new one.
     */
    public static PrivacyManager getInstance(Activity activity) {
        if (instance == null || instance.mActivity != activity) {
            instance = new PrivacyManager(activity);
        }
        return instance;
    }

    public void showPrivacyDiaglog(PrivacyListener listener) {
        // With no Activity, or one that is finishing, this returns without calling either listener
        // method.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        SharedPreferences sp = mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The value defaults to false when nothing was ever saved, so the dialog appears on first
        // run.
        boolean isConsent = sp.getBoolean(SP_KEY_HAS_CONSENT, false);
        if (!isConsent) {
            showPrivacyAlert(listener);
        } else {
            if (listener != null) {
                listener.onConsent();
            }
        }
    }

    private void showPrivacyAlert(final PrivacyListener listener) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // The dialog is shown first, and its window's content is then replaced by the custom
        // layout; the views below are looked up in that layout.
        mDialog = new AlertDialog.Builder(mActivity).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_launch_dialog);
        TextView tvContent = window.findViewById(R.id.tv_content);
        TextView tvContent2 = window.findViewById(R.id.tv_content2);
        TextView tvConsent = window.findViewById(R.id.tv_consent);
        TextView tvQuit = window.findViewById(R.id.tv_quit);

        tvContent.setText("欢迎使用该游戏，我们非常重视您的个人信息保护，我们将通过《用户服务协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您享有的相关权利。\n1、为了您有良好的游戏体验，我们会基于具体的场景收集您的个人的信息，并严格按照隐私政策来管理保证您个人信息的安全\n2、基于您的授权，我们会收集以下权限：读写存储权限：用于存储进度等游戏数据。");
        tvContent2.setText(getClickableSpan());
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvContent2.setMovementMethod(LinkMovementMethod.getInstance());

        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener neither button does anything, not even the refuse report,
                // and the dialog cannot be dismissed.
                if (listener != null) {
                    PrivacyReport.refuseReport(mActivity);
                    listener.onRefuse();
                }
            }
        });

        tvConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    SharedPreferences sp = mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(SP_KEY_HAS_CONSENT, true);
                    // commit writes synchronously, so the flag is already stored when onConsent
                    // runs.
                    editor.commit();

                    mDialog.dismiss();

                    listener.onConsent();
                }
            }
        });
        // Back presses and outside touches do not close the dialog; only the consent button
        // dismisses it.
        mDialog.setCancelable(false);
    }

    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("点击\"同意\",即表示您已同意并仔细阅读了完整版《用户服务协议》和《隐私政策》中所有条款");

        // The first 《…》 pair marks the user agreement title. Each span runs from the opening
        // bracket to one past the closing bracket, covering both brackets; for example, 《 at 20
        // and 》 at 27 gives the range [20, 28).
        int index1 = spanableInfo.toString().indexOf("《");
        int lastIndex1 = spanableInfo.toString().indexOf("》");
        spanableInfo.setSpan(new UnderlineSpan(), index1, lastIndex1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startWebViewActivity("https://www.studio-portal.example/user");
            }
        }, index1, lastIndex1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置部分文字点击事件
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        spanableInfo.setSpan(foregroundColorSpan, index1, lastIndex1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searching from lastIndex1 skips the first title and finds the 《 of the privacy policy
        // title.
        int index2 = spanableInfo.toString().indexOf("《", lastIndex1);
        int lastIndex2 = spanableInfo.toString().indexOf("》", index2);
        spanableInfo.setSpan(new UnderlineSpan(), index2, lastIndex2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startWebViewActivity("https://www.studio-portal.example/privacy");
            }
        }, index2, lastIndex2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置部分文字点击事件
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spanableInfo.setSpan(foregroundColorSpan2, index2, lastIndex2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    public void startWebViewActivity(String url) {
        // The URL travels as a string extra under HJSJWebViewActivity.WEBVIEW_URL, which is the
        // key that activity reads.
        Intent intent = new Intent(mActivity, HJSJWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(HJSJWebViewActivity.WEBVIEW_URL, url);
        mActivity.startActivity(intent);
    }
}
