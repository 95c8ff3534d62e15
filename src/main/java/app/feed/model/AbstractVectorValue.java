/*
 * Abstract enum-valued topic that adds a raw Vector of items to the inherited text and enum name.
 */
package app.feed.model;

import java.util.Vector;

public abstract class AbstractVectorValue extends AbstractEnumValue {
	public Vector items;
}
