/*
 * Stand-in for openFrameworks' Android life-cycle helper (cc.openframeworks.OFAndroidLifeCycleHelper, shipped by
 * Midevia under cc.midevia; no registry serves it). The real exit() tears down the native app; here there is none.
 */
package cc.midevia;

public class OFAndroidLifeCycleHelper {

	public static void exit() {
	}
}
