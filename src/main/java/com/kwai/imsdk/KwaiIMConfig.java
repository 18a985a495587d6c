/*
 * Holds immutable IM SDK settings produced by a builder that starts from defaults and validates on
 * build. The builder's setters return the builder for chaining. build checks supported types, app
 * id, session id, file save path and log dir path in that order. It throws
 * IllegalArgumentException on the first one that is missing.
 */
package com.kwai.imsdk;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class KwaiIMConfig {

    /**
     * When built through the builder, this is an unmodifiable set that always contains type 0.
     */
    public final Set<Integer> supportedTypes;
    public final int appId;
    public final String sessionId;
    public final String appName;
    public final String deviceModel;
    public final String platform;
    public final int logLevel;
    public final String logDirPath;
    public final String fileSavePath;
    public final boolean debuggable;
    public final int mstMode;

    private KwaiIMConfig(Set<Integer> supportedTypes, int appId, String sessionId, String appName, String deviceModel, String platform, int logLevel, String logDirPath, String fileSavePath, boolean debuggable, int mstMode) {
        this.supportedTypes = supportedTypes;
        this.appId = appId;
        this.sessionId = sessionId;
        this.appName = appName;
        this.deviceModel = deviceModel;
        this.platform = platform;
        this.logLevel = logLevel;
        this.logDirPath = logDirPath;
        this.fileSavePath = fileSavePath;
        this.debuggable = debuggable;
        this.mstMode = mstMode;

    }

    public static KwaiIMConfigBuilder newBuilder() {
        return new KwaiIMConfigBuilder();
    }

    public static final class KwaiIMConfigBuilder {

        private Set<Integer> supportedTypes;
        /**
         * The default of -1 fails the check in build, so setDefaultAppId, the only app id setter,
         * must be called.
         */
        private int appId = -1;
        /**
         * Defaults to "unknown" and has no setter, so its null check in build never fails.
         */
        private String sessionId = "unknown";
        private String appName = "unknown";
        private String deviceModel = "unknown";
        private String platform = "unknown";
        /**
         * No setter changes this value, so every built config has log level 0.
         */
        private int logLevel = 0;
        /**
         * Has no default, so build throws unless its setter is called; fileSavePath works the same
         * way.
         */
        private String logDirPath;
        private String fileSavePath;
        private boolean debuggable;
        public int mstMode = 0;

        private KwaiIMConfigBuilder() {
        }

        /**
         * Type 0 is added first, so an empty argument list still yields {0}. Duplicates collapse
         * in the set, so (1, 1, 3) gives {0, 1, 3}.
         */
        public KwaiIMConfigBuilder setSupportedTypes(@NonNull int... supportedTypes) {
            final Set<Integer> types = new HashSet<>();
            types.add(0);
            for (int supportedType : supportedTypes) {
                types.add(supportedType);
            }
            this.supportedTypes = Collections.unmodifiableSet(types);
            return this;
        }

        public KwaiIMConfigBuilder setDefaultAppId() {
            this.appId = 22;
            return this;
        }

        public KwaiIMConfigBuilder setAppName(@NonNull String appName) {
            this.appName = appName;
            return this;
        }

        public KwaiIMConfigBuilder setDeviceModel(@NonNull String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public KwaiIMConfigBuilder setPlatform(@NonNull String platform) {
            this.platform = platform;
            return this;
        }

        public KwaiIMConfigBuilder setLogDirPath(@NonNull String logDirPath) {
            this.logDirPath = logDirPath;
            return this;
        }

        public KwaiIMConfigBuilder setFileSavePath(@NonNull String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }

        public KwaiIMConfigBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Sets mode 1 when enabled; otherwise the mode stays 0.
         */
        public KwaiIMConfigBuilder enableMst() {
            this.mstMode = 1;
            return this;
        }

        @CheckResult
        public KwaiIMConfig build() {
            checkNotNull(supportedTypes, " support Mst ");
            if (appId <= 0) {
                // Uses the same format as checkNotNull, giving "KwaiIMConfig: app id must be
                // set!".
                throw new IllegalArgumentException(String.format("%s:%smust be set!", "KwaiIMConfig", " app id "));
            }
            checkNotNull(sessionId, "sid ");
            checkNotNull(fileSavePath, " file save path ");
            checkNotNull(logDirPath, " log dir path ");

            return new KwaiIMConfig(supportedTypes, appId, sessionId, appName, deviceModel, platform, logLevel, logDirPath, fileSavePath, debuggable, mstMode);
        }

        /**
         * Formats a label such as " file save path " into "KwaiIMConfig: file save path must be
         * set!".
         */
        private static void checkNotNull(Object object, String message) {
            if (object == null) {
                throw new IllegalArgumentException(String.format("%s:%smust be set!", "KwaiIMConfig", message));
            }
        }

    }
}
