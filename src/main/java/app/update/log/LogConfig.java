/*
 * Holds a global log tag and sink in static fields that the setters overwrite.
 */
package app.update.log;

public class LogConfig {
    public static String logTag;
    public static LogSink sink;

    public static void setSink(final LogSink aLogSink) {
        sink = aLogSink;
	}

    public static void setLogTag(final String aTag) {
        logTag = aTag;
	}
}
