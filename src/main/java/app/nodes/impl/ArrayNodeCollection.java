/*
 * Grouped node collection whose allowed keys come from a fixed array of tables, matched by table
 * id, with the filled groups kept in a sparse int map. Lists are created only for allowed keys.
 * The plain group iterator and the item iterator visit stored groups only, while the range
 * iterator visits every table in array order.
 */
package app.nodes.impl;

import util.IntSparseMap;

import app.font2.Table;
import app.nodes.ItemIterator;
import app.nodes.NodeList;
import app.nodes.NodeSet;

import java.util.function.Consumer;

import java.io.Serializable;
import java.util.Enumeration;

public class ArrayNodeCollection extends NodeSet implements Serializable {
		
	public final Table[] groups;
	/**
	 * Maps a key to its GroupEntry; only keys passed to listAt appear here.
	 */
	public IntSparseMap table;

	public ArrayNodeCollection(Table[] groups) {
		this.table = new IntSparseMap();
		this.groups = groups;
	}

	public static Table[] getGroups(ArrayNodeCollection nc) {
		return nc.groups;
	}

	public static IntSparseMap getTable(ArrayNodeCollection nc) {
		return nc.table;
	}

	@Override
	public NodeList listAt(int index) {
		// A key absent from the tables gets no list and null comes back; an allowed key gets a new
		// empty list stored under it.
		if (!containsKey(index)) {
			return null;
		}
		VectorNodeList nc = new VectorNodeList();
		table.put(index, new GroupEntry(index, nc));
		return nc;
	}

	@Override
	public GroupIterator groupIterator() {
		return new EnumerationGroupIterator(table);
	}

	@Override
	public ItemIterator iterator() {
		return new NodeIterator(new EnumerationGroupIterator(table));
	}

	@Override
	public NodeList listForKey(int key) {
		// Null when listAt was never called for this key.
		GroupEntry ge = (GroupEntry) table.get(key);
		return ge == null ? null : ge.getNodes();
	}

	@Override
	public GroupIterator rangeIterator() {
		return new RangeGroupIterator();
	}

	/**
	 * Linear scan over the tables, so cost grows with their count.
	 */
	public final boolean containsKey(int key) {
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].getTableId() == key) {
				return true;
			}
		}
		return false;
	}

	public class RangeGroupIterator implements GroupIterator {

		public int index = 0;

		@Override
		public Group nextGroup() {
			Table key = getGroups(ArrayNodeCollection.this)[index++];
			GroupEntry e = (GroupEntry) getTable(ArrayNodeCollection.this).get(key.getTableId());
			// A table with no stored entry still yields a group, but its getNodes returns null, so
			// callers must check for that.
			return e == null ? new GroupEntry(key.getTableId(), null) : e;
		}

		@Override
		public void forEachRemaining(Consumer consumer) {
			while (hasNext()) consumer.accept(next());
		}

		@Override
		public boolean hasNext() {
			return index < getGroups(ArrayNodeCollection.this).length;
		}

		@Override
		public void remove() {
		}

		@Override
		public Object next() {
			return nextGroup();
		}
	}

	public static class EnumerationGroupIterator implements GroupIterator {

		public Enumeration elements;

		public EnumerationGroupIterator(IntSparseMap table) {
			this.elements = table.elements();
		}

		@Override
		public Group nextGroup() {
			return (Group) elements.nextElement();
		}

		@Override
		public void forEachRemaining(Consumer consumer) {
			while (hasNext()) consumer.accept(next());
		}

		@Override
		public boolean hasNext() {
			return elements.hasMoreElements();
		}

		@Override
		public void remove() {
		}

		@Override
		public Object next() {
			return nextGroup();
		}
	}

	public static class GroupEntry implements Group, Serializable {

		/**
		 * Null for the placeholder entries made by RangeGroupIterator.
		 */
		public VectorNodeList nodes;
		public int key;

		public GroupEntry(int key, VectorNodeList nodes) {
			this.nodes = nodes;
			this.key = key;
		}

		@Override
		public int getKey() {
			return key;
		}

		@Override
		public NodeList getNodes() {
			return nodes;
		}
	}
}
