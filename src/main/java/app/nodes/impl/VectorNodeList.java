/*
 * Growable list of Metadata items backed by a Vector that is also its own sink.
 */
package app.nodes.impl;

import app.kml.feature.Metadata;
import app.nodes.ItemSink;
import app.nodes.NodeList;

import java.io.Serializable;
import java.util.Vector;

public class VectorNodeList implements NodeList, ItemSink, Serializable {
	
	public Vector values;

	public VectorNodeList() {
		this.values = new Vector();
	}

	@Override
	public ItemSink asSink() {
		// Returns itself, so adds through the sink show up in size and itemAt.
		return this;
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public Metadata itemAt(int index) {
		return (Metadata) values.get(index);
	}

	@Override
	public boolean add(Metadata node) {
		values.add(node);
		return true;
	}
}
