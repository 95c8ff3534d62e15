/*
 * Holds a serializable snapshot of a feature's identifying attributes and bounds, exposed through
 * Metadata. It is either built by Feature.getMetadata from live fields, with a weak reference back
 * to that feature, or read from XML through readAttributes and readBounds. In the XML case no
 * feature reference exists and getDocument returns null.
 */
package app.feed.model;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Styled;
import app.geometry.shape.BoundingBox;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import app.grammar.IndexedContext;

/**
 *
 * Classe flag Serializable qui sauvegarde les attributs
 */
public class FeatureInfo implements Metadata, Serializable {

	public String id;
	public String name;
	public BoundingBox bounds;
	public boolean geoloc=false;
	/**
	 * Reported by isVisible; it is true unless the local attribute says otherwise.
	 */
	public boolean local=true;
	public int categoryId;
	public String version;
	/**
	 * Being weak, it does not keep the feature reachable, so getDocument can return null once the
	 * feature is collected.
	 */
	public WeakReference featureRef=null;

	public FeatureInfo() {
	}

	public FeatureInfo(final String id, final boolean geoloc, final String version, final int typeid, final String name, final BoundingBox b, final Styled geometry, final KmlDocument feature) {
		this.id = id;
		this.geoloc = geoloc;
		this.version = version;
		this.categoryId = typeid;
		this.name = name;
		this.bounds = b;
		// When geoloc is set and no bounds were given, they are derived from the geometry, which
		// must then be non-null and return a BoundingBox.
		if (bounds==null  && geoloc==true)
			bounds = (BoundingBox) geometry.getBounds();

		featureRef = new WeakReference(feature);
	}

	public static FeatureInfo create(final UnmarshallingContext reader) {
	    return new FeatureInfo();
	}

	@Override
	public String getName() {
		return id;
	}

	public final void readAttributes(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);

		id = reader.attributeText(null, "fid");
		geoloc = reader.attributeBoolean(null, "geoloc");
		// Unlike in Feature, version, name and catId here use the forms without defaults, so they
		// must be present; only local has a default.
		version = reader.attributeText(null, "version");
		name = reader.attributeText(null, "name");
		categoryId = reader.attributeInt(null, "catId");
		local=reader.attributeBoolean(null, "local", true);
		reader.popObject();
	}

	@Override
	public int getType() {
		return categoryId;
	}

	@Override
	public Geometry3D getGeometry() {
		return bounds;
	}

	@Override
	public KmlDocument getDocument() {
		return (KmlDocument) (featureRef==null ? null : featureRef.get());
	}

	@Override
	public boolean isVisible() {
		return local;
	}

	////// boundingBox

	public final void readBounds(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		// la boîte englobante est lue par le binder enregistré à l'index 16, si présente
		bounds = IndexedContext.getUnmarshaller(reader, 16).isPresent(reader) ? (BoundingBox)IndexedContext.getUnmarshaller(reader, 16).unmarshal(null, reader) : null;
		reader.popObject();
	}

	@Override public boolean isOpen() {
		return geoloc;
	}
}
