/*
 * Countable source of Metadata items that can be walked with an ItemIterator.
 */
package app.nodes;

import app.broker.Provider;

public interface NodeCollection extends Provider {

	int size();
	ItemIterator iterator();
}
