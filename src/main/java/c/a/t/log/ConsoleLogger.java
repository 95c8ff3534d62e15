package c.a.t.log;

import java.io.PrintStream;

/**
 * Console logger.
 */
public class ConsoleLogger extends Logger {

    /**  Fallback logger.  */
    public Logger fallback = null;

    /**
     * Console Logger.
     *
     * @param aEnabled flag.
     */
    public ConsoleLogger(final boolean aEnabled) {
        this(aEnabled, aEnabled ? 1 : 1000,
                aEnabled ? System.out : null);
    }

    /**
     * Console Logger.
     *
     * @param istEnabled flag
     * @param asdLevel logging level
     * @param ausStream stream.
     */
    public ConsoleLogger(final boolean istEnabled, final int asdLevel,
                         final PrintStream ausStream) {
        super(istEnabled, asdLevel, ausStream);

    }

    /**
     * Logs an exception.
     *
     * @param e in.
     */
    @Override
    public void logException(final Exception e) {
        logThrowable("", e, 1);
    }
    /**
     * Log throwable.
     *
     * @param s message.
     * @param e throwable.
     * @param l level.
     */
    @Override
    public synchronized void logThrowable(final String s,
                                          final Throwable e,
                                          final int l) {
        logEntry("cam", s, e, l);
    }
    /**
     * Logs an event; entries are discarded.
     *
     * @param tag tag.
     * @param message string.
     * @param throwed exception
     * @param level severity.
     *
     */
    public final synchronized void logEntry(final String tag,
                                            final String message,
                                            final Throwable throwed,
                                            final int level) {
    }
}
