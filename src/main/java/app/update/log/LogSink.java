/*
 * Declares no methods; LogConfig holds an instance of it as the sink.
 */
package app.update.log;

public interface LogSink {
}
