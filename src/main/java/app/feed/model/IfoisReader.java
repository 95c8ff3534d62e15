/*
 * Reads an XML document from a stream or a file into a KmlDocument through an unmarshalling
 * context built from the nested SchemaConfig. The constructor runs initMappings, which stores a
 * SchemaConfig and takes two unmarshalling contexts and two marshalling contexts from it.
 * readStream and readPath both end in parseStream, which uses only topicDescriptor. SchemaConfig
 * keeps parallel tables where one index names the same slot in each: a class, an unmarshaller
 * instance, a mapped class name and, for the first 40 slots, an element name.
 */
package app.feed.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.base.RegistryElement.ClassLoadException;
import app.geometry.shape.BoxReader;
import app.geometry.shape.CircleReader;
import app.geometry.shape.CoordinateArray;
import app.geometry.shape.CoordinateList;
import app.geometry.shape.CoordinateSet;
import app.geometry.shape.CylinderReader;
import app.geometry.shape.EllipseBinding;
import app.geometry.shape.EllipticCylinderBinding;
import app.geometry.shape.GeometryBinding;
import app.geometry.shape.LineStringBinding;
import app.geometry.shape.LinearRingBinding;
import app.geometry.shape.MultiCircleBinding;
import app.geometry.shape.MultiCylinderBinding;
import app.geometry.shape.MultiEllipseBinding;
import app.geometry.shape.MultiEllipticCylinderBinding;
import app.geometry.shape.MultiLineStringBinding;
import app.geometry.shape.MultiPointHandler;
import app.geometry.shape.MultiPolygonHandler;
import app.geometry.shape.PointHandler;
import app.geometry.shape.PolygonHandler;
import app.kml.feature.KmlDocument;
import app.kml.feature.KmlReader;
import app.util.IoUtils;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import app.grammar.ParserFactory;

public class IfoisReader extends KmlReader {

	/**
	 * Holds the SchemaConfig that initMappings stores.
	 */
	public ParserFactory factory = null;
	/**
	 * The context that every parseStream call reuses, built once in initMappings.
	 */
	public IUnmarshallingContext topicDescriptor = null;
	/**
	 * Left null by initMappings, because SchemaConfig.getEnvironment returns null; the same holds
	 * for enumMapping.
	 */
	public IMarshallingContext topicMapping = null;
	/**
	 * A second context from its own getGrammar call, distinct from topicDescriptor.
	 */
	public IUnmarshallingContext enumDescriptor = null;
	public IMarshallingContext enumMapping = null;

	public IfoisReader() {
		super(null,true);
		// Passing true means that a failure while building the contexts takes the unregisterActive
		// branch.
		initMappings(true);
	}

	// ---------------------------------------------------
	// Methods (KmlReader)
	// ---------------------------------------------------

	@Override
	public KmlDocument readStream(InputStream in) throws ClassLoadException {
		// The stream is not closed here, so closing it stays with the caller; input is decoded as
		// UTF8.
		return parseStream(in, "UTF8");
	}

