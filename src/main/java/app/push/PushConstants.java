/*
 * Declares five configuration keys. Each is a distinct PortalConfig.Key instance, created once
 * when the interface is initialized.
 */
package app.push;

import portal.config.PortalConfig;

public interface PushConstants {

	public static final PortalConfig.Key firstSetting = new PortalConfig.Key();
	public static final PortalConfig.Key secondSetting = new PortalConfig.Key();
	public static final PortalConfig.Key thirdSetting = new PortalConfig.Key();
	public static final PortalConfig.Key fourthSetting = new PortalConfig.Key();
	public static final PortalConfig.Key fifthSetting = new PortalConfig.Key();

}
