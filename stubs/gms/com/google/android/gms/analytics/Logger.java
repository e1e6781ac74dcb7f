// Stand-in for Google Play services analytics: the analytics logger.
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);

    final class LogLevel {
        public static final int VERBOSE = 0;

        private LogLevel() {
        }
    }
}
