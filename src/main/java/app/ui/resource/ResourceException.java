/*
 * Resource error carrying an integer code and an optional cause; printStackTrace writes the
 * exception, its trace, then any cause's trace to one stream.
 */
package app.ui.resource;

import java.io.PrintStream;

/**
 * Exception dediee a la gestion des ressources
 */
public class ResourceException
    extends Exception
{
    public int errorCode = 0;
    public Throwable cause = null;

    public ResourceException(int c)
    {
        super();
        errorCode = c;
    }

    @Override
    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream os)
    {
        // Locking the stream keeps both traces together against concurrent writers.
        synchronized (os) {
            os.println(this);
            super.printStackTrace(os);
            if (cause != null) {
                os.println("Caused by");
                cause.printStackTrace(os);
            }
        }
    }
}
