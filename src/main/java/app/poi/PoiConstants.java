/*
 * Holds one constant whose value IdGenerator supplies once, at interface initialization.
 */
package app.poi;

import portal.ids.IdGenerator;

public interface PoiConstants {
	static final int maxItems = IdGenerator.nextId();
}
