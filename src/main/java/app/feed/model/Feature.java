package app.feed.model;

import app.kml.feature.FeatureContainer;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.PlainFeature;
import app.kml.feature.Style;
import app.feed.TopicNode;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Styled;
import app.geometry.shape.AbstractGeometry;
import app.geometry.shape.BoundingBox;
import app.geometry.shape.MemberReaders;
import e.a.a.f_2;
import e.a.a.g_2;
import e.a.a.h.b_2;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 *
 * Classe représentant une caractéristiques avec attribut et topic
 */
public class Feature extends FeatureContainer implements KmlDocument, Serializable {

	public boolean geoloc=false;
	public String id;
	public String name;
	public String description;
	public String lang;
	public String version;
	public Vector links;
	public Vector topics;
	public Vector nativeContent;
	public AbstractGeometry footprint;
	public BoundingBox bounds;
	public FeatureInfo info = null;
	public int categoryId;
	public Date beginDate;
	public Date endDate;

	public static Feature create(final b_2 reader) {
	    return new Feature();
	}
	
	public final void readBody(final b_2 reader) throws f_2 {
		reader.N(this);
		description = reader.G(null, "description", null);
		name = reader.F(null, "name");

		if (reader.d(null, "boundedBy")) {
			reader.K(null, "boundedBy");
			BoundingBox bbox = BoundingBox.create(reader);
			bbox.writeTagged(reader);
			bounds = bbox;
			reader.J(null, "boundedBy");
		}

		if (reader.d(null, "footprint")) {
			reader.K(null, "footprint");
			// la géométrie est lue par le binder enregistré à l'index 0
			footprint = (AbstractGeometry)reader.e(0).a(null, reader);
			reader.J(null, "footprint");
		}

		reader.K(null, "topics");
		Vector tmp = MemberReaders.newMemberList(reader);
		MemberReaders.readTopics(tmp, reader);
		topics = tmp;
		reader.J(null, "topics");

		if (reader.d(null, "links")) {
			reader.K(null, "links");
			tmp = MemberReaders.newMemberList(reader);
			MemberReaders.readLinks(tmp, reader);
			links = tmp;
			reader.J(null, "links");
		}

		if (reader.d(null, "nativeContent")) {
			reader.K(null, "nativeContent");
			tmp = MemberReaders.newMemberList(reader);
			MemberReaders.readNativeContent(tmp, reader);
			nativeContent = tmp;
			reader.J(null, "nativeContent");
		}

		if (reader.d(null, "duration")) {
			reader.K(null, "duration");
			String fromDate = reader.G(null, "beginDate", null);
			beginDate = g_2.b(fromDate);
			String toDate = reader.G(null, "endDate", null);
			endDate = g_2.b(toDate);
			reader.J(null, "duration");
		}

		reader.M();
	}

	public final TopicNode findCategory(final TopicNode feature) {
		for (int i=0; i< feature.getChildCount(); i++) {
			TopicNode child = feature.getChild(i);
			if (child instanceof PlainFeature || "category".equals(child.getKey()))
				return child;
		}
		return null;
	}

	public void setCategoryId(final int type) {
		categoryId = type==0 ? -1:type;
	}

	@Override
	public Style getStyle(final int styleId) {
		if (styleId==-1 || nativeContent == null || nativeContent.size()==0) return null;
		for (int i=0; i<nativeContent.size(); i++) {
			Style tmp = (Style) nativeContent.get(i);
			if (tmp.getColor()==styleId) return tmp;
		}
		return null;
	}

	///////////////////    KML METHODS /////////////////

	@Override
	public Metadata getMetadata() {
		if (info==null)  {
			info = new FeatureInfo(id, geoloc, version, getType(), name, bounds, geoloc ? footprint : null, this);
		}

		return info;
	}

	@Override public int getFeatureCount() {
		if (links == null) return 0;
		return links.size();
	}

	@Override public FeatureList getFeatureList(final int index) {
		if (links == null) return null;
		return (FeatureList) links.get(index);
	}

	@Override public int getChildCount() {
		if (topics == null) return 0;
		return topics.size();
	}

	@Override
	public String getFid() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override public int getType() {
		if (categoryId!=-1) return categoryId;

		TopicNode tmp = null;
		for (int i=0, size=getChildCount(); i<size; i++) {
			TopicNode child = getFeatureAt(i);
			if (child instanceof PlainFeature || "category".equals(child.getKey())) {
				if ( (tmp = findCategory(child)) == null) {
					categoryId = child.getId();
					return categoryId;
				}
				break;
			}
		}

		// descend jusqu'à la catégorie la plus profonde
		while (tmp != null) {
			TopicNode next = findCategory(tmp);
			if (next == null) {
				categoryId = tmp.getId();
				return categoryId;
			}
			tmp = next;
		}

		return -1;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override public String getHref() {
		return id;
	}

	@Override public boolean isOpen() {
		return geoloc;
	}

	@Override public TopicNode getFeatureAt(final int position) {
		return (TopicNode) topics.get(position);
	}

	@Override public Styled getRootGeometry() {
		return footprint;
	}

	@Override
	public Geometry3D getBounds() {
		if (bounds==null && geoloc)
			bounds = (BoundingBox) footprint.getBounds();

		return bounds;
	}

	@Override public FeatureList getFeatureListAt(final int position) {
		return Topic.findTopicById(position, links);
	}

	// attributes

	public final void readAttributes(final b_2 reader) throws f_2 {
		reader.N(this);

		id = reader.n(null, "fid");
		int type = reader.m(null, "catId", 0);

		setCategoryId(type);
		geoloc =  reader.h(null, "geoloc");
		version = reader.o(null, "version", null);
		lang = reader.o(null, "lang", null);
		reader.M();
	}
}
