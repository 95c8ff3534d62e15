/*
 * Abstract text-valued topic that also carries an enum name next to its inherited text.
 */
package app.feed.model;

public abstract class AbstractEnumValue extends AbstractTextValue {
	public String enumName;
}
