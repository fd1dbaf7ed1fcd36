/*
 * Singleton that keeps first-launch and per-day counters in SPUtils and sends the start event.
 * init first records the first-run state, sending the install event only when install tracking is
 * not manual, then tracks the start event and stores the start time in Global. getLogCount hands
 * out a sequence number that restarts at 1 on each new calendar day.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class SpManager {
    private static final String TAG = "SpManager";

    private static final class ClassHolder {
        private static final SpManager INSTANCE = new SpManager();
    }

    private SpManager() {
    }

    public static SpManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void init() {
        //处理第一天启动和初始化的逻辑
        doFristIn();
        //send 启动事件
        sendEvent();
    }


    private void doFristIn() {
        // 为是否为第一天启动打点
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //是否是首次启动
        boolean isfrist = SPUtils.getBoolean("is_frist_day", true);
        //app第一天启动的时间
        String frist_day_str = SPUtils.getString("frist_day_start_time", "");
        // Runs only while no first-day date is stored; both checks use the value read above, so
        // the second block cannot fire on the same launch that writes it.
        if (isfrist && Objects.isEmpty(frist_day_str)) {
            SPUtils.putBoolean("is_frist_day", true);
            String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            SPUtils.putString("frist_day_start_time", time);
            SPUtils.putString("current_date", time);
            SPUtils.putInt("log_count", 1);
            SPUtils.putString("UUID", UUID.randomUUID().toString());

            if (!Global.getInstance().isTrackInstallEventManually()) {
                SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null));
            }
        }
        // On a later launch whose date differs from the stored first day, the first-day flag is
        // cleared and never set true again here.
        if (isfrist && Objects.isNotEmpty(frist_day_str)) {
            String start_str = SPUtils.getString("frist_day_start_time", "");
            String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            if (!today.equals(start_str)) {
                SPUtils.putBoolean("is_frist_day", false);
            }
        }
    }

    private void sendEvent() {
        // 1 启动事件
        SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null));
        Global.getInstance().setStartTime(System.currentTimeMillis());
    }

    /**
     * Dates come from SimpleDateFormat in the device's default time zone. Example: with
     * current_date equal to today and log_count 3, it returns 3 and stores 4; on the next day it
     * stores that date and 2 and returns 1. With no current_date stored, it returns log_count
     * (default 1) and writes nothing.
     */
    public int getLogCount(TrackEventType trackEventType) {
        if (trackEventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE || trackEventType == TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
            return 0;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            //数据打点
            String lastTime = SPUtils.getString("current_date", "");
            int count = SPUtils.getInt("log_count", 1);
            if (Objects.isNotEmpty(lastTime) && !today.equals(lastTime)) {
                SPUtils.putString("current_date", today);
                SPUtils.putInt("log_count", 2);
                count = 1;
            }
            if (Objects.isNotEmpty(lastTime) && today.equals(lastTime)) {
                SPUtils.putInt("log_count", count + 1);
            }
            return count;
        }
    }

}
