package com.reyun.solar.engine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.OsUtil;

/**
 * Counts activity lifecycle calls to raise app quit and app start events, treating a 30 second
 * stay in the background as a quit.
 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppLifecycleCallbacks";
    /**
     * 30 seconds in milliseconds, ticking once per second.
     */
    private final static long MILLIS_IN_FUTURE = 1000 * 30;
    private final static long COUNT_DOWN_INTERVAL = 1000;
    private int startCounter;
    private int quitCounter;
    private TimingTask timingTask;

    /**
     * Background timer; when it runs out it sends a quit event and marks it so that the next
     * resume counts as a new start.
     */
    private static final class TimingTask extends CountDownTimer {
        private boolean isExceed = false;

        public TimingTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setIsExceed(true);
            SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null));
        }

        public void setIsExceed(boolean isExceed) {
            this.isExceed = isExceed;
        }

        public boolean isExceed() {
            return isExceed;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counts creations up; destroys count it down.
        quitCounter++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        startCounter++;
        if (Objects.isNotNull(timingTask)) {
            timingTask.cancel();
        }
        // Only reached when this resume brings an activity back from the background; a new session
        // id and start event are sent only if the timer had already expired.
        if (startCounter == 1) {
            if (Objects.isNotNull(timingTask)) {
                if (timingTask.isExceed()) {
                    timingTask.setIsExceed(false);
                    Global.getInstance().setSessionId(OsUtil.getSessionId());
                    SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null));
                    Global.getInstance().setStartTime(System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCounter--;
        // The timer starts when no activity is left in the foreground.
        if (startCounter == 0) {
            timingTask = new TimingTask(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
            timingTask.start();

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        quitCounter--;
        // The callbacks are registered after MainActivity's creation, so the counter lands on -1
        // when the last activity is destroyed, and the quit event is sent then.
        if (quitCounter == -1) {
            SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null));
        }
    }

}
