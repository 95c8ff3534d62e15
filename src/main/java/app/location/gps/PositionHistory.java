/*
 * Keeps a bounded, oldest-first list of positions: add appends and, once the count reaches
 * capacity, first drops index 0, so getFirst returns the newest entry.
 */
package app.location.gps;

import app.position.PositionList;

import com.briravio.portal.userlocator.IPosition;

import java.util.NoSuchElementException;
import java.util.Vector;

public class PositionHistory implements PositionList {

	public Vector<IPosition> items;
	public int capacity;
	public int size = 0;
	
	public PositionHistory(int capacity) {
		items = new Vector<IPosition>(capacity);
		this.capacity = capacity;
	}
	
	@Override
	public IPosition getFirst() {
		try {
			// The newest position sits last, and an empty list yields null instead of throwing.
			return items.lastElement();
		} catch (NoSuchElementException ex) {
			return null;
		}
	}

	@Override
	public IPosition getAt(int idx) {

		return items.elementAt(idx);
	}

	@Override
	public int size() {
		return items.size();
	}
	
	public void add(IPosition position) {
		if (size == capacity) {
			items.remove(0);
			size--;
		}
		items.addElement(position);
		size++;
	}
}
