package app.nodes;

import app.kml.feature.Metadata;

/*
 приемник для элементов
 */
public interface ItemSink {

	boolean add(Metadata item);
}
