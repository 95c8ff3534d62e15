/*
 * Treats a node collection as groups of node lists keyed by node type. Iteration flattens the
 * groups in order, size sums the group sizes, and adding either merges another grouped collection
 * list by list or routes each node to the list for its type. When no list exists for a key, listAt
 * is asked for one.
 */
package app.nodes;

import app.kml.feature.Metadata;

import java.util.function.Consumer;

/*
 набор (объединение) узлов
 */
public abstract class NodeSet extends AbstractNodeCollection implements
		GroupedNodeCollection, NodeStore {

	/*
	 последовательный обход элементов всех групп
	 */
	public static class NodeIterator implements ItemIterator {

		public GroupIterator groups;
		public NodeList currentGroup = null;
		/**
		 * A value of -1 means no group has been fetched yet. getType loads the first group lazily,
		 * and index stays -1 when there are no groups.
		 */
		public int index = -1;

		public NodeIterator(GroupIterator gi) {
			this.groups = gi;
		}

		@Override
		public Metadata nextItem() {
			if (index == -1) {
				getType();
			}
			if (index == -1) {
				return null;
			} else {
				if (index < currentGroup.size()) {
					return currentGroup.itemAt(index++);
				} else if (groups.hasNext()) {
					currentGroup = groups.nextGroup().getNodes();
					if (currentGroup.size() > 0) {
						// The index is set to 1 because item 0 is returned right here.
						index = 1;
						return currentGroup.itemAt(0);
					}
				}
				return null;
			}
		}

		public final void getType() {
			if (groups.hasNext()) {
				currentGroup = groups.nextGroup().getNodes();
				index = 0;
			}
		}

		@Override
		public void forEachRemaining(Consumer consumer) {
			while (hasNext()) consumer.accept(next());
		}

		@Override
		public boolean hasNext() {
			if (index == -1) {
				getType();
			}
			if (index == -1) {
				return false;
			} else {
				if (index < currentGroup.size()) {
					return true;
				} else {
					// Skips empty groups and leaves index at 0 on the first non-empty one, so
					// next() starts from its first item. For example, groups of sizes 2, 0 and 3
					// yield 5 items.
					while (groups.hasNext()) {
						currentGroup = groups.nextGroup().getNodes();
						index = 0;
						if (currentGroup.size() > 0) {
							return true;
						}
					}
				}
			}
			return false;
		}

		@Override
		public void remove() {
		}

		@Override
		public Object next() {
			return nextItem();
		}
	}

	@Override
	public NodeStore asStore() {
		return this;
	}

	//сгруппированную коллекцию добавляем по группам, иначе поэлементно
	@Override
	public void addAll(NodeCollection cs) {
		// Grouped sources are copied one whole list at a time.
		if (cs instanceof GroupedNodeCollection) {
			GroupedNodeCollection ns = (GroupedNodeCollection) cs;
			mergeFrom(ns);
		} else {
			ItemIterator it = cs.iterator();
			while (it.hasNext()) {
				Metadata node = it.nextItem();
				int type = node.getType();
				// listForKey finds an existing list and listAt is the fallback. A node whose type
				// gets no list from either is skipped.
				NodeList nc = listForKey(type);
				if (nc == null) {
					nc = asStore().listAt(type);
				}
				if (nc != null) {
					nc.asSink().add(node);
				}
			}
		}
	}

	@Override
	public int size() {
		// The total is recomputed by walking every group on each call.
		GroupIterator it = groupIterator();
		int result = 0;
		while (it.hasNext()) {
			NodeList asVec = it.nextGroup().getNodes();
			result += asVec.size();
		}
		return result;
	}

	public final void mergeFrom(GroupedNodeCollection ns) {
		GroupIterator it = ns.groupIterator();
		while (it.hasNext()) {
			Group ng = it.nextGroup();
			NodeList target = listForKey(ng.getKey());
			if (target == null) {
				target = listAt(ng.getKey());
			}
			ItemSink base = target.asSink();
			NodeList add = ng.getNodes();
			for (int i = 0; i < add.size(); i++) {
				base.add(add.itemAt(i));
			}
		}
	}
}
