/*
 * Declares a single accessor that returns a text label.
 */
package app.broker.core;

public interface Labeled {

	public String getLabel();
}
