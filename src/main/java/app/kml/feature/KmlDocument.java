/*
 * Document contract combining KmlObject, Provider and Serializable. Features are reached by id or
 * by position, alongside styles, metadata, feature lists and a root geometry.
 */
package app.kml.feature;

import app.broker.Provider;
import app.kml.geometry.KmlObject;
import app.kml.geometry.Styled;

import java.io.Serializable;

public interface KmlDocument
        extends KmlObject, Provider, Serializable {
    Style getStyle(int i);

    Metadata getMetadata();

    int getFeatureCount();

    Feature getFeatureById(int i);

    FeatureList getFeatureList(int i);

    int getChildCount();

    String getTitle();

    String getName2();

    int getType();

    boolean isOpen();

    Feature getFeatureAt(int i);

    Styled getRootGeometry();

    FeatureList getFeatureListAt(int i);
}
