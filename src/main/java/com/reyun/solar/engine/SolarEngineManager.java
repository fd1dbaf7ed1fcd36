/*
 * Runs the engine. initialize fills Global, opens the store, starts a new session id, registers
 * activity lifecycle callbacks and asks for the one id. track then turns each event into a JSON
 * body posted through SeHttpClient. Super properties live in one in-memory JSONObject that
 * setSuperProperties and track share by locking on it. initialize must come before track, which
 * reads Global and the store.
 */
package com.reyun.solar.engine;

import android.app.Application;
import android.content.Context;

import com.reyun.solar.engine.net.SeCallBack;
import com.reyun.solar.engine.net.SeHttpClient;
import com.reyun.solar.engine.net.SeRequest;
import com.reyun.solar.engine.net.SeResponse;
import com.reyun.solar.engine.net.api.GetOneIDService;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Entry point of the engine: initialize once after consent, then events go to the receiver.
 */
public final class SolarEngineManager {
    private static final String TAG = "SolarEngineManager";
    /**
     * Path of the receiver's event endpoint under the base domain.
     */
    private static final String EVENT_PATH = "receiver/api/sdk/event";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Holder idiom: the instance is built when getInstance first touches ClassHolder, and class
     * initialization makes that thread-safe.
     */
    private static final class ClassHolder {
        private static final SolarEngineManager INSTANCE = new SolarEngineManager();
    }

    /**
     * Properties every event carries; kept in memory from setSuperProperties on.
     */
    private final JSONObject superProperties = new JSONObject();
    /**
     * The Application the lifecycle callbacks are registered on, so they are registered once.
     */
    private Application registeredApplication;

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        Global.getInstance().init(context, appKey, userId, config);
        Global.getInstance().setSessionId(OsUtil.getSessionId());
        Context appContext = context.getApplicationContext();
        // The identity check keeps a repeated initialize with the same Application from
        // registering the callbacks twice. A context that is not an Application registers nothing.
        if (appContext instanceof Application && appContext != registeredApplication) {
            registeredApplication = (Application) appContext;
            registeredApplication.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        }
        SpManager.getInstance().init();
        GetOneIDService.getInstance().requetOneID();
    }

    public void setSuperProperties(Context context, String key, Object value) {
        // JSONObject does no locking of its own, so writes and track's copy share this lock.
        synchronized (superProperties) {
            try {
                // A null value removes the key. A null key or a non-finite number throws
                // JSONException, which is only logged.
                superProperties.put(key, value);
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Posts the event as JSON to the receiver; the answer is only logged.
     */
    public void track(TrackEvent event) {
        Global global = Global.getInstance();
        try {
            JSONObject properties = new JSONObject();
            synchronized (superProperties) {
                // Copied under the lock so a concurrent setSuperProperties cannot change the
                // object while its keys are iterated.
                copy(superProperties, properties);
            }
            if (event.getProperties() != null) {
                // Copied after the super properties so the event's values win: super {channel: a}
                // with event {channel: b} sends b.
                copy(event.getProperties(), properties);
            }
            JSONObject body = new JSONObject();
            body.put("_type", event.getType().name());
            body.put("_event_name", event.getName());
            body.put("_session_id", global.getSessionId());
            body.put("_log_count", SpManager.getInstance().getLogCount(event.getType()));
            body.put("_ts", event.getTime() != null ? event.getTime() : System.currentTimeMillis());
            body.put("_appkey", global.getAppKey());
            body.put("_user_id", global.getUserId());
            body.put("_device_id", OsUtil.composeDeviceId(global.getContext()));
            body.put("_one_id", global.getDeviceInfo().getOneID());
            body.put("_visitor_id", SPUtils.getString("visitor_id", ""));
            body.put("_properties", properties);

            // With no base domain the URL is still built, but enqueue drops the request before
            // anything is sent.
            SeRequest request = SeRequest.create()
                    .url(global.getDomainNameManagement().getBaseDomainName() + EVENT_PATH)
                    .post(body.toString(), CONTENT_TYPE);
            global.getLogger().logDebug(TAG, "track " + body);
            SeHttpClient.getInstance().enqueue(request, new SeCallBack() {
                @Override
                public void onSuccess(SeRequest request, SeResponse response) {
                    Global.getInstance().getLogger().logDebug(TAG, "track sent: " + response.body().string());
                }

                @Override
                public void onFailed(SeRequest request, SeResponse response) {
                    // Code -1 is what SeResponse gives a request that got no answer.
                    Global.getInstance().getLogger().logError(TAG, "track failed: " + response.code());
                }
            });
        } catch (JSONException e) {
            // A failed put drops the whole event: nothing is sent and the error is only logged.
            global.getLogger().logError(e);
        }
    }

    /**
     * Shallow copy: nested JSONObject or JSONArray values end up as the same instances in both,
     * and same-named keys in to are overwritten.
     */
    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
