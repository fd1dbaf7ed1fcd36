/*
 * Covers the launch screen MainActivity: its privacy dialog with consent, refusal and policy
 * links, then the permission request and the MiCommplatform login, which lead to starting
 * UnityPlayerActivity and finishing. Dialogs are read through ShadowDialog and started activities
 * through the activity's shadow. Permission answers are fed straight to onRequestPermissionsResult
 * with request code 10000. MiCommplatform.loginCode sets the login's answer and is static, so it
 * is reset after each test.
 */
package com.ms.turnleft.app.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.R;
import com.lantavan.sdk.privacy.activity.HJSJWebViewActivity;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The two permissions the screen asks for, in the order their answers are given.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};

    @After
    public void resetLogin() {
        MiCommplatform.loginCode = 0;
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog and the permission request are posted, so idling the looper shows them.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // The latest dialog, asserted non-null so a test fails clearly when no dialog was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether the activity started the game; the permission request is a started intent too. */
    private static boolean startedGame(MainActivity activity) {
        // Drains the queue of started intents, skipping the others such as the permission request;
        // each call consumes what it reads.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && UnityPlayerActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static void answerPermissions(MainActivity activity, int result) {
        // 10000 is the code the screen's permission helper answers to; other codes are ignored.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{result, result});
        idle();
    }

    @Test
    public void consentThenPermissionAnswerLogsIntoTheGame() {
        MainActivity activity = launch();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.tv_content).startsWith("欢迎使用该游戏"));
        assertTrue(text(dialog, R.id.tv_content2).contains("《用户服务协议》和《隐私政策》"));

        dialog.findViewById(R.id.tv_consent).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Consent is stored as hasConsentPrivacyKey in the mind_storm preferences, and a later
        // launch finds it there.
        assertTrue(activity.getSharedPreferences("mind_storm", Context.MODE_PRIVATE).getBoolean("hasConsentPrivacyKey", false));
        // Both permissions are still denied, so only they are asked for.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(startedGame(activity));

        // Even denied permissions lead on into the game, and the launch screen finishes.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(startedGame(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchConsentsAtOnce() {
        launch();
        dialog().findViewById(R.id.tv_consent).performClick();
        idle();

        MainActivity second = launch();
        // Still one dialog, because the stored consent skips it and goes straight to the
        // permission request.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void screenOpenedAfterTheFirstClosedShowsTheDialog() {
        // Closing without consent stores nothing, so the next launch shows the dialog again.
        launch().finish();
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void noPrivacyDialogWhenSwitchedOff() {
        // With showPrivacy off, the dialog is skipped and permissions are asked for at once.
        LantaVanResolver.getInstance().setShowPrivacy(false);
        MainActivity activity = launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusingShowsTheToastAndKeepsTheScreen() {
        MainActivity activity = launch();
        Dialog dialog = dialog();
        dialog.findViewById(R.id.tv_quit).performClick();
        idle();
        assertEquals("同意隐私协议后即可进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Refusing keeps the dialog and the screen, and no permission request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void policyLinksOpenTheirPages() {
        MainActivity activity = launch();
        TextView links = dialog().findViewById(R.id.tv_content2);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two spans: the user service agreement first, then the privacy policy.
        assertEquals(2, spans.length);
        String[] urls = {"https://www.studio-portal.example/user", "https://www.studio-portal.example/privacy"};
        for (int i = 0; i < spans.length; i++) {
            spans[i].onClick(links);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(HJSJWebViewActivity.class.getName(), intent.getComponent().getClassName());
            // Each click opens the web view activity; built from that intent, it loads its page
            // into the WebView that is the content view's first child.
            ActivityController<HJSJWebViewActivity> page = Robolectric.buildActivity(HJSJWebViewActivity.class, intent).setup();
            ViewGroup content = page.get().findViewById(android.R.id.content);
            assertEquals(urls[i], shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void loginStillRunningKeepsTheScreen() {
        // With the login answering -18006, granted permissions do not lead to the game, and the
        // screen stays.
        MiCommplatform.loginCode = -18006;
        LantaVanResolver.getInstance().setShowPrivacy(false);
        MainActivity activity = launch();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertFalse(startedGame(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionHelperTakesOnlyItsOwnAnswers() {
        LantaVanResolver.getInstance().setShowPrivacy(false);
        MainActivity activity = launch();
        // Request code 1 is not the helper's, so the answer is ignored.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(startedGame(activity));

        // A partial grant is logged as a failure, yet the game still starts.
        activity.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("requestPermissionsFail")));
        assertTrue(startedGame(activity));
    }

    @Test
    public void grantedPermissionsGoStraightToLogin() {
        // With both permissions granted before launch, no request is made, success is logged and
        // the screen goes straight on to the game.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LantaVanResolver.getInstance().setShowPrivacy(false);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("requestPermissionsSuccess")));
        assertTrue(startedGame(activity));
    }
}
