/*
 * Exercises the real-name and play-time check that LantaVanSDK.showAddiction shows over the game
 * activity. Each test fills the form's name and ID fields, clicks commit and waits for the
 * listener, which records "ok" or "fail" plus the code in the order they arrive. Whether the form
 * is still attached shows whether the check is still being asked. TimeService and IdCheckService
 * are started before each test, and TimeService.offsetMillis is reset to zero there and changed
 * only by the clock test.
 */
package com.lantavan.sdk.addiction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.R;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.IdCheckService;
import server.TimeService;

/** The check as the game calls it: LantaVanSDK.showAddiction from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private UnityPlayerActivity activity;
    private final List<String> results = new ArrayList<>();
    private final OnAddictionListener listener = new OnAddictionListener() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFail(int code) {
            results.add("fail" + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The offset is static, so it is reset before starting; otherwise the clock test's last
        // value would carry over.
        TimeService.offsetMillis = 0;
        TimeService.start();
        IdCheckService.start();
        // A fresh game activity per test; the form is attached to it and is found by R.id.rl_root.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** An 18-character number from region 110101, born that many years ago, with its check character. */
    private static String idNumber(int yearsAgo) {
        // Birth date is yearsAgo years and one day back, so the birthday has just passed and the
        // age is exactly yearsAgo; the date is written as yyyyMMdd, giving a 17-character body.
        String body = "110101" + LocalDate.now().minusYears(yearsAgo).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight is 2^(17-i) mod 11: the first digit gets 131072 mod 11 = 7, and the
            // seventeenth gets 2.
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The check character follows ISO 7064 MOD 11-2: a sum mod 11 of 0 gives '1', 2 gives 'X'
        // and 10 gives '2'.
        return body + "10X98765432".charAt(sum % 11);
    }

    private View form() {
        return activity.findViewById(R.id.rl_root);
    }

    private String message() {
        TextView desc = activity.findViewById(R.id.tv_desc);
        // Returns null while the message view is absent or hidden, so a wait can run until a
        // message appears.
        return desc != null && desc.getVisibility() == View.VISIBLE ? desc.getText().toString() : null;
    }

    private void submit(String name, String number) {
        ((EditText) activity.findViewById(R.id.et_realname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.tv_commit).performClick();
    }

    /** Runs the main looper until the requests' answers are handled. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The ID and time answers come back on other threads, so this runs at most 400 rounds of
        // 10 ms, about four seconds; it does not fail on its own, and the asserts after it do.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle handles an answer that arrived after the final check.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void adultPassesAndIsRemembered() throws Exception {
        LantaVanSDK.showAddiction(activity, listener);
        assertNotNull(form());
        submit("张三", idNumber(30));
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("ok"), results);
        assertNull(form());

        // The second call answers at once without a form, because the adult's result was
        // remembered.
        LantaVanSDK.showAddiction(activity, listener);
        assertEquals(Arrays.asList("ok", "ok"), results);
        assertNull(form());
    }

    @Test
    public void formRejectsEmptyNameAndInvalidNumber() throws Exception {
        LantaVanSDK.showAddiction(activity, listener);
        // An empty name is refused with a message on the form, and the listener is not called.
        submit("", idNumber(30));
        await(() -> message() != null);
        assertEquals("信息验证失败，请输入正确的姓名", message());

        String valid = idNumber(30);
        // Only the last character is changed, '1' to '2' and anything else to '1', so it can never
        // match the computed check character.
        submit("张三", valid.substring(0, 17) + (valid.charAt(17) == '1' ? '2' : '1'));
        await(() -> "信息验证失败，请输入正确的身份证信息".equals(message()));
        assertEquals("信息验证失败，请输入正确的身份证信息", message());
        assertTrue(results.isEmpty());
        assertNotNull(form());
    }

    @Test
    public void phoneClockAheadOfOrBehindTimeServiceFailsWithCode4() throws Exception {
        LantaVanSDK.showAddiction(activity, listener);
        // Six seconds either way must fail with code 4, show the time message and keep the form
        // for a retry.
        for (long offset : new long[]{-6_000, 6_000}) {
            TimeService.offsetMillis = offset;
            results.clear();
            submit("张三", idNumber(30));
            await(() -> !results.isEmpty());
            assertEquals(Arrays.asList("fail4"), results);
            assertEquals("手机本地时间不是北京时间", message());
            assertNotNull(form());
        }
    }

    @Test
    public void unreachableIdServiceFallsBackToBirthDateWithoutRemembering() throws Exception {
        // With the ID service down, the check still passes on the birth date in the number. The
        // result is not remembered, so the next call shows the form again.
        IdCheckService.stop();
        LantaVanSDK.showAddiction(activity, listener);
        submit("张三", idNumber(30));
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("ok"), results);
        assertNull(form());

        LantaVanSDK.showAddiction(activity, listener);
        assertNotNull(form());
    }

    @Test
    public void minorPlaysOnlyInAllowedHoursWithReminder() throws Exception {
        LantaVanSDK.showAddiction(activity, listener);
        submit("李四", idNumber(10));
        await(() -> !results.isEmpty());

        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The test's own copy of the allowed window is Friday to Sunday, from 20:00 up to exactly
        // 21:00:00 local time. For example, 20:30 on a Saturday is allowed and 21:00:01 is not.
        boolean allowed = (day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY)
                && (hour == 20 || (hour == 21 && now.get(Calendar.MINUTE) == 0 && now.get(Calendar.SECOND) == 0));
        Intent started = shadowOf(activity).getNextStartedService();
        if (allowed) {
            // Inside the window a minor first gets fail2 and then ok, the form closes and the
            // reminder service starts.
            assertEquals(Arrays.asList("fail2", "ok"), results);
            assertNull(form());
            assertEquals(AntiAddcationServer.class.getName(), started.getComponent().getClassName());
            now.set(Calendar.HOUR_OF_DAY, 21);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // The reminder is due at 21:00:00 today. The comparison is in whole seconds because
            // the Calendar keeps the current milliseconds.
            assertEquals(now.getTimeInMillis() / 1000, started.getLongExtra(AntiAddcationServer.EXTRA_NOTIFI_TIME, 0) / 1000);
        } else {
            // Outside the window only fail2 arrives, the form stays with its message and no
            // service is started.
            assertEquals(Arrays.asList("fail2"), results);
            assertEquals("未在国家出版署下发通知规定时间内游戏", message());
            assertNull(started);
        }
    }

    @Test
    public void reminderAlarmShowsCheckAgain() {
        LantaVanSDK.showAddiction(activity, listener);
        View first = form();
        long at = System.currentTimeMillis() + 60_000;
        Intent intent = new Intent(activity, AntiAddcationServer.class).putExtra(AntiAddcationServer.EXTRA_NOTIFI_TIME, at);
        // Starts the reminder service directly, with a trigger time one minute ahead.
        Robolectric.buildService(AntiAddcationServer.class, intent).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The service schedules an alarm for exactly the time it was passed.
        assertEquals(at, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        assertNotNull(form());
        // Firing the alarm shows a new form, not the one from before.
        assertNotSame(first, form());
    }

    @Test
    public void storedSwitchDecidesWhetherFormShows() {
        // No stored switch and a switch of "1" both show the form and call nothing. A switch of
        // "0" skips the form and reports success at once.
        assertTrue(formShownWithSwitch(null));
        assertTrue(formShownWithSwitch("1"));
        assertEquals(Arrays.asList(), results);
        assertTrue(!formShownWithSwitch("0"));
        assertEquals(Arrays.asList("ok"), results);
    }

    private boolean formShownWithSwitch(String value) {
        if (value != null) {
            // The value stays in preferences for the later calls in this test, because nothing
            // clears it.
            SharePreferenceUtils.setParam(activity, "switchStatus", value);
        }
        // A new activity, so each call starts without a form left over from the previous one.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LantaVanSDK.showAddiction(activity, listener);
        return form() != null;
    }
}
