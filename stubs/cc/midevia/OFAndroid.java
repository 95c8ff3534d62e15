/*
 * Stand-in for openFrameworks' Android bridge (cc.openframeworks.OFAndroid, shipped by Midevia under cc.midevia;
 * no registry serves it). The real calls go to the native openFrameworks app; here they do nothing: no menu item
 * is handled natively, so the activity's own handling runs.
 */
package cc.midevia;

public class OFAndroid {

	public static void setScreenOrientation(int orientation) {
	}

	public static boolean menuItemSelected(int id) {
		return false;
	}
}
