/*
 * Collection whose items are split into lists keyed by an int, with iterators over those keyed
 * groups and a store view for writing.
 */
package app.nodes;

import java.util.Iterator;

public interface GroupedNodeCollection extends NodeCollection {
	
	GroupIterator groupIterator();
	
	NodeList listForKey(int key);
	
	GroupIterator rangeIterator();
	
	NodeStore asStore();

	interface Group {

		int getKey();
		NodeList getNodes();
	}

	interface GroupIterator extends Iterator {

		Group nextGroup();
	}
}
