/*
 * Represents a feature read from XML and exposes it through the KML document interfaces.
 * readAttributes fills id, category, geoloc flag, version and language from the start tag.
 * readBody then reads description, name, optional bounds and footprint, the required topics list,
 * optional links and native content, and an optional duration. The KML accessors serve these
 * fields. getType derives a category id by walking topic children and caches it, and getMetadata
 * builds a FeatureInfo snapshot on first use and caches it.
 */
package app.feed.model;

import app.kml.feature.FeatureContainer;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.PlainFeature;
import app.kml.feature.Style;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Styled;
import app.geometry.shape.AbstractGeometry;
import app.geometry.shape.BoundingBox;
import app.geometry.shape.MemberReaders;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;
import app.grammar.IndexedContext;

/**
 *
 * Classe représentant une caractéristiques avec attribut et topic
 */
public class Feature extends FeatureContainer implements KmlDocument, Serializable {

	/**
	 * When true, the footprint feeds metadata and the derived bounds; isOpen also reports this
	 * flag.
	 */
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
	/**
	 * Built on the first getMetadata call and then reused, so later field changes are not
	 * reflected in it.
	 */
	public FeatureInfo info = null;
	/**
	 * -1 means the category is not yet known; getType then searches the topics and stores what it
	 * finds.
	 */
	public int categoryId;
	public Date beginDate;
	public Date endDate;

	public static Feature create(final UnmarshallingContext reader) {
	    return new Feature();
	}
	
	public final void readBody(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		description = reader.parseElementText(null, "description", null);
		// The two-argument form has no default, so unlike description the name element is
		// required.
		name = reader.parseElementText(null, "name");

		if (reader.isAt(null, "boundedBy")) {
			reader.parsePastStartTag(null, "boundedBy");
			BoundingBox bbox = BoundingBox.create(reader);
			bbox.writeTagged(reader);
			bounds = bbox;
			reader.parsePastCurrentEndTag(null, "boundedBy");
		}

		// footprint is optional; its inner geometry may be any form the index-0 binder accepts.
		if (reader.isAt(null, "footprint")) {
			reader.parsePastStartTag(null, "footprint");
			// la géométrie est lue par le binder enregistré à l'index 0
			footprint = (AbstractGeometry)IndexedContext.getUnmarshaller(reader, 0).unmarshal(null, reader);
			reader.parsePastCurrentEndTag(null, "footprint");
		}

		// topics has no isAt guard, so the element is required and readBody fails without it.
		// links, nativeContent and duration are optional and leave their fields null when absent.
		reader.parsePastStartTag(null, "topics");
		Vector tmp = MemberReaders.newMemberList(reader);
		MemberReaders.readMemberGroup17(tmp, reader);
		topics = tmp;
		reader.parsePastCurrentEndTag(null, "topics");

		if (reader.isAt(null, "links")) {
			reader.parsePastStartTag(null, "links");
			tmp = MemberReaders.newMemberList(reader);
			MemberReaders.readMemberGroup34(tmp, reader);
			links = tmp;
			reader.parsePastCurrentEndTag(null, "links");
		}

		if (reader.isAt(null, "nativeContent")) {
			reader.parsePastStartTag(null, "nativeContent");
			tmp = MemberReaders.newMemberList(reader);
			MemberReaders.readMemberGroup35(tmp, reader);
			nativeContent = tmp;
			reader.parsePastCurrentEndTag(null, "nativeContent");
		}

		// Inside duration, beginDate must come before endDate; each text value is converted with
		// JiBX's date-time deserializer.
		if (reader.isAt(null, "duration")) {
			reader.parsePastStartTag(null, "duration");
			String fromDate = reader.parseElementText(null, "beginDate", null);
			beginDate = Utility.deserializeDateTime(fromDate);
			String toDate = reader.parseElementText(null, "endDate", null);
			endDate = Utility.deserializeDateTime(toDate);
			reader.parsePastCurrentEndTag(null, "duration");
		}

		reader.popObject();
	}

	/**
	 * Returns the first direct child of feature that is a PlainFeature or is keyed "category", or
	 * null when there is none; getType uses it to descend one level at a time.
	 */
	public final app.kml.feature.Feature findCategory(final app.kml.feature.Feature feature) {
		for (int i=0; i< feature.getChildCount(); i++) {
			app.kml.feature.Feature child = feature.getChild(i);
			if (child instanceof PlainFeature || "category".equals(child.getKey()))
				return child;
		}
		return null;
	}

	/**
	 * Maps 0, the default when catId is absent, to -1 so that getType will compute the category.
	 * Any other value is stored as given, for example 5 stays 5.
	 */
	public void setCategoryId(final int type) {
		categoryId = type==0 ? -1:type;
	}

	@Override
	public Style getStyle(final int styleId) {
		// Returns null for styleId -1 or when there is no native content. Otherwise it scans
		// nativeContent in order and returns the first entry whose color equals styleId.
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
		// Passes the footprint only when geoloc is set. It also calls getType, which may resolve
		// and cache categoryId as a side effect.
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
	public String getName2() {
		return id;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the cached id when one is set. Otherwise it finds the first topic that is a
	 * PlainFeature or keyed "category". If that topic has no such child, its own id becomes the
	 * category; if it does, the search descends to the deepest one. Example: topic A holds
	 * category B, which holds category C with no further category child, so C's id is cached and
	 * returned.
	 */
	@Override public int getType() {
		if (categoryId!=-1) return categoryId;

		app.kml.feature.Feature tmp = null;
		for (int i=0, size=getChildCount(); i<size; i++) {
			app.kml.feature.Feature child = getFeatureAt(i);
			if (child instanceof PlainFeature || "category".equals(child.getKey())) {
				// tmp keeps the category found inside child, so the loop below starts one level
				// deeper.
				if ( (tmp = findCategory(child)) == null) {
					categoryId = child.getId();
					return categoryId;
				}
				break;
			}
		}

		// descend jusqu'à la catégorie la plus profonde
		while (tmp != null) {
			app.kml.feature.Feature next = findCategory(tmp);
			if (next == null) {
				categoryId = tmp.getId();
				return categoryId;
			}
			tmp = next;
		}

		// No topic qualified: -1 is returned but not stored, so the next call searches again.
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

	/**
	 * Casts the topics entry directly, so position must be below getChildCount.
	 */
	@Override public app.kml.feature.Feature getFeatureAt(final int position) {
		return (app.kml.feature.Feature) topics.get(position);
	}

	@Override public Styled getRootGeometry() {
		return footprint;
	}

	@Override
	public Geometry3D getBounds() {
		// Bounds are derived from the footprint only when geoloc is set, then stored so later
		// calls reuse them.
		if (bounds==null && geoloc)
			bounds = (BoundingBox) footprint.getBounds();

		return bounds;
	}

	@Override public FeatureList getFeatureListAt(final int position) {
		// Passes position and the links list to Topic.findTopicById instead of indexing the list
		// as getFeatureList does.
		return Topic.findTopicById(position, links);
	}

	// attributes

	public final void readAttributes(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);

		id = reader.attributeText(null, "fid");
		// A missing catId defaults to 0, which setCategoryId turns into -1; fid and geoloc use the
		// forms without defaults and are therefore required.
		int type = reader.attributeInt(null, "catId", 0);

		setCategoryId(type);
		geoloc =  reader.attributeBoolean(null, "geoloc");
		version = reader.attributeText(null, "version", null);
		lang = reader.attributeText(null, "lang", null);
		reader.popObject();
	}
}
