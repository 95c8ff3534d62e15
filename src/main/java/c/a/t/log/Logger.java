package c.a.t.log;

import java.io.PrintStream;

/**
 * Logging utility.
 */
public class Logger {
    /**  Singleton logger.  */
    public static Logger instance = null;
    /** Enabled. */
    public boolean enabled;

    /** Severity. */
    public int level;

    /** Log stream. */
    public PrintStream stream;

    /**
     * Creates a logger.
     *
     * @param anEnabled enabled flag.
     * @param stCritical critical level.
     * @param aPrintStream the printstream.
     */
    public Logger(final boolean anEnabled,
                  final int stCritical,
                  final PrintStream aPrintStream) {
        this.enabled = anEnabled;
        this.level = stCritical;
        this.stream = aPrintStream;
    }
    /**
     * Initializes this logger.
     */
    public void start() {
        this.log("Starting Logger  ", 1);
    }

    /**
     * Gets the singleton logger.
     *
     * @return logger.
     */
    public static Logger getInstance() {
        return instance;
    }

    /**
     * Sets the logger.
     *
     * @param newInstance new instance.
     */
    public static void setInstance(final Logger newInstance) {
        instance = newInstance;
        instance.start();
    }

    /** @return true if enabled, otherwise no output. */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs an exception.
     *
     * @param exception exception.
     */
    public void logException(final Exception exception) {
        throw null;
    }

    /**
     * Logs with message, level and without throwable.
     *
     * @param message log message.
     * @param level severity level.
     */
    public synchronized void log(final String message,
                                 final int level) {
        logThrowable(message, null, level);
    }
    /**
     * Logs with message, error, level.
     *
     * @param message log message.
     * @param e error.
     * @param level severity level.
     */
    public void logThrowable(final String message,
                             final Throwable e,
                             final int level) {
        throw null;
    }
}
