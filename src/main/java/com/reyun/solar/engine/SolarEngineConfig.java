package com.reyun.solar.engine;

/**
 * Options given to {@link SolarEngineManager#initialize}; built through {@link Builder}.
 */
public final class SolarEngineConfig {
    private final boolean debug;
    private final boolean trackInstallEventManually;

    private SolarEngineConfig(Builder builder) {
        debug = builder.debug;
        trackInstallEventManually = builder.trackInstallEventManually;
    }

    boolean isDebug() {
        return debug;
    }

    boolean isTrackInstallEventManually() {
        return trackInstallEventManually;
    }

    public static final class Builder {
        private boolean debug;
        private boolean trackInstallEventManually;

        /**
         * Debug logs are written only with this option.
         */
        public Builder withDebug() {
            debug = true;
            return this;
        }

        /**
         * The install event is then left to the app and not sent on the first launch.
         */
        public Builder withTrackInstallEventManually() {
            trackInstallEventManually = true;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
