/*
 * Robolectric tests that run the analytics engine against the local SolarReceiver and check what
 * reaches it: the events posted, the one id and visitor id kept in SPUtils, the daily log count
 * and the authorize switches. The receiver starts once for the class and is cleared before each
 * test, so a test sees only its own events. Events are read back by parsing every recorded body
 * and filtering on `_type`. The engine's requests finish at unknown times, so checks first poll
 * with waitUntil, which fails the test after about five seconds.
 */
package com.reyun.solar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.lantavan.base.setting.MSettings;
import com.ms.turnleft.app.mi.MainActivity;
import com.reyun.solar.engine.net.api.GetOneIDService;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SolarReceiver;

@RunWith(RobolectricTestRunner.class)
public class SolarEngineTest {
    private Application app;

    @BeforeClass
    public static void startReceiver() throws Exception {
        SolarReceiver.start();
    }

    @Before
    public void setUp() {
        // Clears the recorded events and the answer count, and puts the sysid status back to 0, so
        // a refusal set in one test cannot leak into the next.
        SolarReceiver.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void consentSendsStartEventWithChannelAndStoresOneId() throws Exception {
        // setup() takes MainActivity through create, start and resume; the test expects a dialog
        // to be showing by then, and after its consent view is clicked it waits for a start event.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(com.lantavan.sdk.R.id.tv_consent).performClick();

        waitUntil(() -> !eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).isEmpty());
        JSONObject start = eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).get(0);
        assertNotNull(MSettings.getInstance().getChannel());
        assertEquals(MSettings.getInstance().getChannel(), start.getJSONObject("_properties").getString("_channel"));
        // This is the day's first counted event, so its log count is expected to be 1, and this
        // flow must send no install event.
        assertEquals(1, start.getInt("_log_count"));
        assertTrue(eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL).isEmpty());

        // oneIdFor is a name-based UUID of the device id, so the test works out the id the
        // receiver answered without reading the response.
        String oneId = SolarReceiver.oneIdFor(start.getString("_device_id"));
        // visitor_id is written after one_id.
        waitUntil(() -> oneId.equals(SPUtils.getString("visitor_id", "")));
        // No wait is needed here, because one_id is already stored once visitor_id matches.
        assertEquals(oneId, SPUtils.getString("one_id", ""));
    }

    @Test
    public void thirtySecondsInBackgroundQuitAndTheReturnStartsANewSession() throws Exception {
        // commit() writes the consent flag before the activity is built, so this test never clicks
        // the dialog.
        app.getSharedPreferences("mind_storm", 0).edit().putBoolean("hasConsentPrivacyKey", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The hand-off goes in this order: main paused, game set up, then main stopped. Some
        // activity stays started throughout, and exactly one start event is expected.
        main.pause();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        main.stop().destroy();
        waitUntil(() -> eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).size() == 1);
        String session = eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).get(0).getString("_session_id");

        game.pause().stop();
        // Advances the main looper's clock by 30 seconds without real waiting; only then is a quit
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT).size() == 1);

        game.restart().resume();
        waitUntil(() -> eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).size() == 2);
        assertNotEquals(session, eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).get(1).getString("_session_id"));

        game.pause().stop().destroy();
        waitUntil(() -> eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT).size() == 2);
    }

    @Test
    public void installEventOnlyOnFirstLaunchWhenNotManual() throws Exception {
        SolarEngineConfig config = new SolarEngineConfig.Builder().build();
        SolarEngineManager.getInstance().initialize(app, "key", "user", config);
        // The first initialize must give exactly two events, and one of them must be the install.
        waitUntil(() -> SolarReceiver.events().size() == 2);
        assertEquals(1, eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL).size());

        // The same app's preferences persist within the test, so a second start arrives but the
        // install count stays at 1.
        SolarEngineManager.getInstance().initialize(app, "key", "user", config);
        waitUntil(() -> eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START).size() == 2);
        assertEquals(1, eventsOf(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL).size());
    }

    @Test
    public void oneIdKeepsFirstVisitorIdAndNonZeroStatusChangesNothing() throws Exception {
        openStore();
        SPUtils.putString("UUID", "device-1");
        SPUtils.putString("visitor_id", "first");
        String oneId = SolarReceiver.oneIdFor("device-1");

        // The stored visitor_id must survive a successful answer while one_id takes the receiver's
        // value.
        GetOneIDService.getInstance().requetOneID();
        waitUntil(() -> oneId.equals(SPUtils.getString("one_id", "")));
        assertEquals("first", SPUtils.getString("visitor_id", ""));

        SPUtils.putString("one_id", "kept");
        SPUtils.remove("visitor_id");
        // With status 3 the receiver answers with no id. The count is snapshotted and compared
        // because sysidAnswers rises after the reply is sent; the sleep gives the engine time to
        // handle it.
        SolarReceiver.setSysidStatus(3);
        int answered = SolarReceiver.sysidAnswers();
        GetOneIDService.getInstance().requetOneID();
        waitUntil(() -> SolarReceiver.sysidAnswers() > answered);
        Thread.sleep(500);
        assertEquals("kept", SPUtils.getString("one_id", ""));
        assertEquals("", SPUtils.getString("visitor_id", ""));
    }

    @Test
    public void logCountRestartsOnNewDay() {
        openStore();
        SPUtils.putString("current_date", "2000-01-01");
        SPUtils.putInt("log_count", 5);
        SpManager sp = SpManager.getInstance();

        // The stored date is in the past, so the count of 5 restarts: START gives 1, USER_SET
        // gives 0 and does not advance the count, QUIT gives 2 and START gives 3.
        assertEquals(1, sp.getLogCount(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START));
        assertEquals(0, sp.getLogCount(TrackEventType.TRACK_EVENT_TYPE_USER_SET));
        assertEquals(2, sp.getLogCount(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT));
        assertEquals(3, sp.getLogCount(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START));
    }

    @Test
    public void authorizeSwitches() {
        openStore();
        AuthorizeManager authorize = new AuthorizeManager();
        assertFalse(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_ONE_ID));

        authorize.initializeWithDefault(true);
        authorize.addGDPRConfig(AuthorizeManager.GDPR_CONFIG_ACCESS_UUID, false);
        assertTrue(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_ONE_ID));
        assertTrue(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_NETWORK_STATE));
        assertFalse(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_UUID));

        // After the switch is removed, the one-argument form answers false while the form passed
        // true answers true.
        authorize.removeGDPRConfig(AuthorizeManager.GDPR_CONFIG_ACCESS_ONE_ID);
        assertFalse(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_ONE_ID));
        assertTrue(authorize.isAllowed(AuthorizeManager.GDPR_CONFIG_ACCESS_ONE_ID, true));
    }

    /**
     * Sets up Global with the default config; tests that use SPUtils or SpManager directly call
     * this first.
     */
    private void openStore() {
        Global.getInstance().init(app, "key", "user", new SolarEngineConfig.Builder().build());
    }

    private static List<JSONObject> eventsOf(TrackEventType type) {
        List<JSONObject> found = new ArrayList<>();
        for (String body : SolarReceiver.events()) {
            try {
                JSONObject event = new JSONObject(body);
                // Matches the enum constant's name. A body that is not JSON, or that has no
                // `_type`, fails the test with the body as the message instead of being skipped.
                if (type.name().equals(event.getString("_type"))) {
                    found.add(event);
                }
            } catch (Exception e) {
                throw new AssertionError(body, e);
            }
        }
        return found;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart. The final assert checks again, so a condition that
        // turns true during the last sleep still passes.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
