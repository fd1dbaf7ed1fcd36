package com.reyun.solar.engine.tracker;

import org.json.JSONObject;

/**
 * One event for {@link com.reyun.solar.engine.SolarEngineManager#track}.
 */
public final class TrackEvent {
    private final TrackEventType type;
    private final String name;
    private final JSONObject properties;
    private final Long time;

    /**
     * @param properties the event's own properties, or null
     * @param time       the event time in milliseconds, or null for the time it is tracked
     */
    public TrackEvent(TrackEventType type, String name, JSONObject properties, Long time) {
        this.type = type;
        this.name = name;
        this.properties = properties;
        this.time = time;
    }

    public TrackEventType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public Long getTime() {
        return time;
    }
}
