/*
 * Base sink whose constructor stores the most recently constructed instance in a static field.
 */
package portal.init;

public abstract class PortalHolder implements PortalCommandSink {
	public static PortalHolder instance = null;

	public PortalHolder() {
		instance = this;
	}

	public static PortalCommandSink getInstance() {
		return instance;
	}
}
