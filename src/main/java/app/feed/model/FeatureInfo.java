package app.feed.model;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Styled;
import app.geometry.shape.BoundingBox;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 *
 * Classe flag Serializable qui sauvegarde les attributs
 */
public class FeatureInfo implements Metadata, Serializable {

	public String id;
	public String name;
	public BoundingBox bounds;
	public boolean geoloc=false;
	public boolean local=true;
	public int categoryId;
	public String version;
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
		if (bounds==null  && geoloc==true)
			bounds = (BoundingBox) geometry.getBounds();

		featureRef = new WeakReference(feature);
	}

	public static FeatureInfo create(final b_2 reader) {
	    return new FeatureInfo();
	}

	@Override
	public String getFid() {
		return id;
	}

	public final void readAttributes(final b_2 reader) throws f_2 {
		reader.N(this);

		id = reader.n(null, "fid");
		geoloc = reader.h(null, "geoloc");
		version = reader.n(null, "version");
		name = reader.n(null, "name");
		categoryId = reader.l(null, "catId");
		local=reader.i(null, "local", true);
		reader.M();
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

	public final void readBounds(final b_2 reader) throws f_2 {
		reader.N(this);
		// la boîte englobante est lue par le binder enregistré à l'index 16, si présente
		bounds = reader.e(16).b(reader) ? (BoundingBox)reader.e(16).a(null, reader) : null;
		reader.M();
	}

	@Override public boolean isOpen() {
		return geoloc;
	}
}
