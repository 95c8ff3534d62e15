/*
 * Checked exception for parser failures that keeps an optional root cause in its own public field
 * and appends it to each stack trace and string form when set.
 */
package app.grammar;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ParserException
    extends Exception
{
    /**
     * Kept apart from Throwable's built-in cause, so getCause() still returns null; it stays null
     * when the one-argument constructor is used.
     */
    public Throwable cause;

    public ParserException(String reason)
    {
        super(reason);
    }

    public ParserException(String reason, Throwable rootCause)
    {
        super(reason);
        cause = rootCause;
    }

    public Throwable getRootCause()
    {
        return cause;
    }

    @Override
    public void printStackTrace()
    {
        super.printStackTrace();
        if (cause != null) {
            // The no-argument overload writes its prefix to System.err, the same stream
            // Throwable.printStackTrace() uses.
            System.err.print("Cause: ");
            cause.printStackTrace();
        }
    }

    @Override
    public void printStackTrace(PrintStream out)
    {
        super.printStackTrace(out);
        if (cause != null) {
            out.print("Caused by: ");
            cause.printStackTrace(out);
        }
    }

    @Override
    public void printStackTrace(PrintWriter out)
    {
        super.printStackTrace(out);
        if (cause != null) {
            out.print("Caused by: ");
            cause.printStackTrace(out);
        }
    }

    @Override
    public String toString()
    {
        if (cause == null)
            return super.toString();

        // Example: reason "bad token" with an IOException cause gives the usual class-and-message
        // text, a newline, then "Root cause: " plus the cause's toString().
        return super.toString() + "\nRoot cause: " + cause.toString();
    }
}
