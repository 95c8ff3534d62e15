/*
 * Node sink that can also create or fetch the list for a given key.
 */
package app.nodes;

public interface NodeStore extends NodeSink {

	NodeList listAt(int key);
}
