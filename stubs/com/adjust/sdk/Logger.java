// Stand-in for Adjust's Logger.LogLevel: every served adjust-android has LogLevel only as a
// top-level class, so none compiles GoogleAnalyticsHelper's Logger.LogLevel.WARN.ordinal().
package com.adjust.sdk;

public class Logger {
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
    }
}