	@Override
	public KmlDocument readPath(String path) throws ClassLoadException, FileNotFoundException {

		// in starts null so it is defined in the finally block even when opening the file throws
		// FileNotFoundException, which propagates to the caller.
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return parseStream(in, "UTF8");
		} finally {
			// Hands the stream to IoUtils.close on every exit, whether parsing returned or threw.
			IoUtils.close(in);
		}
	}

	/**
	 * Builds the SchemaConfig and the four contexts; getGrammar is called twice, so the two
	 * descriptors are separate objects.
	 */
	public final void initMappings(boolean active) {

		try {

			// instantiate the config object.
			final ParserFactory factory = new SchemaConfig();

			// The local factory shadows the field, so this assignment is what stores it on the
			// reader.
			this.factory = factory;

			// create the parsing contexts.
			this.topicDescriptor = factory.getGrammar();

			this.topicMapping = factory.getEnvironment();

			final IUnmarshallingContext enumDescriptor = factory.getGrammar();

			this.enumDescriptor = enumDescriptor;

			// create enum mapping.
			this.enumMapping = factory.getEnvironment();

		} catch (JiBXException e) {

			// The exception is not rethrown: after printing it, this calls unregisterActive when
			// active is true, as it is from the constructor, and unregister(getName()) otherwise;
			// fields set before the failing call keep their new values.
			e.printStackTrace();
			if(active)
			{
				unregisterActive();
			}
			else
			{
				unregister(getName());
			}
		}

	}

	public KmlDocument parseStream(InputStream in, String encoding)
			throws ClassLoadException {

		try {

			// The same context object serves every call, so concurrent calls on one reader share
			// it; SynchronizedIfoisReader serializes them. A root object that is not a KmlDocument
			// fails with a ClassCastException, which is not wrapped.
			return (KmlDocument) this.topicDescriptor.unmarshalDocument(in, encoding);

		} catch (JiBXException e) {
			// Any JiBXException from the parse, such as malformed XML or an unexpected element,
			// leaves as a ClassLoadException wrapping it.
			throw new ClassLoadException(e);
		}
	}

	/**
	 * Supplies the binding tables for IndexedContext; slot i of classes, bindings and classNames
	 * describes one entry. For example, slot 24 is DTopicBinder, its class name ends in DTopic,
	 * and elementNames[24] is dTopic.
	 */
	public static class SchemaConfig implements ParserFactory {

		/**
		 * 48 entries, the count getGrammar passes on. CoordinateArray fills slots 40 to 44 and
		 * pairs in classNames with Point through EllipticCylinder; CoordinateSet fills 45 and 46
		 * with LineString and LinearRing, and CoordinateList fills 47 with BBox.
		 */
		public Class[] classes = new Class[] { 
				GeometryBinding.class,
				PointHandler.class,
				CircleReader.class,
				EllipseBinding.class,
				CylinderReader.class,
				EllipticCylinderBinding.class,
				LineStringBinding.class,
				LinearRingBinding.class,
				MultiLineStringBinding.class,
				MultiPointHandler.class,
				PolygonHandler.class,
				MultiPolygonHandler.class,
				MultiCircleBinding.class,
				MultiEllipseBinding.class,
				MultiCylinderBinding.class,
				MultiEllipticCylinderBinding.class ,
				BoxReader.class,
				ContentBinder.class,
				CategoryTopicBinder.class,
				SemanticTopicBinder.class,
				TopicBinder.class,
				HTopicBinding.class,
				MTopicBinding.class,
				DayTopicBinder.class,
				DTopicBinder.class,
				DtTopicBinder.class,
				ITopicBinding.class,
				BTopicBinder.class,
				FTopicBinder.class,
				EnumTopicBinder.class,
				VenumTopicBinder.class,
				MenumTopicBinding.class,
				MVenumTopicBinding.class,
				LinkBinding.class,
				QualifiedLinkBinder.class,
				FragmentBinding.class,
				IfoiBinding.class,
				IfoiHeaderBinding.class,
				FeatureMemberBinder.class,
				IfoisBinding.class,				
				CoordinateArray.class,
				CoordinateArray.class,
				CoordinateArray.class,
				CoordinateArray.class,
				CoordinateArray.class,
				CoordinateSet.class,
				CoordinateSet.class,
				CoordinateList.class
			  };

		/**
		 * Unmarshaller instances in the same order as classes; position 17 is ContentBinder, the
		 * slot AbstractTopic.readChildren asks for.
		 */
		public IUnmarshaller[] bindings = 
			new IUnmarshaller[] {
						 new GeometryBinding(),
						 new PointHandler(),
						 new CircleReader(),
						 new EllipseBinding(),
						 new CylinderReader(),
						 new EllipticCylinderBinding(),
						 new LineStringBinding(),
						 new LinearRingBinding(),
						 new MultiLineStringBinding(),
						 new MultiPointHandler(),
						 new PolygonHandler(),
						 new MultiPolygonHandler(),
						 new MultiCircleBinding(),
						 new MultiEllipseBinding(),
						 new MultiCylinderBinding(),
						 new MultiEllipticCylinderBinding(),
						 new BoxReader(),
						 new ContentBinder(),
						 new CategoryTopicBinder(),
						 new SemanticTopicBinder(),
						 new TopicBinder(),
						 new HTopicBinding(),
						 new MTopicBinding(),
						 new DayTopicBinder(),
						 new DTopicBinder(),
						 new DtTopicBinder(),
						 new ITopicBinding(),
						 new BTopicBinder(),
						 new FTopicBinder(),
						 new EnumTopicBinder(),
						 new VenumTopicBinder(),
						 new MenumTopicBinding(),
						 new MVenumTopicBinding(),
						 new LinkBinding(),
						 new QualifiedLinkBinder(),
						 new FragmentBinding(),
						 new IfoiBinding(),
						 new IfoiHeaderBinding(),
						 new FeatureMemberBinder(),
						 new IfoisBinding(),				 	
						 new CoordinateArray(),
						 new CoordinateArray(),
						 new CoordinateArray(),
						 new CoordinateArray(),
						 new CoordinateArray(),
						 new CoordinateSet(),
						 new CoordinateSet(),
						 new CoordinateList()
			};

		/**
		 * One mapped class name per slot: 0 to 16 are shape types, 17 to 39 are topic and document
		 * types, and 40 to 47 repeat shape names for the coordinate readers.
		 */
		public String[] classNames = new String[] {
				"com.briravio.portal.content.ifois.gml.memory.Geometry",
				"com.briravio.portal.content.ifois.gml.memory.Point",
				"com.briravio.portal.content.ifois.gml.memory.Circle",
				"com.briravio.portal.content.ifois.gml.memory.Ellipse",
				"com.briravio.portal.content.ifois.gml.memory.Cylinder",
				"com.briravio.portal.content.ifois.gml.memory.EllipticCylinder",
				"com.briravio.portal.content.ifois.gml.memory.LineString",
				"com.briravio.portal.content.ifois.gml.memory.LinearRing",
				"com.briravio.portal.content.ifois.gml.memory.MultiLineString",
				"com.briravio.portal.content.ifois.gml.memory.MultiPoint",
				"com.briravio.portal.content.ifois.gml.memory.Polygon",
				"com.briravio.portal.content.ifois.gml.memory.MultiPolygon",
				"com.briravio.portal.content.ifois.gml.memory.MultiCircle",
				"com.briravio.portal.content.ifois.gml.memory.MultiEllipse",
				"com.briravio.portal.content.ifois.gml.memory.MultiCylinder",
				"com.briravio.portal.content.ifois.gml.memory.MultiEllipticCylinder",
				"com.briravio.portal.content.ifois.gml.memory.BBox",				 
				"com.briravio.portal.content.ifois.memory.Topic", 
				"com.briravio.portal.content.ifois.memory.CategoryTopic",
				"com.briravio.portal.content.ifois.memory.STopic",
				"com.briravio.portal.content.ifois.memory.TTopic",
				"com.briravio.portal.content.ifois.memory.HTopic",
				"com.briravio.portal.content.ifois.memory.MTopic",
				"com.briravio.portal.content.ifois.memory.DayTopic",
				"com.briravio.portal.content.ifois.memory.DTopic",
				"com.briravio.portal.content.ifois.memory.DtTopic",
				"com.briravio.portal.content.ifois.memory.ITopic",
				"com.briravio.portal.content.ifois.memory.BTopic",
				"com.briravio.portal.content.ifois.memory.FTopic",
				"com.briravio.portal.content.ifois.memory.ETopic",
				"com.briravio.portal.content.ifois.memory.VETopic",
				"com.briravio.portal.content.ifois.memory.METopic",
				"com.briravio.portal.content.ifois.memory.MVETopic",
				"com.briravio.portal.content.ifois.memory.Link",
				"com.briravio.portal.content.ifois.memory.QualifiedLink",
				"com.briravio.portal.content.ifois.memory.Fragment",
				"com.briravio.portal.content.ifois.memory.Ifoi",				
				"com.briravio.portal.content.ifois.memory.IfoiHeader",
				"com.briravio.portal.content.ifois.memory.FeatureMember",
				"com.briravio.portal.content.ifois.memory.Ifois",
				"com.briravio.portal.content.ifois.gml.memory.Point",
				"com.briravio.portal.content.ifois.gml.memory.Circle",
				"com.briravio.portal.content.ifois.gml.memory.Ellipse",
				"com.briravio.portal.content.ifois.gml.memory.Cylinder",
				"com.briravio.portal.content.ifois.gml.memory.EllipticCylinder",
				"com.briravio.portal.content.ifois.gml.memory.LineString",
				"com.briravio.portal.content.ifois.gml.memory.LinearRing",
				"com.briravio.portal.content.ifois.gml.memory.BBox"
		};

		public String[] namespaces = new String[] {
				"",
				"http://www.w3.org/XML/1998/namespace" };

		/**
		 * Names only slots 0 to 39; slot 0 (Geometry) and slot 17 (ContentBinder) have none, and
		 * slot 16 pairs the element Box with the BBox class name.
		 */
		public String[] elementNames = new String[] { null, "Point", "Circle",
				"Ellipse", "Cylinder", "EllipticCylinder", "LineString",
				"LinearRing", "MultiLineString", "MultiPoint", "Polygon",
				"MultiPolygon", "MultiCircle", "MultiEllipse", "MultiCylinder",
				"MultiEllipticCylinder", "Box",
				// custom types starting here.
				null,
				"categoryTopic",
				"sTopic",
				"tTopic",
				"hTopic",
				"mTopic",
				"dayTopic",
				"dTopic",
				"dtTopic",
				"iTopic",
				"bTopic",
				"fTopic",
				"enumTopic",
				"venumTopic",
				"menumTopic",
				"mvenumTopic",
				"link",
				"qualifiedLink",
				"fragment",
				"ifoi",
				"ifoiHeader",
				"featureMember",
				"ifois"
		};

		public String[] attributeNames = new String[] {
				null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null };

		public String[] extraNames = null;

		@Override
		public IUnmarshallingContext getGrammar() {
			// Each call builds a new context, but every context from one SchemaConfig is given the
			// same bindings array.
			return new IndexedContext(48, this.bindings,
					this.attributeNames, this.elementNames, this.extraNames);
		}

		@Override
		public IMarshallingContext getEnvironment() {
			return null; // the guide is only read: no marshalling
		}
	}

	

}
