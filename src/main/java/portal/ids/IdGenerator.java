/*
 * Hands out decreasing integers from one shared counter, starting at Integer.MAX_VALUE - 1.
 */
package portal.ids;

public final class IdGenerator {
	public static int counter = Integer.MAX_VALUE - 1;

	public static synchronized int nextId() {
		return counter--;
	}

	public static synchronized String nextIdString() {
		return Integer.toString(counter--);
	}
}
