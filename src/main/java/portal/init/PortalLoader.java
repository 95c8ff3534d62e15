/*
 * Creates a portal configuration object by reflection from a class name. Reflection failures are
 * wrapped in PortalLoadException, which keeps its own cause and prints that cause after its own
 * trace.
 */
package portal.init;

import java.io.PrintStream;
import portal.config.PortalConfig;

public class PortalLoader {
	public static Object instantiate(String portalClassName) throws PortalLoadException {
		try {
			// Class.newInstance needs an accessible constructor with no arguments.
			return Class.forName(portalClassName).newInstance();
		} catch(ClassNotFoundException cnfe) {
			throw new PortalLoadException(cnfe);
		} catch(InstantiationException ie) {
			throw new PortalLoadException(ie);
		} catch(IllegalAccessException iae) {
			throw new PortalLoadException(iae);
		}
	}

	public static PortalConfig loadPortal(String portalClassName) throws PortalLoadException {
		PortalConfig instance;

		try {
			// A class that is not a PortalConfig throws ClassCastException, which this catch does
			// not wrap.
			instance = (PortalConfig)instantiate(portalClassName);
		} catch(PortalLoadException ple) {
			ple.printStackTrace();
			// The trace is printed here, and the exception is then wrapped once more for the
			// caller.
			throw new PortalLoadException(ple);
		}
		return instance;
	}

	public static class PortalLoadException extends Exception {
		public Throwable cause = null;

		public PortalLoadException(Throwable cause) {
			super();
			this.cause = cause;
		}

		@Override
		public Throwable getCause() {
			return cause;
		}

		@Override
		public void printStackTrace() {
			printStackTrace(System.err);
		}

		@Override
		public void printStackTrace(PrintStream out) {
			// Locks the stream so that other writers synchronizing on it cannot interleave with
			// the two traces.
			synchronized(out) {
				out.println(this);
				super.printStackTrace(out);
				if(cause != null) {
					out.println("Caused by");
					cause.printStackTrace(out);
				}
			}
		}
	}
}
