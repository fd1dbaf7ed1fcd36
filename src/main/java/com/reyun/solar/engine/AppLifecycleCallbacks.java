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
            isExceed = true;
            setIsExceed(isExceed);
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
        // Only reached if stops outnumber resumes by one when this resume happens; a new session
        // id and start event are sent only if the timer had already expired.
        if (startCounter == 0) {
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
        // The timer only starts while the creation counter is exactly -1, so it depends on how
        // many activities were created before this callback was registered.
        if (quitCounter == -1) {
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
        // The quit event is sent only when the counter lands on -2.
        if (quitCounter == -2) {
            SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null));
        }
    }

}
