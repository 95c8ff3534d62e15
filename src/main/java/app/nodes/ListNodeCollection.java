/*
 * Ungrouped collection backed by a linked list: items are appended in order and read back through
 * iterators over that same list.
 */
package app.nodes;

import app.kml.feature.Metadata;

import java.util.function.Consumer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListNodeCollection extends AbstractNodeCollection {
	
	public List items;

	public ListNodeCollection() {
		this.items = new LinkedList();
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public ItemIterator iterator() {
		return new ListItemIterator();
	}

	public void addItem(Metadata m) {
		items.add(m);
	}

	public class ListItemIterator implements ItemIterator {
		
		public Iterator iterator;
		
		public ListItemIterator() {
			// Each iterator gets its own list iterator, so remove deletes from items, while
			// addItem during iteration makes that list iterator throw on its next step.
			this.iterator = items.listIterator();
		}

		@Override
		public Metadata nextItem() {
			return (Metadata) iterator.next();
		}

		@Override
		public void forEachRemaining(Consumer consumer) {
			while (hasNext()) consumer.accept(next());
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public void remove() {
			iterator.remove();
		}
		
		@Override
		public Object next() {
			return iterator.next();
		}
	}
}
