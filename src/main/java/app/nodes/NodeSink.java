package app.nodes;

/*
 приемник, для складывания узлов
 */
public interface NodeSink {

	void addAll(NodeCollection cs);
}
