/*
 * Indexed list of one group's items, plus a sink view for appending.
 */
package app.nodes;

import app.kml.feature.Metadata;

public interface NodeList {

	ItemSink asSink();
	int size();
	Metadata itemAt(int index);
}
