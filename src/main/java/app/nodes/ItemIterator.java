/*
 * Iterator that also hands out the next element typed as Metadata.
 */
package app.nodes;

import app.kml.feature.Metadata;

import java.util.Iterator;

public interface ItemIterator extends Iterator {

	Metadata nextItem();
}
