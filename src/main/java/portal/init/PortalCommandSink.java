/*
 * Contract for receivers of portal URLs and string commands, each returning a boolean result.
 */
package portal.init;

public interface PortalCommandSink {
	public boolean openUrl(String url);
	public boolean handleCommand(String command);
}
